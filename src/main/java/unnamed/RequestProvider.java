package unnamed;

import com.ixlezo.accessimind.SelectorQuickOptionsHelper;
import com.ixlezo.accessimind.ai.AiCentralManager;
import com.ixlezo.accessimindsdk.ai.AiRequestHandle;
import com.ixlezo.accessimindsdk.host.ReaderHost;

/**
 * Where the keyboard session sends its AI work: the reader's central AI configuration, whose
 * revision tells whether the configuration changed while a request ran, and its translator.
 */
public final class RequestProvider {
    public final ReaderHost host;

    public RequestProvider(ReaderHost host) {
        this.host = host;
    }

    public final long currentState() {
        return AiCentralManager.getInstance(host).getAiProfileRevision();
    }

    public final AiRequestHandle translate(String text, String targetLanguage, ErrorCallback callback) {
        AiRequestHandle handle = new AiRequestHandle();
        SelectorQuickOptionsHelper.translateTextWithAutoDetectAsync(host, text, targetLanguage,
                new TranslationDelivery(handle, callback));
        return handle;
    }
}

/*
 * Passes auto-detect translation results to an AI request handle. Each outcome is wrapped in a
 * runnable bound to the error callback and given to deliver. Errors discard the exception.
 */
package unnamed;

import com.ixlezo.accessimind.SelectorQuickOptionsHelper;
import com.ixlezo.accessimindsdk.ai.AiRequestHandle;

public final class TranslationDelivery implements SelectorQuickOptionsHelper.AutoDetectTranslationCallback {
    public final AiRequestHandle requestHandle;
    public final ErrorCallback target;

    public TranslationDelivery(AiRequestHandle requestHandle, ErrorCallback errorCallback) {
        this.requestHandle = requestHandle;
        this.target = errorCallback;
    }

    @Override
    public final void onError(Exception exc) {
        this.requestHandle.deliver(new TaskRunnable3(24, this.target));
    }

    @Override
    public final void onTranslated(String translated, String detectedLanguage, String confidence) {
        // Only the translated text is forwarded; the language and confidence are dropped.
        this.requestHandle.deliver(new DispatchRunnable2(this.target, 15, translated));
    }
}

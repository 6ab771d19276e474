/*
 * Guards a speech action. It is true only while the scheduler is active, the wrapped condition
 * holds, the service's current TTS dispatcher is the one captured here, and the captured tagged
 * engine is that dispatcher's engine for tagId. The tagged engine must also be the primary engine,
 * unless async speaking is enabled on the service.
 */
package unnamed;

import com.ixlezo.accessimind.AmSpeechDispatcher;
import com.ixlezo.accessimind.tts.TextToSpeak;
import com.ixlezo.accessimindsdk.host.AbstractReaderHost;
import com.ixlezo.accessimindsdk.host.ReaderSpeechScheduler;
import com.ixlezo.accessimindsdk.tts.TaggedTextToSpeak;

import java.util.function.BooleanSupplier;

public final class TtsEngineCondition implements BooleanSupplier {
    public final ReaderSpeechScheduler scheduler;
    public final BooleanSupplier condition;
    public final AmSpeechDispatcher dispatcher;
    public final TaggedTextToSpeak taggedEngine;
    public final int tagId;

    public TtsEngineCondition(ReaderSpeechScheduler readerSpeechScheduler, BooleanSupplier booleanSupplier, AmSpeechDispatcher amSpeechDispatcher, TaggedTextToSpeak taggedTextToSpeak, int i) {
        this.scheduler = readerSpeechScheduler;
        this.condition = booleanSupplier;
        this.dispatcher = amSpeechDispatcher;
        this.taggedEngine = taggedTextToSpeak;
        this.tagId = i;
    }

    @Override
    public final boolean getAsBoolean() {
        BooleanSupplier booleanSupplier = this.condition;
        ReaderSpeechScheduler readerSpeechScheduler = this.scheduler;
        AbstractReaderHost abstractReaderHost = readerSpeechScheduler.host;
        boolean active = readerSpeechScheduler.isActive();
        boolean result = false;
        if (active) {
            boolean z = false;
            // An exception from the wrapped condition counts as false.
            try {
                z = booleanSupplier.getAsBoolean();
            } catch (RuntimeException unused) {
            }
            if (z) {
                AmSpeechDispatcher tts = abstractReaderHost.service.getTTS();
                AmSpeechDispatcher amSpeechDispatcher = this.dispatcher;
                // These are identity checks, so the answer turns false if the service switched
                // dispatchers or engines after this object was built.
                if (tts == amSpeechDispatcher) {
                    TextToSpeak primaryEngine = amSpeechDispatcher.getPrimaryEngine();
                    TaggedTextToSpeak taggedTextToSpeak = this.taggedEngine;
                    // Example: with async speaking off, a tagged engine that is not primary fails
                    // here even when engineForRole returns it.
                    if ((taggedTextToSpeak == primaryEngine || abstractReaderHost.service.isAsyncSpeakEnabled()) && amSpeechDispatcher.engineForRole(this.tagId) == taggedTextToSpeak) {
                        result = true;
                    }
                }
            }
        }
        return result;
    }
}

/*
 * Speech gate that reports true only when four checks pass in turn. The host must be able to
 * speak, the caller's predicate must hold, the service's current TTS dispatcher must be the same
 * instance captured at construction, and that dispatcher's engine for segmentIndex must be the
 * captured tagged text.
 */
package unnamed;

import com.ixlezo.accessimind.AmSpeechDispatcher;
import com.ixlezo.accessimindsdk.host.ReaderSpeechGroups;
import com.ixlezo.accessimindsdk.tts.TaggedTextToSpeak;

import java.util.function.BooleanSupplier;

public final class TtsStateCondition implements BooleanSupplier {
    public final ReaderSpeechGroups host;
    public final BooleanSupplier predicate;
    public final AmSpeechDispatcher dispatcher;
    public final int segmentIndex;
    public final TaggedTextToSpeak taggedText;

    public TtsStateCondition(
            ReaderSpeechGroups host,
            BooleanSupplier predicate,
            AmSpeechDispatcher dispatcher,
            int segmentIndex,
            TaggedTextToSpeak taggedText
    ) {
        super();
        this.host = host;
        this.predicate = predicate;
        this.dispatcher = dispatcher;
        this.segmentIndex = segmentIndex;
        this.taggedText = taggedText;
    }

    @Override
    public final boolean getAsBoolean() {
        BooleanSupplier predicate = this.predicate;
        ReaderSpeechGroups host = this.host;
        // Checked first, so the predicate is never called while the host cannot speak.
        boolean canSpeak = host.canSpeak();
        boolean result = false;
        if (canSpeak) {
            boolean predicateResult = false;
            try {
                predicateResult = predicate.getAsBoolean();
            } catch (RuntimeException e) {
                // A failing predicate counts as false.
            }
            if (predicateResult) {
                // Fetched fresh on each call, so replacing the service's dispatcher after
                // construction makes this condition false.
                AmSpeechDispatcher tts = host.owner.service.getTTS();
                AmSpeechDispatcher dispatcher = this.dispatcher;
                // Both comparisons use ==, so an equal but different dispatcher or tagged-text
                // object still yields false.
                if (tts == dispatcher && dispatcher.engineForRole(this.segmentIndex) == this.taggedText) {
                    result = true;
                }
            }
        }

        return result;
    }
}

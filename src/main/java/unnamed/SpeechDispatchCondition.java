/*
 * Defers one speech call on a secondary TTS engine until getAsBoolean runs, using the engine,
 * text, segments and completion captured at construction. Kind 0 submits through
 * submitTaggedDelegate; every other kind dispatches through dispatchTaggedDelegate.
 */
package unnamed;

import com.ixlezo.accessimind.tts.AmSecondaryTtsEngine;
import com.ixlezo.accessimindsdk.tts.SpeechCompletion;

import java.util.List;
import java.util.function.BooleanSupplier;

public final class SpeechDispatchCondition implements BooleanSupplier {
    public final int kind;
    public final AmSecondaryTtsEngine engine;
    public final String text;
    public final List segments;
    public final SpeechCompletion completion;

    public SpeechDispatchCondition(AmSecondaryTtsEngine amSecondaryTtsEngine, String str, List list, SpeechCompletion completion, int kind) {
        this.kind = kind;
        this.engine = amSecondaryTtsEngine;
        this.text = str;
        this.segments = list;
        this.completion = completion;
    }

    @Override
    public final boolean getAsBoolean() {
        switch (this.kind) {
            case 0:
                // This path casts the completion to CompletionDispatcher, so a completion of any
                // other type makes the call throw ClassCastException.
                return AmSecondaryTtsEngine.submitTaggedDelegate(this.engine, this.text, this.segments, (CompletionDispatcher) this.completion);
            default:
                return AmSecondaryTtsEngine.dispatchTaggedDelegate(this.engine, this.text, this.segments, this.completion);
        }
    }
}

/*
 * Packages one speech request (engine, text, progress and completion callbacks) so it can be run
 * later as a BooleanSupplier. Running it passes everything to the engine's tagged speak call and
 * returns that call's boolean.
 */
package unnamed;

import com.ixlezo.accessimind.tts.AmPrimaryTtsEngine;
import com.ixlezo.accessimindsdk.tts.SpeechCompletion;
import com.ixlezo.accessimindsdk.tts.SpeechProgress;

import java.util.function.BooleanSupplier;

public final class SpeechTask implements BooleanSupplier {
    public final AmPrimaryTtsEngine engine;
    public final int mode;
    public final SpeechCompletion completion;
    public final SpeechProgress progress;
    public final String text;

    public SpeechTask(AmPrimaryTtsEngine amPrimaryTtsEngine, String text, SpeechProgress speechProgress, SpeechCompletion speechCompletion, int mode) {
        this.mode = mode;
        this.engine = amPrimaryTtsEngine;
        this.text = text;
        this.progress = speechProgress;
        this.completion = speechCompletion;
    }

    @Override // java.util.function.BooleanSupplier
    public final boolean getAsBoolean() {
        // Both branches make the same call, so the value of mode has no effect on what is spoken
        // or returned.
        switch (this.mode) {
            // The engine keeps both range steps (its channel's dispatch and the queue's replay)
            // behind its public range call.
            case 0:
                return this.engine.speakTagged(this.text, this.progress, this.completion);
            default:
                return this.engine.speakTagged(this.text, this.progress, this.completion);
        }
    }
}

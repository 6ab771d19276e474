package unnamed;

import com.ixlezo.accessimind.tts.AmSecondaryTtsEngine;

import java.util.function.BooleanSupplier;

/**
 * One text request of AmSecondaryTtsEngine, run later by its speech channel or by
 * ReaderSpeechQueue. Kinds 3, 4 and 5 are handed to the channel by speak, appendSpeak and
 * slowSpeak and run the dispatching paths. Kinds 1, 2 and 0 are deferred by those dispatching
 * paths and, when the queue replays them, submit the request again.
 */
public final class SpeakAction implements BooleanSupplier {

    public final AmSecondaryTtsEngine engine;
    public final String text;
    public final int kind;

    public SpeakAction(AmSecondaryTtsEngine engine, String text, int kind) {
        this.engine = engine;
        this.text = text;
        this.kind = kind;
    }

    @Override
    public final boolean getAsBoolean() {
        switch (this.kind) {
            case 0:
                return AmSecondaryTtsEngine.dispatchAppendSpeakDelegate(this.engine, this.text);
            case 1:
                return AmSecondaryTtsEngine.dispatchSpeakDelegate(this.engine, this.text);
            case 2:
                return AmSecondaryTtsEngine.slowSpeakDelegate(this.engine, this.text);
            case 3:
                return AmSecondaryTtsEngine.speakStringDelegate(this.engine, this.text);
            case 4:
                return AmSecondaryTtsEngine.appendSpeakDelegate(this.engine, this.text);
            default:
                return AmSecondaryTtsEngine.dispatchSlowSpeakDelegate(this.engine, this.text);
        }
    }
}

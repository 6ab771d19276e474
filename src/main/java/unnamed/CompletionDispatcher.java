/*
 * Adapts a SpeechCompletion so each completion status is forwarded through a shared AtomicBoolean.
 * The kind chosen at construction picks the helper: kinds 0 to 3 all go to
 * AmSecondaryTtsEngine.completeOnce, and any other kind goes to ReaderRuntimeHooks.completeOnce.
 * Both helpers receive the same flag, delegate and status.
 */
package unnamed;

import com.ixlezo.accessimind.tts.AmPrimaryTtsEngine;
import com.ixlezo.accessimind.tts.AmSecondaryTtsEngine;
import com.ixlezo.accessimindsdk.host.ReaderRuntimeHooks;
import com.ixlezo.accessimindsdk.tts.SpeechCompletion;

import java.util.concurrent.atomic.AtomicBoolean;

public final class CompletionDispatcher implements SpeechCompletion {
    public final int kind;
    public final AtomicBoolean done;
    public final SpeechCompletion delegate;

    /**
     * The third argument becomes kind. The same AtomicBoolean object is handed over on every call,
     * so whatever a helper records in it persists across calls and across all dispatchers built
     * with that flag.
     */
    public CompletionDispatcher(AtomicBoolean atomicBoolean, SpeechCompletion speechCompletion, int quality) {
        this.kind = quality;
        this.done = atomicBoolean;
        this.delegate = speechCompletion;
    }

    @Override
    public final void complete(int status) {
        int i = this.kind;
        SpeechCompletion speechCompletion = this.delegate;
        AtomicBoolean atomicBoolean = this.done;

        switch (i) {
            case 0:
                AmSecondaryTtsEngine.completeOnce(atomicBoolean, speechCompletion, status);
                break;
            case 1:
                AmSecondaryTtsEngine.completeOnce(atomicBoolean, speechCompletion, status);
                break;
            case 2:
                AmSecondaryTtsEngine.completeOnce(atomicBoolean, speechCompletion, status);
                break;
            case 3:
                AmSecondaryTtsEngine.completeOnce(atomicBoolean, speechCompletion, status);
                break;
            default:
                ReaderRuntimeHooks.completeOnce(atomicBoolean, speechCompletion, status);
                break;
        }
    }
}

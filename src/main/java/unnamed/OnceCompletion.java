/*
 * Passes a speech completion on at most once: every caller sharing the flag goes through
 * ReaderRuntimeHooks.completeOnce, so the first reason wins.
 */
package unnamed;

import com.ixlezo.accessimindsdk.host.ReaderRuntimeHooks;
import com.ixlezo.accessimindsdk.tts.SpeechCompletion;

import java.util.concurrent.atomic.AtomicBoolean;

public final class OnceCompletion implements SpeechCompletion {
    public final AtomicBoolean completed;
    public final SpeechCompletion completion;
    public final int kind;

    public OnceCompletion(AtomicBoolean completed, SpeechCompletion completion, int kind) {
        this.completed = completed;
        this.completion = completion;
        this.kind = kind;
    }

    @Override
    public void complete(int reason) {
        ReaderRuntimeHooks.completeOnce(completed, completion, reason);
    }
}

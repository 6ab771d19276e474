/*
 * Completion of a speech request of the reader host: the first status it gets (spoken, refused,
 * cancelled, ...) goes to the request's progress callback, later ones are dropped.
 */
package unnamed;

import android.content.ContextWrapper;
import com.ixlezo.accessimindsdk.tts.SpeechCompletion;

import java.util.concurrent.atomic.AtomicBoolean;

public final class CompletionCallback implements SpeechCompletion {
    public final ContextWrapper host;
    public final AtomicBoolean done;
    public final ProgressCallback progress;
    public final int kind;

    public CompletionCallback(ContextWrapper host, AtomicBoolean done, ProgressCallback progress, int kind) {
        this.host = host;
        this.done = done;
        this.progress = progress;
        this.kind = kind;
    }

    @Override
    public void complete(int status) {
        if (done.compareAndSet(false, true) && progress != null) progress.onProgress(status);
    }
}

/*
 * Speech waiting to run. Built by the reader host for a delayed request, it speaks its text through
 * the host's speech queue when it runs; built for a deferred announcement, its action speaks. The
 * completion hears the outcome, or 3 when the speech is cancelled before it runs.
 */
package unnamed;

import com.ixlezo.accessimindsdk.host.AbstractReaderHost;
import com.ixlezo.accessimindsdk.tts.SpeechCompletion;

import java.util.function.BooleanSupplier;

public final class PendingSpeech implements Runnable {
    public final BooleanSupplier action;
    public final SpeechCompletion completion;
    private final AbstractReaderHost host;

    public PendingSpeech(BooleanSupplier action, SpeechCompletion completion) {
        this.action = action;
        this.completion = completion;
        this.host = null;
    }

    public PendingSpeech(AbstractReaderHost host, String text, int flags, String group, CompletionCallback done) {
        this.host = host;
        this.completion = done;
        this.action = () -> host.isActive() && host.service.isTTSEnabled()
                && host.getSpeechQueue().speak(text, (flags & 0x1) != 0, group, false, (flags & 0x2) != 0,
                        done, (flags & 0x8) != 0, false, false);
    }

    /** Speaks now; false when the speech was refused. */
    public boolean execute() {
        boolean spoken = action.getAsBoolean();
        if (!spoken && host != null) completion.complete(5);
        return spoken;
    }

    @Override
    public void run() {
        if (host != null) host.scheduledTasks.remove(this);
        execute();
    }
}

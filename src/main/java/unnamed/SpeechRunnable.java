/*
 * A Runnable bound to a SpeechQueue, whose action code picks the work: code 1 runs after the
 * queue closes and drops the poll and the speaking flag; code 2 (and any other) is the
 * speaking-state poll.
 */
package unnamed;

public final class SpeechRunnable implements Runnable {
    public final SpeechQueue queue;
    public final int action;

    public SpeechRunnable(SpeechQueue queue, int action) {
        this.queue = queue;
        this.action = action;
    }

    @Override
    public final void run() {
        if (this.action == 1) {
            this.queue.handler.removeCallbacks(this.queue.pollRunnable);
            this.queue.speaking = false;
            return;
        }
        this.queue.updateSpeakingState();
    }
}

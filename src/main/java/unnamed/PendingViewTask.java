package unnamed;

/**
 * Work of a RecognitionSession queued on the controller's worker thread (capture or encoding of
 * the view). RecognitionSession.release takes it off the queue and cancels it; a cancelled task
 * is left to do nothing: run checks cancelled first.
 */
public abstract class PendingViewTask implements Runnable {
    public volatile boolean cancelled;

    public void cancel() {
        cancelled = true;
    }
}

/*
 * Holds one deferred call into ReaderFeedbackPause, chosen by mode, so it can be posted as a plain
 * Runnable. The payload's type must match the mode, since run casts it without checking.
 */
package com.ixlezo.accessimindsdk.host;

public final class FeedbackPauseTask implements Runnable {
    public final int mode; // 0 invalidates prepared state, otherwise applies session modes
    public final ReaderFeedbackPause pause;
    public final Object payload;

    public FeedbackPauseTask(ReaderFeedbackPause pause, Object payload, int mode) {
        this.mode = mode;
        this.pause = pause;
        this.payload = payload;
    }

    @Override public void run() {
        // Mode 0 needs a Saved[] payload and any other value needs a Modes payload. A mismatch
        // fails with ClassCastException only when run executes, not at construction.
        switch (mode) {
            case 0 -> ReaderFeedbackPause.invalidatePrepared(
                    pause, (ReaderFeedbackPause.Saved[]) payload);
            default -> ReaderFeedbackPause.applySessionModes(
                    pause, (ReaderFeedbackPause.Modes) payload);
        }
    }
}

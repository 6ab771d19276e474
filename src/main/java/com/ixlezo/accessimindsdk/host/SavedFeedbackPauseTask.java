package com.ixlezo.accessimindsdk.host;

/* Deferred action on a saved feedback pause: kind 0 expires it, any other kind discards it. */
public final class SavedFeedbackPauseTask implements Runnable {
    /**
     * Fields are final, so run() always acts on the pause and saved state given at construction.
     */
    public final int kind;
    public final ReaderFeedbackPause pause;
    public final ReaderFeedbackPause.Saved saved;

    public SavedFeedbackPauseTask(ReaderFeedbackPause pause, ReaderFeedbackPause.Saved saved, int kind) {
        this.kind = kind;
        this.pause = pause;
        this.saved = saved;
    }

    @Override
    public final void run() {
        switch (kind) {
            case 0: ReaderFeedbackPause.expireSaved(this.pause, this.saved); break;
            // Every kind other than 0, including negative values, discards rather than expires.
            default: ReaderFeedbackPause.discardSaved(this.pause, this.saved); break;
        }
    }
}

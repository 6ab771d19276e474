/*
 * Runnable bound to one saved feedback state: kind 0 restores it through restoreSaved, and any
 * other kind releases it through releaseSaved. Both calls receive the pause and saved state given
 * at construction.
 */
package com.ixlezo.accessimindsdk.host;

public final class ReaderFeedbackRestoreTask implements Runnable {
  public final int kind;
  public final ReaderFeedbackPause pause;
  public final ReaderFeedbackPause.Saved saved;

  public ReaderFeedbackRestoreTask(ReaderFeedbackPause pause, ReaderFeedbackPause.Saved saved, int kind) {
    this.kind = kind;
    this.pause = pause;
    this.saved = saved;
  }

  @Override
  public final void run() {
    switch (this.kind) {
      default:
        ReaderFeedbackPause.releaseSaved(this.pause, this.saved);
        return;
      case 0: 
    }
    ReaderFeedbackPause.restoreSaved(this.pause, this.saved);
  }
}

/*
 * Runnable that defers one ReaderFeedbackPause call: kind 0 restores an array of saved states, and
 * any other kind applies a Modes payload. The payload type must match the kind, or run throws
 * ClassCastException.
 */
package com.ixlezo.accessimindsdk.host;

public final class ReaderFeedbackPauseTask implements Runnable {
  public final int kind;
  public final ReaderFeedbackPause pause;
  public final Object payload;

  public ReaderFeedbackPauseTask(ReaderFeedbackPause pause, Object payload, int kind) {
    this.kind = kind;
    this.pause = pause;
    this.payload = payload;
  }

  @Override
  public final void run() {
    switch (this.kind) {
      default:
        ReaderFeedbackPause.applyModes(this.pause, (ReaderFeedbackPause.Modes)this.payload);
        return;
      case 0: 
    }
    ReaderFeedbackPause.restoreAllSaved(this.pause, (ReaderFeedbackPause.Saved[])this.payload);
  }
}

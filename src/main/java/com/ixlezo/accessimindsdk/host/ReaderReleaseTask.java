/*
 * Runnable that picks its work by kind: 0 releases a ReaderFeedbackPause.Modes payload, and any
 * other kind runs a ReaderSoundHooks.Preview payload. The payload type must match the kind.
 */
package com.ixlezo.accessimindsdk.host;

public final class ReaderReleaseTask implements Runnable {
  public final int kind;
  public final Object payload;

  public ReaderReleaseTask(int kind, Object payload) {
    this.kind = kind;
    this.payload = payload;
  }

  @Override
  public final void run() {
    switch (this.kind) {
      default:
        ReaderSoundHooks.Preview.runExpiry((ReaderSoundHooks.Preview)this.payload);
        return;
      case 0: 
    }
    ((ReaderFeedbackPause.Modes)this.payload).release();
  }
}

/*
 * Wraps one of two deferred actions in a Runnable. Mode 0 releases a Modes object, and any other
 * value runs the expiry for a sound preview.
 */
package com.ixlezo.accessimindsdk.host;

public final class ModeOrPreviewTask implements Runnable {
    public final int mode; // 0 releases modes, otherwise forgets the preview
    public final Object target;

    public ModeOrPreviewTask(int mode, Object target) {
        this.mode = mode;
        this.target = target;
    }

    @Override public void run() {
        // The target is cast according to mode, so a wrong pairing throws ClassCastException
        // inside run.
        switch (mode) {
            case 0 -> ((ReaderFeedbackPause.Modes) target).release();
            default -> ReaderSoundHooks.Preview.runExpiry(
                    (ReaderSoundHooks.Preview) target);
        }
    }
}

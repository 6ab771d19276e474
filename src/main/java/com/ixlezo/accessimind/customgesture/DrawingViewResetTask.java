/*
 * Runnable that, when run, only calls the drawing view's static noOpConfirmation method.
 */
package com.ixlezo.accessimind.customgesture;

public final class DrawingViewResetTask implements Runnable {
    @Override
    public final void run() {
        LegacyDrawnGesturePanel.DrawingView.noOpConfirmation();
    }
}

/*
 * Runnable that performs one of four operations on a LegacyDrawnGesturePanel session. An integer
 * code fixed at construction picks the operation, so one class can be posted for several deferred
 * session steps.
 */
package com.ixlezo.accessimind.customgesture;

public final class SessionActionRunnable
implements Runnable {
    public final LegacyDrawnGesturePanel.Session session;
    public final int action;

    public SessionActionRunnable(LegacyDrawnGesturePanel.Session session, int action) {
        this.action = action;
        this.session = session;
    }

    @Override
    public final void run() {
        // Codes 0, 1 and 2 map to the static session helpers; any other value, negative ones
        // included, falls through to confirm().
        switch (action) {
            case 0: {
                LegacyDrawnGesturePanel.Session.updateRegionFor(session);
                break;
            }
            case 1: {
                LegacyDrawnGesturePanel.Session.runInitialInform(session);
                break;
            }
            case 2: {
                LegacyDrawnGesturePanel.Session.runDeferredDismiss(session);
                break;
            }
            default: {
                session.confirm();
            }
        }
    }
}

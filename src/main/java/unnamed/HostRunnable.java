/*
 * Runs one of two actions on a PassThroughController, chosen by type. 0 stops pass-through with
 * true. Any other value first checks for the main thread, then clears the lease and the
 * touch-region-lost flag and removes the pending timeout callback.
 */
package unnamed;

import com.ixlezo.accessimindsdk.host.PassThroughController;

public final class HostRunnable implements Runnable {
    public final int type;
    public final PassThroughController controller;

    public HostRunnable(PassThroughController passThroughController, int i) {
        this.type = i;
        this.controller = passThroughController;
    }

    @Override
    public final void run() {
        int i = this.type;
        PassThroughController passThroughController = this.controller;
        switch (i) {
            case 0:
                passThroughController.stopPassThrough(true);
                return;
            default:
                PassThroughController.ensureMainThread();
                passThroughController.lease = null;
                passThroughController.touchRegionLost = false;
                passThroughController.mainHandler.removeCallbacks(passThroughController.timeoutRunnable);
                return;
        }
    }
}

/*
 * The focus watch's two posted steps. Kind 0 polls after a burst of screen events: it checks the
 * watched item and records its label. Kind 1 runs when the debounce time is over and speaks a
 * settled change.
 */
package unnamed;

public final class WatchRunnable implements Runnable {
    public final FocusToolsController controller;
    public final int kind;

    public WatchRunnable(FocusToolsController controller, int kind) {
        this.controller = controller;
        this.kind = kind;
    }

    @Override
    public void run() {
        controller.rescheduleWatch(kind == 1);
    }
}

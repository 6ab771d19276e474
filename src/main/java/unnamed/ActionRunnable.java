/*
 * Runnable that performs one ActionController operation chosen by a code fixed at construction, so
 * one class can be posted for several operations.
 */
package unnamed;

public final class ActionRunnable implements Runnable {
    /**
     * 0 starts, 1 stops, 2 resets; any other value refreshes.
     */
    public final int action;
    public final ActionController target;

    public ActionRunnable(ActionController controller, int i) {
        this.action = i;
        this.target = controller;
    }

    @Override // java.lang.Runnable
    public final void run() {
        int i = this.action;
        ActionController controller = this.target;
        switch (i) {
            case 0:
                controller.start();
                break;
            case 1:
                controller.stop();
                break;
            case 2:
                controller.reset();
                break;
            default:
                controller.refresh();
                break;
        }
    }
}

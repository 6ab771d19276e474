package unnamed;

/**
 * A step of ReaderCommandController run on its handler. Kind 0 is the plan timeout: the request
 * is dropped and the failure announced. Kind 1 resets the controller, used when the voice helper
 * exits or is destroyed.
 */
public final class ReaderCommandTask implements Runnable {
    public final ReaderCommandController controller;
    public final int kind;

    public ReaderCommandTask(ReaderCommandController controller, int kind) {
        this.controller = controller;
        this.kind = kind;
    }

    @Override
    public final void run() {
        switch (this.kind) {
            case 0:
                controller.abortWithError();
                return;
            default:
                controller.reset();
        }
    }
}

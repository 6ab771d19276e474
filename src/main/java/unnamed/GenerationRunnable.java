package unnamed;

/**
 * The next step of a running reader plan, posted after the delay between steps. It runs only while
 * the controller's generation is still the one it was posted under; a reset in between drops it.
 */
public final class GenerationRunnable implements Runnable {
    public final ReaderCommandController controller;
    public final long generation;
    public final int kind;

    public GenerationRunnable(ReaderCommandController controller, long generation, int kind) {
        this.controller = controller;
        this.generation = generation;
        this.kind = kind;
    }

    @Override
    public final void run() {
        if (controller.generation == generation) {
            controller.runNextAction();
        }
    }
}

/*
 * Adapts a StoppableTask to TimeoutWatchdog so that a timeout stops the held task.
 */
package unnamed;

public final class StopTaskAdapter extends TimeoutWatchdog {
    public final StoppableTask task;

    public StopTaskAdapter(StoppableTask task) {
        this.task = task;
    }

    @Override // unnamed.TimeoutWatchdog
    public final void onTimeout() {
        this.task.stop();
    }
}

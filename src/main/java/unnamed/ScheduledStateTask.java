/*
 * Runs a delayed state change on a ContinuousReader only if the reader is still where it was when
 * the task was scheduled. Kind 0 finishes a reader still in state 6 with the same chunkId; any
 * other kind resets a reader still in state 7 with the same generation.
 */
package unnamed;

public final class ScheduledStateTask implements Runnable {
    public final int kind;
    public final ContinuousReader target;
    public final long stamp;

    public ScheduledStateTask(ContinuousReader continuousReader, long j, int i) {
        this.kind = i;
        this.target = continuousReader;
        this.stamp = j;
    }

    @Override // java.lang.Runnable
    public final void run() {
        switch (this.kind) {
            case 0:
                ContinuousReader continuousReader = this.target;
                long j = this.stamp;
                // The stamp comparison turns a stale task into a no-op once the reader has moved
                // on to another chunk or generation.
                if (continuousReader.state == 6 && continuousReader.chunkId == j) {
                    continuousReader.finish(false);
                    return;
                }
                return;
            default:
                ContinuousReader continuousReader2 = this.target;
                long j2 = this.stamp;
                if (continuousReader2.generation == j2 && continuousReader2.state == 7) {
                    continuousReader2.resetTransientReaderState();
                    return;
                }
                return;
        }
    }
}

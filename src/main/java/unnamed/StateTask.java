/*
 * A delayed step of a ContinuousReader that still checks the reader is where it was when the task
 * was made. Kind 0 polls waitForStableNode with a generation and deadline; kind 1 ends a read whose
 * stop was requested, if generation and chunk id still match. Kind 2 runs 801 ms after a touch
 * began during a chunk: if that chunk was not interrupted meanwhile, nothing is pending any more.
 */
package unnamed;

public final class StateTask implements Runnable {
    public final ContinuousReader reader;
    public final long first;
    public final long second;
    public final int kind;

    public StateTask(ContinuousReader reader, long first, long second, int kind) {
        this.reader = reader;
        this.first = first;
        this.second = second;
        this.kind = kind;
    }

    @Override
    public void run() {
        ContinuousReader reader = this.reader;
        switch (kind) {
            case 0:
                reader.waitForStableNode(first, second);
                return;
            case 2:
                if (reader.generation == first && reader.pendingId == second) reader.pendingId = -1;
                return;
            default:
                if (reader.stopRequested && reader.generation == first && reader.chunkId == second) {
                    reader.finish(true);
                }
        }
    }
}

/*
 * Writer task that resets one stream slot on its StreamConnection and then removes the slot from
 * activeRequests while holding the connection's lock. The two constructors differ only in mode,
 * and both mode branches run the same steps. Neither constructor stores its list or flag argument.
 */
package unnamed;

import java.io.IOException;
import java.util.List;

public final class StreamReleaseTask
extends AbstractWriterTask {
    public final StreamConnection owner;
    public final int slot;
    public final int mode;

    public StreamReleaseTask(String name, StreamConnection owner, int slot, List list, boolean flag) {
        super(name, true);
        this.mode = 0;
        this.owner = owner;
        this.slot = slot;
    }

    public StreamReleaseTask(String name, StreamConnection owner, int slot, List list) {
        super(name, true);
        this.mode = 1;
        this.owner = owner;
        this.slot = slot;
    }

    @Override
    public final long execute() {
        switch (this.mode) {
            default: {
                // getClass() throws NullPointerException on a null observer before any reset is
                // sent.
                this.owner.observer.getClass();
                try {
                    // If resetStream throws IOException, the removal is skipped and the exception
                    // is swallowed, so the slot stays in activeRequests.
                    this.owner.writer.resetStream(this.slot, 9);
                    synchronized (this.owner) {
                        this.owner.activeRequests.remove(this.slot);
                    }
                }
                catch (IOException ignored) {}
                break;
            }
            case 0: {
                this.owner.observer.getClass();
                try {
                    this.owner.writer.resetStream(this.slot, 9);
                    synchronized (this.owner) {
                        this.owner.activeRequests.remove(this.slot);
                    }
                }
                catch (IOException ignored) {}
            }
        }
        // Both modes return -1.
        return -1L;
    }
}

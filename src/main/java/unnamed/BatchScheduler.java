/*
 * Batches items on a handler: pending holds them, scheduled says a flush is posted, and
 * flushRunnable (a DelayedTask2) runs flush(). Subclasses say what a flush does with the items.
 */
package unnamed;

import android.os.Handler;

import java.util.ArrayList;

public abstract class BatchScheduler {
    public final Handler handler;
    public final ArrayList pending = new ArrayList();
    public final DelayedTask2 flushRunnable = new DelayedTask2(this, 0);
    public boolean scheduled;

    protected BatchScheduler(Handler handler) {
        this.handler = handler;
    }

    public abstract void flush();
}

/*
 * Thread factory with two modes fixed by the constructor. Mode 0 creates plain threads named from
 * a counter; mode 1 wraps each runnable in a TaskRunnable and hands it to a delegate factory. The
 * state field holds the counter in mode 0 and the delegate in mode 1.
 */
package unnamed;

import java.util.concurrent.ThreadFactory;
import java.util.concurrent.atomic.AtomicInteger;

public final class DiskIoThreadFactory implements ThreadFactory {
    public final int mode;
    public final Object state;

    public DiskIoThreadFactory() {
        mode = 0;
        state = new AtomicInteger(0);
    }

    @Override
    public final Thread newThread(Runnable runnable) {
        switch (mode) {
            case 0:
                {
                    Thread thread = new Thread(runnable);
                    // getAndIncrement gives each thread a distinct suffix even with concurrent
                    // callers: the first thread gets 0, the next 1.
                    thread.setName("arch_disk_io_" + ((AtomicInteger) state).getAndIncrement());
                    return thread;
                }
            default:
                {
                    TaskRunnable task = new TaskRunnable(2, runnable);
                    return ((ThreadFactory) state).newThread(task);
                }
        }
    }

    public DiskIoThreadFactory(ThreadFactory delegate) {
        mode = 1;
        state = delegate;
    }
}

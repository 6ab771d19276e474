/*
 * Link in a list of waiting threads; the no-argument constructor records the current thread
 * through the shared updater helper, while SENTINEL holds no thread.
 */
package unnamed;

public final class ThreadWaiterNode {
    public static final ThreadWaiterNode SENTINEL = new ThreadWaiterNode(0);
    public volatile Thread waiterThread;
    public volatile ThreadWaiterNode nextWaiter;

    public ThreadWaiterNode() {
        ThreadFieldUpdaters.helper.setThread(this, Thread.currentThread());
    }

    public ThreadWaiterNode(int dummy) {
    }
}

/*
 * Runnable that shows one of two items from source on the target when run: index 0 picks first,
 * and any other index picks second.
 */
package unnamed;

public final class DelayedCallback implements Runnable {

    public final int index;
    public final ItemHolder source;
    public final ReceiverHolder target;

    public DelayedCallback(ItemHolder source, ReceiverHolder target, int index) {
        this.index = index;
        this.source = source;
        this.target = target;
    }

    @Override
    public void run() {
        if (this.index != 0) {
            this.target.showAt(this.source.second);
            return;
        }

        this.target.showAt(this.source.first);
    }
}

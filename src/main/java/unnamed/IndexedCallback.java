/*
 * Runs when the reader revokes an input lease: kind 4 ends that lease generation of a
 * BrailleInputSession, which then runs its own callback.
 */
package unnamed;

public final class IndexedCallback implements Runnable {
    public final Object target;
    public final long index;
    public final int kind;

    public IndexedCallback(Object target, long index, int kind) {
        this.target = target;
        this.index = index;
        this.kind = kind;
    }

    @Override
    public void run() {
        ((BrailleInputSession) target).runCallback(index);
    }
}

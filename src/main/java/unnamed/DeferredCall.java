/*
 * A call posted to the main looper. Kind 3 runs ReadingControlNavigator.navigateFromAnyThread
 * with the flag as the direction.
 */
package unnamed;

public final class DeferredCall implements Runnable {
    public final Object owner;
    public final boolean flag;
    public final int kind;

    public DeferredCall(Object owner, boolean flag, int kind) {
        this.owner = owner;
        this.flag = flag;
        this.kind = kind;
    }

    @Override
    public void run() {
        switch (kind) {
            case 3:
                ((ReadingControlNavigator) owner).navigateFromAnyThread(flag);
                return;
            default:
                throw new IllegalStateException("Unknown call kind " + kind);
        }
    }
}

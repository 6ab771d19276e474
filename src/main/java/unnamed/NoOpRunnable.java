/*
 * A completion that has nothing left to do.
 */
package unnamed;

public final class NoOpRunnable implements Runnable {
    public final int kind;

    public NoOpRunnable(int kind) {
        this.kind = kind;
    }

    @Override
    public void run() {
    }
}

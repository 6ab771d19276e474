/*
 * Stand-in for Play services' direct executor: not the real library. Runs each command at once on
 * the calling thread; the kind number is kept only because callers pass it.
 */
package unnamed;

import java.util.concurrent.Executor;

public final class DirectExecutor implements Executor {
    public final int kind;

    public DirectExecutor(int kind) {
        this.kind = kind;
    }

    @Override
    public void execute(Runnable command) {
        command.run();
    }
}

package unnamed;

import java.util.ArrayDeque;
import java.util.HashMap;
import java.util.concurrent.Executor;

public final class SerialExecutor implements ExecutorOwner, DequeOwner {
    public ArrayDeque queue;
    /**
     * The supplied executor is stored as given and never replaced.
     */
    public final Executor executor;

    public SerialExecutor(Executor executor) {
        new HashMap<>();
        queue = new ArrayDeque<>();
        this.executor = executor;
    }
}

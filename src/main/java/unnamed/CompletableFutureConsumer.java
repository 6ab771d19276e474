/*
 * Adapts a Consumer callback to a CompletableFuture by completing the held future with each
 * accepted value cast to Integer.
 */
package unnamed;

import java.util.concurrent.CompletableFuture;
import java.util.function.Consumer;

public final class CompletableFutureConsumer implements Consumer {
    public final CompletableFuture future;

    public CompletableFutureConsumer(CompletableFuture completableFuture) {
        this.future = completableFuture;
    }

    @Override
    public final void accept(Object value) {
        // A value that is not an Integer throws ClassCastException, and once the future is done,
        // later calls leave its result unchanged.
        this.future.complete((Integer) value);
    }
}

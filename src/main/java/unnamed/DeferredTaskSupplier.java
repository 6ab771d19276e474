/*
 * Produces its value lazily: each get submits a new OwnerTask for the stored owner and key to the
 * owner's task runner and returns what submit returns.
 */
package unnamed;

public final class DeferredTaskSupplier implements ValueSource {
    public final RequestKey key;
    public final TaskOwner store;

    public DeferredTaskSupplier(RequestKey key, TaskOwner store) {
        this.key = key;
        this.store = store;
    }

    @Override
    public final Object get() {
        return this.store.taskRunner.submit(new OwnerTask(this.store, this.key));
    }
}

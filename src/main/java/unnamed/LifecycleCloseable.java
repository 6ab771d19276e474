/*
 * A Closeable lifecycle watcher whose close() throws no checked exception and is tagged for
 * ON_DESTROY.
 */
package unnamed;

import java.io.Closeable;

public interface LifecycleCloseable extends Closeable, LifecycleWatcher {
    @Override
    @LifecycleHook(LifecycleStage.ON_DESTROY)
    void close();
}

/*
 * A reader host as the registry holds it (ReaderHostService implements it). update is called when
 * a host becomes the active session or its state changes: it registers the host in ReaderRegistry
 * and tells the automation manager and the registry's callbacks, as destroy tells them of null.
 */
package unnamed;

import java.util.ArrayList;
import java.util.function.Consumer;

public interface EventHolder extends HostContract {
    static void update(EventHolder host) {
        ArrayList<Consumer> callbacks;
        // The registry is swapped and the callbacks copied under the class lock; they are told
        // outside it.
        synchronized (ReaderRegistry.class) {
            ReaderRegistry.activeHost = host;
            callbacks = new ArrayList<>(ReaderRegistry.pendingCallbacks);
        }
        PluginAutomationManager manager = PluginAutomationManager.instance;
        if (manager != null) manager.onServiceChanged(host);
        for (Consumer callback : callbacks) {
            callback.accept(host);
        }
    }
}

/*
 * Keeps a provider in the registry's list only while a lifecycle is at or above a given state. The
 * event that enters the state adds the provider, and the event that leaves it removes it; each
 * change runs the registry's onChanged callback. ON_DESTROY instead hands removal to the
 * registry's removeProvider.
 */
package unnamed;

import java.util.concurrent.CopyOnWriteArrayList;

public final class LifecycleRunnableObserver implements LifecycleEventListener {
    public final LifecycleState state;
    public final RegisteredProvider provider;
    public final ProviderRegistry registry;

    public LifecycleRunnableObserver(ProviderRegistry providerRegistry, LifecycleState lifecycleState, RegisteredProvider registeredProvider) {
        this.registry = providerRegistry;
        this.state = lifecycleState;
        this.provider = registeredProvider;
    }

    // Adds the provider on the state's up event, removes it on the matching down event
    // and unregisters it on destroy.
    @Override
    public final void onLifecycleEvent(LifecycleSource lifecycleSource, LifecycleEvent lifecycleEvent) {
        ProviderRegistry providerRegistry = this.registry;
        providerRegistry.getClass();
        Runnable runnable = providerRegistry.onChanged;
        CopyOnWriteArrayList copyOnWriteArrayList = providerRegistry.providers;
        LifecycleState lifecycleState = this.state;
        LifecycleEvent lifecycleEvent2 = null;
        int ordinal = lifecycleState.ordinal();
        // Up events by state ordinal: 2 gives ON_CREATE, 3 ON_START, 4 ON_RESUME; for other
        // ordinals nothing is mapped, so no event adds the provider.
        LifecycleEvent upEvent = ordinal != 2 ? ordinal != 3 ? ordinal != 4 ? null : LifecycleEvent.ON_RESUME : LifecycleEvent.ON_START : LifecycleEvent.ON_CREATE;
        if (lifecycleEvent == upEvent) {
            // The list's add does not look for an existing entry, so a repeated up event puts the
            // provider in twice.
            copyOnWriteArrayList.add(this.provider);
            runnable.run();
        } else if (lifecycleEvent == LifecycleEvent.ON_DESTROY) {
            providerRegistry.removeProvider(this.provider);
        } else {
            // Down events mirror the up ones: e.g. a state with ordinal 3 is added on ON_START and
            // removed on ON_STOP.
            ordinal = lifecycleState.ordinal();
            if (ordinal != 2) {
                if (ordinal != 3) {
                    if (ordinal == 4) {
                        lifecycleEvent2 = LifecycleEvent.ON_PAUSE;
                    }
                } else {
                    lifecycleEvent2 = LifecycleEvent.ON_STOP;
                }
            } else {
                lifecycleEvent2 = LifecycleEvent.ON_DESTROY;
            }
            if (lifecycleEvent == lifecycleEvent2) {
                copyOnWriteArrayList.remove(this.provider);
                runnable.run();
            }
        }
    }
}

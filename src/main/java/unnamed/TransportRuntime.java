/*
 * Holds the clocks, event store and scheduler used to send events, and exposes one process-wide
 * runtime through a lazily created ComponentContainer. initialize must run before getInstance,
 * which otherwise reports "Not initialized!". newTransport builds a sender aimed at the "cct"
 * backend for a given transport context.
 */
package unnamed;

import android.content.Context;

import java.nio.charset.Charset;
import java.util.Collections;
import java.util.Set;
import java.util.concurrent.Executor;

public final class TransportRuntime {

    public final Clock eventClock;
    public final Clock uptimeClock;
    public final EventStore eventStore;
    public final Scheduler schedulerConfig;
    
    /**
     * Volatile, so the double-checked locking in initialize publishes the fully built container to
     * other threads.
     */
    public static volatile ComponentContainer instance = null;
    
    public TransportRuntime(Clock eventClock, Clock uptimeClock, Scheduler schedulerConfig, EventStore eventStore, SoundThemeManager backendRegistry) {
        this.eventClock = eventClock;
        this.uptimeClock = uptimeClock;
        this.schedulerConfig = schedulerConfig;
        this.eventStore = eventStore;
        ((Executor) backendRegistry.context).execute(new Runner(26, backendRegistry));
    }

    public static TransportRuntime getInstance() {
        var current = TransportRuntime.instance;
        if (current != null) {
            // Every call asks the container's provider, so the runtime returned is whatever that
            // provider supplies.
            return (TransportRuntime) current.runtimeProvider.get();
        }
        ErrorReporter.fail("Not initialized!");
        return null;
    }

    /** Initializes global TransportRuntime instance. */
    public static void initialize(Context applicationContext) {
        // The unsynchronized read skips the lock once set, and the second read inside the lock
        // stops two threads from both creating a container.
        if (TransportRuntime.instance == null) {
            synchronized (TransportRuntime.class) {
                if (TransportRuntime.instance == null) {
                    ComponentDiscovery discovery = new ComponentDiscovery();
                    applicationContext.getClass();
                    discovery.applicationContext = applicationContext;
                    TransportRuntime.instance = discovery.createComponentContainer();
                }
            }
        }
    }

    /** Creates new event sender */
    public StyledAttributes newTransport(TransportContext transportContext) {
        // instanceof is false only for null, in which case the proto set is built but the getClass
        // check below then throws NullPointerException.
        Set capabilities =
                (transportContext instanceof TransportContext)
                        ? Collections.unmodifiableSet(TransportContext.encodings)
                        : Collections.singleton(
                                new Encoding("proto")
                        );
        transportContext.getClass();

        String name = transportContext.name;
        String extras = transportContext.extras;
        // The destination is the UTF-8 bytes of "1$" + name + "\" + extras, with null extras
        // written as empty; name "log" with null extras gives "1$log\".
        TransportTarget backendName =
                new TransportTarget("cct", Strings.concat("1$", name, "\\", extras == null ? "" : extras)
                        .getBytes(Charset.forName("UTF-8")), Priority.DEFAULT);
        return new StyledAttributes(capabilities, backendName, this, 2);
    }
}

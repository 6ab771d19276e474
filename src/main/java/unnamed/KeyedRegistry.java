/*
 * Looks up registrations by an int and a RegistryKey combined into one LookupKey; DEFAULT is
 * created once in the class initializer.
 */
package unnamed;

import java.util.Collections;
import java.util.Map;

public final class KeyedRegistry {
    public final Map map;
    public static volatile KeyedRegistry instance;
    public static final KeyedRegistry DEFAULT;

    public KeyedRegistry() {
        // This constructor leaves map empty, so lookup on such an instance returns null.
        map = Collections.EMPTY_MAP;
    }

    static {
        final KeyedRegistry instance2 = new KeyedRegistry();
        DEFAULT = instance2;
    }

    public final Registration lookup(final int i, final RegistryKey key) {
        final LookupKey lookupKey = new LookupKey(i, key);
        return (Registration) this.map.get(lookupKey);

    }
}

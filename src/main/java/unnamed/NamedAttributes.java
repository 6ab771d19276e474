/*
 * Pairs a fixed name with a mutable value and an ordered map of extra string attributes built by
 * ProfileStore.copyMap from the given map.
 */
package unnamed;

import java.util.LinkedHashMap;
import java.util.Map;

public final class NamedAttributes {
    public final String name;
    public final LinkedHashMap<String, String> extras;
    public String value;

    public NamedAttributes(String name, String value, Map<String, String> extras) {
        this.name = name;
        this.value = value;
        this.extras = ProfileStore.copyMap(extras);
    }
}

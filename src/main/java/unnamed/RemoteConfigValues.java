/*
 * Remote config values by key; a key that was never fetched reads as null.
 */
package unnamed;

import java.util.HashMap;
import java.util.Map;

public final class RemoteConfigValues {
    public final Map<String, String> values = new HashMap<>();

    public String getString(String key) {
        return values.get(key);
    }
}

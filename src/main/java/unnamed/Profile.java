/*
 * One reader profile in a ProfileStore: its id, its display name and its preference values, kept
 * as a copy so later changes to the caller's map don't reach the profile.
 */
package unnamed;

import java.util.LinkedHashMap;
import java.util.Map;

public final class Profile {
    public final String id;
    public final String name;
    public final LinkedHashMap values;

    public Profile(String id, String name, Map values) {
        this.id = id;
        this.name = name;
        this.values = ProfileStore.copyMap(values);
    }
}

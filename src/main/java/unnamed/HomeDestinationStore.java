/*
 * The home-destination store (kind 14), kept in ServiceHolder.instance. It reads which home
 * destinations the reader menu offers and maps a menu entry id back to its destination: entry ids
 * are the destination's ordinal plus 1846542336.
 */
package unnamed;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.HashMap;
import java.util.Map;

public final class HomeDestinationStore {
    public static final int ID_BASE = 1846542336;
    public final int kind;

    public HomeDestinationStore(int kind) {
        this.kind = kind;
    }

    /**
     * The enabled state of each destination, keyed by its key. A destination with no value of
     * its own takes the older selector item value ("reader.selector.item.home." + key), and is
     * enabled when neither is stored.
     */
    public static Map<String, Boolean> loadStates(Context context) {
        SharedPreferences preferences = PreferencesHelper.getAppPreferences(context);
        Map<String, Boolean> states = new HashMap<>();
        for (HomeDestination destination : HomeDestination.values()) {
            String key = destination.getKey();
            boolean legacy = preferences.getBoolean("reader.selector.item.home.".concat(key), true);
            states.put(key, preferences.getBoolean(key, legacy));
        }
        return states;
    }

    /** The destination whose menu entry has this id, or null for any other id. */
    public static HomeDestination sectionFor(int id) {
        HomeDestination[] destinations = HomeDestination.values();
        int index = id - ID_BASE;
        return index >= 0 && index < destinations.length ? destinations[index] : null;
    }
}

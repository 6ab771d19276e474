package unnamed;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.NoSuchElementException;

/** Map helpers with Kotlin's map semantics (insertion order kept, later entries win). */
public final class MapUtils {
    private MapUtils() {
    }

    /** A hash map capacity that holds expectedSize entries without growing. */
    public static int capacityFor(int expectedSize) {
        if (expectedSize < 0) {
            return expectedSize;
        }
        if (expectedSize < 3) {
            return expectedSize + 1;
        }
        if (expectedSize < (1 << 30)) {
            return (int) (expectedSize / 0.75f + 1.0f);
        }
        return Integer.MAX_VALUE;
    }

    public static LinkedHashMap plus(Map first, Map second) {
        LinkedHashMap result = new LinkedHashMap(first);
        result.putAll(second);
        return result;
    }

    public static LinkedHashMap mapOf(Pair2[] pairs) {
        LinkedHashMap result = new LinkedHashMap(capacityFor(pairs.length));
        for (Pair2 pair : pairs) {
            result.put(pair.first, pair.second);
        }
        return result;
    }

    /** The value for key; a missing key throws. */
    public static Object getValue(Map map, Object key) {
        Object value = map.get(key);
        if (value == null && !map.containsKey(key)) {
            throw new NoSuchElementException("Key " + key + " is missing in the map.");
        }
        return value;
    }
}

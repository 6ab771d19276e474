package unnamed;

import android.content.SharedPreferences;

import java.util.AbstractMap;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

/**
 * Base of small value classes (their equals, hashCode and toString are their own) and a holder of
 * static helpers: two-entry puts for the pinyin and code tables, string builders started from two
 * parts, and the type registry that the encoder classes fill when they are initialised.
 */
public abstract class TypeRegistry3 {
    /**
     * Type entries registered so far, keyed by type. A later registration of the same type
     * replaces the earlier one.
     */
    private static final Map<Object, Object> REGISTRY = new HashMap<>();

    // Puts two code-to-text entries into the table, the first pair before the second.
    public static void putPair(int code, HashMap<Integer, String> table, String text, int code2, String text2) {
        table.put(code, text);
        table.put(code2, text2);
    }

    // Same as putPair; used by the tables that add their rows pairwise.
    public static void addPair(int code, HashMap<Integer, String> table, String text, int code2, String text2) {
        table.put(code, text);
        table.put(code2, text2);
    }

    // A builder that already holds first then second; callers append the rest.
    public static StringBuilder builder(String first, String second) {
        return new StringBuilder().append(first).append(second);
    }

    public static StringBuilder builderOf(String first, String second) {
        return builder(first, second);
    }

    public static StringBuilder newBuilder(String first, String second) {
        return builder(first, second);
    }

    public static StringBuilder startText(String first, String second) {
        return builder(first, second);
    }

    // The path with the extension appended, e.g. ("a/b", ".dex") gives "a/b.dex".
    public static StringBuilder withExtension(String path, String extension) {
        return builder(path, extension);
    }

    // The key with the number appended, e.g. (2, "system_tts_speed") gives "system_tts_speed2".
    public static String nameFor(int index, String key) {
        return key + index;
    }

    public static String prefixed(int value, String prefix) {
        return prefix + value;
    }

    // The stored set under key, or an empty set when none is stored.
    public static Set<String> readStringSet(SharedPreferences preferences, String key) {
        Set<String> set = preferences.getStringSet(key, null);
        return set != null ? set : Collections.<String>emptySet();
    }

    // A modifiable copy of the stored set under key; empty when none is stored.
    public static Set<String> getStringSet(SharedPreferences preferences, String key) {
        return new HashSet<>(readStringSet(preferences, key));
    }

    // A type entry: the type and what handles it.
    public static Map.Entry<Object, Object> forType(Class<?> type, Object handler) {
        return new AbstractMap.SimpleImmutableEntry<>(type, handler);
    }

    public static Map.Entry<Object, Object> entry(Class<?> type, Object handler) {
        return forType(type, handler);
    }

    // The value under a numeric tag, for entries that nest one another.
    public static Map.Entry<Object, Object> tag(Object value, int tag) {
        return new AbstractMap.SimpleImmutableEntry<>(tag, value);
    }

    // Records the entry's handler for its type.
    public static void register(Map.Entry<Object, Object> entry) {
        synchronized (REGISTRY) {
            REGISTRY.put(entry.getKey(), entry.getValue());
        }
    }
}

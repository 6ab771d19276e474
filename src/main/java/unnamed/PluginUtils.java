/*
 * Helpers for the plugin automation settings: the preference keys whose changes concern the plugin
 * runners, and the reading of a list preference stored as a number string.
 */
package unnamed;

import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

public final class PluginUtils {
    /**
     * The automation switch and the numeric choices read through parseChoice. The last four are
     * choice lists of the reader that listeners skip by name.
     */
    public static final Set<String> PREFERENCE_KEYS = Collections.unmodifiableSet(new HashSet<>(Arrays.asList("pref_plugin_automation", "pref_plugin_quiet_ms",
            "pref_plugin_interval_seconds", "pref_plugin_minimum_gap_ms", "pref_plugin_starts_per_minute",
            "pref_touch_recognition", "pref_scroll_delay", "pref_next_rate", "pref_previous_rate")));

    /**
     * Returns the stored number when it is one of the allowed choices, otherwise the fallback. For
     * example "250" with choices 0, 250, 500, 1000 gives 250, and "300" or "abc" give the fallback.
     */
    public static int parseChoice(String value, int fallback, int... choices) {
        try {
            int parsed = Integer.parseInt(value == null ? "" : value.trim());
            for (int choice : choices) {
                if (choice == parsed) {
                    return parsed;
                }
            }
        } catch (NumberFormatException ignored) {
        }
        return fallback;
    }
}

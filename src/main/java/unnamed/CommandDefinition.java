/*
 * Reads one command from a JSON object and checks its fields against fixed limits. The text fields
 * are required and checked by pattern and length. The flags and numbers are optional. events must
 * use names from a three-entry whitelist, with no repeats.
 */
package unnamed;

import java.util.Collections;
import java.util.HashSet;
import java.util.LinkedHashSet;
import java.util.Objects;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Command entry read from one JSON manifest item. Every rule violation calls Logger5.logInvalid
 * with a reason tag and then throws, so a constructed instance always passes all checks below.
 */
public final class CommandDefinition {
    public final String id;
    public final String title;
    /**
     * Must look like a code identifier: a letter or underscore first, then up to 63 letters,
     * digits or underscores.
     */
    public final String entry;
    public final boolean menu;
    public final boolean selector;
    /**
     * 0 means no gesture; any other value must fall in 1 to 45 and must not be 17 or 18.
     */
    public final int gesture;
    /**
     * 0 means no interval; any other value must lie between 30 and 86400 seconds inclusive.
     */
    public final int intervalSeconds;
    /**
     * Holds the accepted event names in the order they were read, so their order is kept.
     */
    public final LinkedHashSet<String> events = new LinkedHashSet<>();

    public CommandDefinition(JSONObject item) {
        try {
            id = item.getString("id");
            title = item.getString("title");
            entry = item.getString("entry");
            // An id such as "open_menu" passes, while "Open" (uppercase) or a 41-character id
            // fails. A title that is blank after trimming, or longer than 80 characters, also
            // fails.
            if (!id.matches("[a-z][a-z0-9_]{0,39}") || !entry.matches("[A-Za-z_][A-Za-z0-9_]{0,63}") || title.trim().isEmpty() || title.length() > 80) {
                Logger5.logInvalid("command_identity");
                throw null;
            }
            boolean menuValue;
            // A missing key means false, but a present value must be a JSON boolean, so the string
            // "true" is rejected with boolean_type.
            if (!item.has("menu")) {
                menuValue = false;
            } else {
                Object value = item.get("menu");
                if (!(value instanceof Boolean)) {
                    Logger5.logInvalid("boolean_type");
                    throw null;
                }
                menuValue = (Boolean) value;
            }
            menu = menuValue;
            boolean selectorValue;
            if (!item.has("selector")) {
                selectorValue = false;
            } else {
                Object value = item.get("selector");
                if (!(value instanceof Boolean)) {
                    Logger5.logInvalid("boolean_type");
                    throw null;
                }
                selectorValue = (Boolean) value;
            }
            selector = selectorValue;
            gesture = CommandManifest.readInt(item, "gesture");
            intervalSeconds = CommandManifest.readInt(item, "interval_seconds");
            if (gesture != 0 && (gesture < 1 || gesture > 45 || gesture == 17 || gesture == 18 )) {
                Logger5.logInvalid("gesture_id");
                throw null;
            }
            if (intervalSeconds != 0 && (intervalSeconds < 30 || intervalSeconds > 86400)) {
                Logger5.logInvalid("interval_limit");
                throw null;
            }
            // The key is optional; with more than three entries it fails before any name is
            // checked. A repeated name such as ["focus","focus"] fails with event_type because the
            // second add returns false.
            JSONArray values = item.optJSONArray("events");
            if (values != null) {
                if (values.length() > 3) {
                    Logger5.logInvalid("event_limit");
                    throw null;
                }
                for (int i = 0; i < values.length(); i++) {
                    String event = values.getString(i);
                    Object[] allowed = {"service_start", "app_enter", "focus"};
                    HashSet<Object> allowedSet = new HashSet<>(3);
                    for (int j = 0; j < 3; j++) {
                        Object candidate = allowed[j];
                        Objects.requireNonNull(candidate);
                        if (!allowedSet.add(candidate)) {
                            Logger5.i(candidate, "duplicate element: ");
                            throw null;
                        }
                    }
                    if (!Collections.unmodifiableSet(allowedSet).contains(event)
                            || !events.add(event)) {
                        Logger5.logInvalid("event_type");
                        throw null;
                    }
                }
            }
        } catch (Throwable thrown) {
            // JSON errors pass through unchecked, as the constructor declares no exceptions
            throw sneakyThrow(thrown);
        }
    }

    /**
     * The unchecked cast to T lets a checked exception such as a JSONException leave a constructor
     * that declares none, without being wrapped.
     */
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}

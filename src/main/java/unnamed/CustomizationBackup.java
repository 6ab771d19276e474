/*
 * A checked UI customization backup: the "preferences" object of the file, after the four
 * numbers were found in range and the five switches were found to be booleans.
 */
package unnamed;

import org.json.JSONException;
import org.json.JSONObject;

public final class CustomizationBackup {
    /** The switch keys a backup must hold as booleans, as the export writes them. */
    public static final String[] TOGGLE_KEYS = {
            "wcag_ui_force_bold_text",
            "wcag_ui_expanded_text_spacing",
            "wcag_ui_show_tab_icons",
            "wcag_ui_high_visibility_borders",
            "wcag_ui_reduce_motion",
    };

    public final JSONObject preferences;

    public CustomizationBackup(JSONObject preferences) {
        this.preferences = preferences;
    }

    /** The value must be an Integer (not a string or a double) within min and max. */
    public static void requireIntInRange(JSONObject preferences, String key, int min, int max) throws JSONException {
        Object value = preferences.opt(key);
        if (!(value instanceof Integer) || (Integer) value < min || (Integer) value > max) {
            throw new JSONException("Invalid customization value: " + key);
        }
    }
}

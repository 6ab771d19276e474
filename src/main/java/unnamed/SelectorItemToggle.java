/*
 * Change listener of one reader menu item checkbox (kind 0). The value is committed under the
 * item's key; when the commit fails the stored state is put back (the old value, or no value when
 * only the default applied) and the change is refused.
 */
package unnamed;

import android.content.SharedPreferences;

import androidx.preference.Preference;

public final class SelectorItemToggle implements Preference.OnPreferenceChangeListener {
    public final SharedPreferences prefs;
    public final String key;
    public final boolean defaultValue;
    public final int kind;

    public SelectorItemToggle(SharedPreferences prefs, String key, boolean defaultValue, int kind) {
        this.prefs = prefs;
        this.key = key;
        this.defaultValue = defaultValue;
        this.kind = kind;
    }

    @Override
    public boolean onPreferenceChange(Preference preference, Object newValue) {
        boolean hadValue = prefs.contains(key);
        boolean previous = prefs.getBoolean(key, defaultValue);
        if (prefs.edit().putBoolean(key, (Boolean) newValue).commit()) return true;
        SharedPreferences.Editor editor = prefs.edit();
        if (hadValue) {
            editor.putBoolean(key, previous);
        } else {
            editor.remove(key);
        }
        editor.commit();
        return false;
    }
}

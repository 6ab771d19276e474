/*
 * Preference change listener that saves the new boolean itself with a synchronous commit. If the
 * commit fails, it rolls the stored value back and returns false.
 */
package unnamed;

import android.content.SharedPreferences;

import androidx.preference.Preference;

public final class SharedPrefsChangeListener implements PreferenceChangeListener2 {
    public final String key;
    public final SharedPreferences prefs;
    public final boolean defaultValue;

    public SharedPrefsChangeListener(SharedPreferences sharedPreferences, String string, boolean defaultValue) {
        this.prefs = sharedPreferences;
        this.key = string;
        this.defaultValue = defaultValue;
    }

    @Override
    public final boolean onPreferenceChange(Preference preference, Object object) {
        SharedPreferences sharedPreferences = this.prefs;
        String string = this.key;
        // Whether the key existed, and its old value, are read before writing. That lets a failed
        // commit either restore the old value or remove a key that was absent before.
        boolean hadKey = sharedPreferences.contains(string);
        boolean oldValue = sharedPreferences.getBoolean(string, this.defaultValue);
        // The new value must be a Boolean; null throws NullPointerException when it is unboxed.
        if (sharedPreferences.edit().putBoolean(string, (Boolean) object).commit()) {
            return true;
        }
        SharedPreferences.Editor editor = sharedPreferences.edit();
        if (hadKey) {
            editor.putBoolean(string, oldValue);
        } else {
            editor.remove(string);
        }
        editor.commit();
        return false;
    }
}

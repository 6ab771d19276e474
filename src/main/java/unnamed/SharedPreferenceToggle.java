/*
 * Change listener of a reader menu switch that is not persistent by itself: the new value is
 * committed to the given preferences under the switch's key, and the change is accepted only when
 * the commit succeeds. Kind 1 is the "expand full text" switch of the reader menu settings, kind 0
 * the gesture switches of GesturePreferences.
 */
package unnamed;

import android.content.SharedPreferences;

import androidx.preference.Preference;

public final class SharedPreferenceToggle implements Preference.OnPreferenceChangeListener {
    public final SharedPreferences prefs;
    public final int kind;

    public SharedPreferenceToggle(SharedPreferences prefs, int kind) {
        this.prefs = prefs;
        this.kind = kind;
    }

    @Override
    public boolean onPreferenceChange(Preference preference, Object newValue) {
        return prefs.edit().putBoolean(preference.getKey(), (Boolean) newValue).commit();
    }
}

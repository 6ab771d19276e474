/*
 * Change listener of the two Be My Eyes entries of the AI recognition visibility list (kind 1:
 * describe, kind 2: describe focus). The new value is committed to the app preferences under the
 * entry's key; the change is accepted only when the commit succeeds.
 */
package unnamed;

import android.content.Context;

import androidx.preference.Preference;

public final class ContextToggle implements Preference.OnPreferenceChangeListener {
    public final Context context;
    public final int kind;

    public ContextToggle(Context context, int kind) {
        this.context = context;
        this.kind = kind;
    }

    @Override
    public boolean onPreferenceChange(Preference preference, Object newValue) {
        return PreferencesHelper.getAppPreferences(context).edit()
                .putBoolean(preference.getKey(), (Boolean) newValue).commit();
    }
}

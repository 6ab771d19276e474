/*
 * Restates the preference change callback as this interface's single abstract method.
 */
package unnamed;

import androidx.preference.Preference;

public interface PreferenceChangeListener2 extends Preference.OnPreferenceChangeListener {
    @Override
    boolean onPreferenceChange(Preference preference, Object newValue);
}

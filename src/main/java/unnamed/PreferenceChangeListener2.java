package unnamed;

import androidx.preference.Preference;

public interface PreferenceChangeListener2 {
    /**
     * Single-method interface, so a lambda can handle preference changes.
     */
    boolean onPreferenceChange(Preference preference, Object newValue);
}

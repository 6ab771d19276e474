package unnamed;

import androidx.preference.Preference;

/**
 * A preference click callback: matches handles the click on the preference and returns whether it
 * was consumed. It reaches androidx as the preference's click listener.
 */
public interface PreferenceFilter extends Preference.OnPreferenceClickListener {
    boolean matches(Preference preference);

    @Override
    default boolean onPreferenceClick(Preference preference) {
        return matches(preference);
    }
}

/*
 * Change listener of an announcement number list (the battery level and step lists). The chosen
 * text is saved as an Integer from min to max through AnnouncementPrefs.saveExplicitEdit and shown
 * once the save went through.
 */
package unnamed;

import android.app.Activity;
import android.preference.ListPreference;
import android.preference.Preference;

public final class IntegerChangeListener implements Preference.OnPreferenceChangeListener {
    public final int min;
    public final int max;
    public final Activity context;
    public final ListPreference preference;
    public final String sharedKey;

    public IntegerChangeListener(int min, int max, Activity context, ListPreference preference, String sharedKey) {
        this.min = min;
        this.max = max;
        this.context = context;
        this.preference = preference;
        this.sharedKey = sharedKey;
    }

    @Override
    public boolean onPreferenceChange(Preference changed, Object newValue) {
        int value;
        try {
            value = Integer.parseInt((String) newValue);
        } catch (NumberFormatException e) {
            return false;
        }
        if (value < min || value > max) return false;
        // Only the battery group has number lists.
        AnnouncementPrefs.saveExplicitEdit(context, preference, "battery", sharedKey, value, () -> {
            preference.setValue((String) newValue);
            preference.setSummary(preference.getEntry());
        });
        return false;
    }
}

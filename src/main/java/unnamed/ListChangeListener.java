/*
 * Change listener of an announcement choice list. A value the rule set accepts for labelKey is
 * saved through AnnouncementPrefs.saveExplicitEdit and shown once the save went through.
 */
package unnamed;

import android.app.Activity;
import android.preference.ListPreference;
import android.preference.Preference;

public final class ListChangeListener implements Preference.OnPreferenceChangeListener {
    public final String labelKey;
    public final Activity context;
    public final ListPreference preference;
    public final String group;
    public final String sharedKey;

    public ListChangeListener(String labelKey, Activity context, ListPreference preference, String group, String sharedKey) {
        this.labelKey = labelKey;
        this.context = context;
        this.preference = preference;
        this.group = group;
        this.sharedKey = sharedKey;
    }

    @Override
    public boolean onPreferenceChange(Preference changed, Object newValue) {
        if (!AnnouncementRuleSet.isValidValue(newValue, labelKey)) return false;
        AnnouncementPrefs.saveExplicitEdit(context, preference, group, sharedKey, newValue, () -> {
            preference.setValue((String) newValue);
            preference.setSummary(preference.getEntry());
        });
        return false;
    }
}

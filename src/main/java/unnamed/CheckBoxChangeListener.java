/*
 * Change listener of an announcement check box. The box is not persistent: the new state is saved
 * through AnnouncementPrefs.saveExplicitEdit and shown only once the save went through.
 */
package unnamed;

import android.app.Activity;
import android.preference.CheckBoxPreference;
import android.preference.Preference;

public final class CheckBoxChangeListener implements Preference.OnPreferenceChangeListener {
    public final Activity context;
    public final CheckBoxPreference preference;
    public final String group;
    public final String sharedKey;

    public CheckBoxChangeListener(Activity context, CheckBoxPreference preference, String group, String sharedKey) {
        this.context = context;
        this.preference = preference;
        this.group = group;
        this.sharedKey = sharedKey;
    }

    @Override
    public boolean onPreferenceChange(Preference changed, Object newValue) {
        AnnouncementPrefs.saveExplicitEdit(context, preference, group, sharedKey, newValue, () -> {
            preference.setChecked((Boolean) newValue);
            preference.setSummary(null);
        });
        return false;
    }
}

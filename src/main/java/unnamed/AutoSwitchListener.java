/*
 * Change listener of the two switches on the profiles screen. Kind 0 turns switching profiles by
 * app on or off, kind 1 turns auto-saving of the active profile on or off. The store saves the
 * change and notifies the screen, which redraws itself.
 */
package unnamed;

import android.preference.Preference;

import com.ixlezo.accessimindreader.home.profiles.ProfilesActivity;

import java.util.LinkedHashSet;

public final class AutoSwitchListener implements Preference.OnPreferenceChangeListener {
    public final ProfilesActivity activity;
    public final int kind;

    public AutoSwitchListener(ProfilesActivity activity, int kind) {
        this.activity = activity;
        this.kind = kind;
    }

    @Override
    public final boolean onPreferenceChange(Preference preference, Object value) {
        boolean enabled = (Boolean) value;
        activity.runSafely(() -> {
            ProfileManager store = activity.store;
            // Unsaved changes are saved first; before loading this fails with "not_ready".
            store.checkReady();
            if (kind == 0) {
                store.profileState.automatic = enabled;
                store.updateVersion();
                // The profile for the current app may change with the setting.
                store.applyProfile(false);
            } else if (store.profileOwner != null) {
                // With SDK profiles, auto-save is kept per profile: a manual-save profile is one
                // listed in manualProfiles.
                LinkedHashSet manual = (LinkedHashSet) store.profileState.manualProfiles;
                if (enabled) manual.remove(store.currentProfile);
                else manual.add(store.currentProfile);
                store.updateVersion();
            } else {
                store.profileState.autoSave = enabled;
                store.updateVersion();
            }
            store.notifyListeners();
        });
        return true;
    }
}

/*
 * Handles preference clicks by running the stored action and reporting the click as handled. Kind
 * 0 reads the description settings activity's FLAGS first, and every other kind reads the sound
 * themes activity's FLAGS.
 */
package unnamed;

import android.preference.Preference;

import com.ixlezo.accessimindreader.home.settings.DescriptionSettingsActivity;
import com.ixlezo.accessimindreader.home.sound.SoundThemesActivity;

public final class PreferenceClickHandler implements Preference.OnPreferenceClickListener {
    public final int kind;
    public final Runnable action;

    public PreferenceClickHandler(int kind, Runnable action) {
        this.kind = kind;
        this.action = action;
    }

    @Override
    public final boolean onPreferenceClick(Preference preference) {
        switch (kind) {
            case 0:
                {
                    int flags = DescriptionSettingsActivity.FLAGS;
                    action.run();
                    // Returning true tells the preference framework that the click was consumed,
                    // so no default handling follows.
                    return true;
                }
            // Kind 1 (the help screen entries) is kept in PreferenceClickHandlerUnplacedRoles.
            default:
                {
                    int flags = SoundThemesActivity.FLAGS;
                    action.run();
                    return true;
                }
        }
    }
}

/*
 * The role of PreferenceClickHandler that HelpFeedSetting uses: the click of a help screen entry
 * (kind 1) runs the entry's action through HelpFeedPreferenceFragment.onHelpClick.
 */
package unnamed;

import android.preference.Preference;

import com.ixlezo.accessimind.settings.HelpFeedSetting;

public final class PreferenceClickHandlerUnplacedRoles implements Preference.OnPreferenceClickListener {
    public final int kind;
    public final Runnable action;

    public PreferenceClickHandlerUnplacedRoles(int kind, Runnable action) {
        this.kind = kind;
        this.action = action;
    }

    @Override
    public final boolean onPreferenceClick(Preference preference) {
        switch (kind) {
            case 1:
                return HelpFeedSetting.HelpFeedPreferenceFragment.onHelpClick(action, preference);
            default:
                return false;
        }
    }
}

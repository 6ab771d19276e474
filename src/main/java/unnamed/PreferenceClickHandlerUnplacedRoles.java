/*
 * The role of PreferenceClickHandler that belongs to another version of the program and has no
 * place in the running one: the click of a help screen entry (kind 1). HelpFeedSetting now sets
 * its own listener that runs the entry's action, nothing builds PreferenceClickHandler with this
 * kind, and HelpFeedPreferenceFragment.onHelpClick is absent from the tree, so this branch was
 * taken out of PreferenceClickHandler as it was written; nothing calls this class and it stays out
 * of the build.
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

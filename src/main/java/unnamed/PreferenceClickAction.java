/*
 * One click listener used by two settings screens, with actionId choosing the behaviour and the
 * type target must have. Id 0 passes the click to AdvancedPreferenceFragment.handleClick, and any
 * other id opens a titled focus-appearance dialog on a FocusSettingsActivity.
 */
package unnamed;

import android.preference.Preference;

import com.ixlezo.accessimind.settings.AdvancedSetting;
import com.ixlezo.accessimindreader.R;
import com.ixlezo.accessimindreader.home.settings.FocusSettingsActivity;
import com.ixlezo.accessimindsdk.core.node.TitledDialog;

public final class PreferenceClickAction implements Preference.OnPreferenceClickListener {
    public final int actionId;
    /**
     * Must match actionId: a fragment for 0, a FocusSettingsActivity otherwise, or the cast throws
     * ClassCastException.
     */
    public final Object target;

    public PreferenceClickAction(int actionId, Object target) {
        this.actionId = actionId;
        this.target = target;
    }

    @Override
    public final boolean onPreferenceClick(Preference preference) {
        switch (actionId) {
            case 0:
                return AdvancedSetting.AdvancedPreferenceFragment.handleClick((AdvancedSetting.AdvancedPreferenceFragment) this.target, preference);
            default:
                FocusSettingsActivity focusSettingsActivity = (FocusSettingsActivity) this.target;
                new TitledDialog(focusSettingsActivity, focusSettingsActivity.getString(R.string.accessibility_focus_appearance), -2013200640).show();
                // Returning true reports the click as handled, so the preference does no further
                // processing.
                return true;
        }
    }
}

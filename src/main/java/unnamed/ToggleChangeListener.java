/*
 * Stores the switches the reader adds to settings pages, which the framework doesn't persist:
 * kind 0 the left/right navigation switch (use_left_right), kind 1 the secondary announcement
 * voice (in the profile preferences). The switch changes only when the value was stored.
 */
package unnamed;

import android.app.Activity;
import android.preference.Preference;

import com.ixlezo.accessimindreader.R;
import com.ixlezo.accessimindsdk.core.accessibility.AccessibilityPrefs;
import com.ixlezo.accessimindsdk.core.accessibility.PreferenceStore;

public final class ToggleChangeListener implements Preference.OnPreferenceChangeListener {
    public final Activity activity;
    public final int kind;

    public ToggleChangeListener(Activity activity, int kind) {
        this.activity = activity;
        this.kind = kind;
    }

    @Override
    public boolean onPreferenceChange(Preference preference, Object newValue) {
        boolean enabled = (Boolean) newValue;
        if (kind == 0) return AccessibilityPrefs.setPref(activity, R.string.use_left_right, enabled);
        return AccessibilityPrefs.putBoolean(PreferenceStore.getProfilePrefs(activity), TtsRoutingPolicy.KEY_SECONDARY_VOICE, enabled);
    }
}

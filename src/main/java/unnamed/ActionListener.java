/*
 * Preference click listener of the about section; kind 0, the only one used, opens the Telegram
 * link through AboutPreferencesHelper.openTelegramLink.
 */
package unnamed;

import android.app.Activity;
import android.preference.Preference;

import com.ixlezo.accessimind.settings.AboutPreferencesHelper;

public final class ActionListener implements Preference.OnPreferenceClickListener {
    public final int kind;
    public final Activity activity;

    public ActionListener(int kind, Activity activity) {
        this.kind = kind;
        this.activity = activity;
    }

    @Override
    public final boolean onPreferenceClick(Preference preference) {
        return AboutPreferencesHelper.openTelegramLink(this.activity, preference);
    }
}

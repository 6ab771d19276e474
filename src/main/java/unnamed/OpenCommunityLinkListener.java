/*
 * Click listener of a community link row: hands the path it was built with and the activity to
 * AboutPreferencesHelper.openCommunityLink.
 */
package unnamed;

import android.app.Activity;
import android.preference.Preference;

import com.ixlezo.accessimind.settings.AboutPreferencesHelper;

public final class OpenCommunityLinkListener implements Preference.OnPreferenceClickListener {
    public final String path;
    public final Activity activity;

    public OpenCommunityLinkListener(String path, Activity activity) {
        this.path = path;
        this.activity = activity;
    }

    @Override
    public final boolean onPreferenceClick(Preference preference) {
        return AboutPreferencesHelper.openCommunityLink(this.path, this.activity, preference);
    }
}

/*
 * Handles a tap on the app list in the profiles screen. The dialog is dismissed first. The last
 * entry asks for a name for a new app profile, and any other index is handed to the activity to
 * act on with the app key and selected apps.
 */
package unnamed;

import android.content.DialogInterface;

import com.ixlezo.accessimindreader.R;
import com.ixlezo.accessimindreader.home.profiles.ProfilesActivity;

import java.util.ArrayList;

public final class ProfileAppClickListener implements DialogInterface.OnClickListener {

    public final ProfilesActivity activity;
    public final String[] appNames;
    public final String profileName;
    public final String appKey;
    public final ArrayList selectedApps;

    public ProfileAppClickListener(ProfilesActivity activity, String[] appNames, String profileName, String appKey, ArrayList selectedApps) {
        this.activity = activity;
        this.appNames = appNames;
        this.profileName = profileName;
        this.appKey = appKey;
        this.selectedApps = selectedApps;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        int defaultState = ProfilesActivity.DEFAULT_STATE;
        // Closing the list first keeps it from staying under the name prompt or the follow-up
        // dialog.
        dialog.dismiss();
        ProfilesActivity activity = this.activity;
        // The last entry creates a new app profile.
        if (which == this.appNames.length - 1) {
            // The prompt's message is formatted with the current profile name, and the callback
            // receives the app key to use once a name is entered.
            activity.showNameDialog(activity.getString(R.string.profiles_new_app), activity.getString(R.string.profiles_app_profile_name, this.profileName), new ImportResultCallback(activity, 3, this.appKey));
        } else {
            // The task carries the tapped index, the app key and the selected apps, and only runs
            // when confirmUnsavedThen invokes it.
            activity.confirmUnsavedThen(new DispatchTask6(activity, which, this.appKey, this.selectedApps, 8));
        }
    }
}

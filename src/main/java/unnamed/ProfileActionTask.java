/*
 * A deferred action on ProfilesActivity. When run, it asks the activity's store for the named
 * profile and passes a ProfilesCallback. Mode 0 uses callback mode 9, and any other mode uses 8.
 * Nothing happens if the activity is finishing or not resumed when the task runs.
 */
package unnamed;

import com.ixlezo.accessimindreader.home.profiles.ProfilesActivity;

public final class ProfileActionTask implements Runnable {
    public final int mode;
    public final ProfilesActivity activity;
    public final String profileName;

    public ProfileActionTask(ProfilesActivity activity, String profileName, int mode) {
        this.mode = mode;
        this.activity = activity;
        this.profileName = profileName;
    }

    @Override
    public void run() {
        switch (mode) {
            case 0:
                int i = ProfilesActivity.initialState;
                // The check is made at run time, not at construction, so a task posted earlier
                // does not reach an activity that has since paused or begun closing.
                if (activity.isFinishing() || !activity.resumed) {
                    break;
                }
                this.activity.store.exportProfile(this.profileName, new ProfilesCallback(activity, 9));
                break;
            default:
                int j = ProfilesActivity.initialState;
                if (activity.isFinishing() || !activity.resumed) {
                    break;
                }
                this.activity.store.exportProfile(this.profileName, new ProfilesCallback(activity, 8));
                break;
        }
        return;
    }
}

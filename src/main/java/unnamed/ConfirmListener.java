/*
 * Buttons of the profiles screen's unsaved-changes dialog. Kind 0 saves the active profile and runs
 * the action once the save is done; kind 1 drops the unsaved changes by applying the stored
 * profile again and then runs the action.
 */
package unnamed;

import android.content.DialogInterface;

import com.ixlezo.accessimindreader.home.profiles.ProfilesActivity;

public final class ConfirmListener implements DialogInterface.OnClickListener {
    public final ProfilesActivity activity;
    public final Runnable action;
    public final int kind;

    public ConfirmListener(ProfilesActivity activity, Runnable action, int kind) {
        this.activity = activity;
        this.action = action;
        this.kind = kind;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        if (kind == 0) {
            // The save records the action as pending; refreshPreferences runs it after a
            // successful save.
            activity.runSafely(new DispatchRunnable2(activity, 4, action));
        } else {
            activity.runSafely(() -> {
                activity.store.applyProfile(true);
                action.run();
            });
        }
    }
}

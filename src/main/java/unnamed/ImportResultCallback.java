/*
 * Name callback of the profiles screen's "new app profile" entry (kind 3): creates a profile with
 * the given name from the current settings and assigns the app to it. Kind 0 receives the
 * SaveResult of an accepted announcement review: the review dialog closes and the result is told
 * with a toast while the screen is still open.
 */
package unnamed;

import android.app.Activity;
import android.app.Dialog;

import com.ixlezo.accessimindreader.home.profiles.ProfilesActivity;

import java.util.function.Consumer;

public final class ImportResultCallback implements Consumer {
    public final ProfilesActivity activity;
    public final int kind;
    public final String appKey;
    public final Activity context;
    public final Dialog dialog;

    public ImportResultCallback(ProfilesActivity activity, int kind, String appKey) {
        this.activity = activity;
        this.kind = kind;
        this.appKey = appKey;
        this.context = null;
        this.dialog = null;
    }

    public ImportResultCallback(Activity context, int kind, Dialog dialog) {
        this.activity = null;
        this.kind = kind;
        this.appKey = null;
        this.context = context;
        this.dialog = dialog;
    }

    @Override
    public final void accept(Object name) {
        if (kind == 0) {
            if (!AnnouncementPrefs.isActive(context)) return;
            dialog.dismiss();
            AnnouncementPrefs.showResultToast(context, (SaveResult) name);
            return;
        }
        activity.runSafely(() -> {
            ProfileManager store = activity.store;
            store.addRestrictedApp(appKey, store.createProfile((String) name));
        });
    }
}

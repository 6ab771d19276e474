/*
 * Name callback of the profiles screen's "new app profile" entry (kind 3): creates a profile with
 * the given name from the current settings and assigns the app to it.
 */
package unnamed;

import com.ixlezo.accessimindreader.home.profiles.ProfilesActivity;

import java.util.function.Consumer;

public final class ImportResultCallback implements Consumer {
    public final ProfilesActivity activity;
    public final int kind;
    public final String appKey;

    public ImportResultCallback(ProfilesActivity activity, int kind, String appKey) {
        this.activity = activity;
        this.kind = kind;
        this.appKey = appKey;
    }

    @Override
    public final void accept(Object name) {
        activity.runSafely(() -> {
            ProfileManager store = activity.store;
            store.addRestrictedApp(appKey, store.createProfile((String) name));
        });
    }
}

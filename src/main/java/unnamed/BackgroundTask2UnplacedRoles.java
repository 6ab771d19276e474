/*
 * The role of BackgroundTask2 that belongs to another version of the program and has no place in
 * the running one: the settings backup save of a ProfileStore (kind 1). Nothing builds
 * BackgroundTask2 with a ProfileStore, and its callees are absent from the tree
 * (ProfileStore.appContext, ProfileStore.handler, AppDirs.saveBackup, CompletionCallback), so this
 * constructor and branch were taken out of BackgroundTask2 as they were written; nothing calls
 * this class and it stays out of the build.
 */
package unnamed;

import android.net.Uri;
import android.util.Log;

import java.util.LinkedHashMap;

public final class BackgroundTask2UnplacedRoles implements Runnable {
    public final int kind;
    public final Object host;
    public final Uri uri;
    public final Object options;
    public final Object extras;
    public final String label;
    public final Object completion;

    public BackgroundTask2UnplacedRoles(ProfileStore profileStore, Uri uri, Profile profile, String str, LinkedHashMap linkedHashMap, CompletionCallback callback) {
        this.kind = 1;
        this.host = profileStore;
        this.uri = uri;
        this.options = profile;
        this.label = str;
        this.extras = linkedHashMap;
        this.completion = callback;
    }

    @Override // java.lang.Runnable
    public final void run() {
        boolean saved = false;
        Object completion = this.completion;
        Object extras = this.extras;
        String label = this.label;
        Object options = this.options;
        Uri uri = this.uri;
        Object host = this.host;
        switch (this.kind) {
            default:
                ProfileStore profileStore = (ProfileStore) host;
                Profile profile = (Profile) options;
                LinkedHashMap linkedHashMap = (LinkedHashMap) extras;
                CompletionCallback callback = (CompletionCallback) completion;
                profileStore.getClass();
                try {
                    // Any exception leaves saved false and is only logged.
                    AppDirs.saveBackup(profileStore.appContext, uri, profile, label, linkedHashMap);
                    saved = true;
                } catch (Exception e) {
                    Log.w("AccessiMindBackup", "Could not save the settings backup", e);
                }
                // Posted in both outcomes, so the callback hears about failures too; DeferredCall
                // carries the success flag.
                profileStore.handler.post(new DeferredCall(callback, saved, 1));
                return;
        }
    }
}

/*
 * Main-thread end of reading a profiles document on the profiles screen (kind 0 the saved speech
 * credentials, kind 1 the legacy profiles file, kind 2 an imported settings layout): every profile
 * of the document is added to the store as a new profile, under a name not yet used.
 */
package unnamed;

import com.ixlezo.accessimindreader.home.profiles.ProfilesActivity;

import java.util.LinkedHashMap;
import java.util.LinkedHashSet;

import org.json.JSONException;

public final class ProfilesJsonResult implements Runnable {
    public final ProfilesActivity activity;
    public final String json;
    public final int kind;

    public ProfilesJsonResult(ProfilesActivity activity, String json, int kind) {
        this.activity = activity;
        this.json = json;
        this.kind = kind;
    }

    @Override
    public final void run() {
        if (activity.isFinishing() || !activity.resumed) return;
        activity.runSafely(() -> {
            ProfileStore document;
            try {
                document = ProfileStore.fromJson(json);
            } catch (JSONException e) {
                document = null;
            }
            if (document == null) throw new IllegalStateException("invalid_document");
            ProfileManager store = activity.store;
            store.checkReady();
            ProfileStore state = store.profileState;
            for (Profile profile : ((LinkedHashMap<String, Profile>) document.profiles).values()) {
                String id = state.createProfile(SoundThemeManager.uniqueProfileName(state, profile.name), profile.values);
                if (id == null) throw new IllegalArgumentException("profile_limit");
                // As in ProfileManager.createProfile, an SDK-backed store gives the profile its own file.
                if (store.profileOwner != null) {
                    ((LinkedHashMap) state.sdkStores).put(id, "accessimind_profile_" + id);
                    if (((LinkedHashSet) document.manualProfiles).contains(profile.id)) {
                        ((LinkedHashSet) state.manualProfiles).add(id);
                    }
                }
            }
            store.updateVersion();
            store.notifyListeners();
        });
    }
}

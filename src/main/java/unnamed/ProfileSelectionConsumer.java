/*
 * Consumer that takes a profile name string and applies it to a chosen profile for
 * ProfilesActivity. Kind 0 renames that profile; any other kind creates a new profile with that
 * name and a copy of the chosen profile's settings. Both paths call checkReady before touching the
 * profile state. Both end by calling updateVersion and then notifyListeners.
 */
package unnamed;

import com.ixlezo.accessimindreader.home.profiles.ProfilesActivity;

import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.function.Consumer;

public final class ProfileSelectionConsumer implements Consumer {
    public final int kind;
    public final ProfilesActivity activity;
    public final ProfileEntry profile;

    public ProfileSelectionConsumer(ProfilesActivity profilesActivity, ProfileEntry profileEntry, int i) {
        this.kind = i;
        this.activity = profilesActivity;
        this.profile = profileEntry;
    }

    @Override
    public final void accept(Object obj) {
        int i = this.kind;
        ProfileEntry profileEntry = this.profile;
        ProfilesActivity profilesActivity = this.activity;
        // The argument must be a String, or the cast throws ClassCastException before any state
        // changes.
        String name = (String) obj;
        switch (i) {
            case 0: {
                // Rename the profile.
                ProfileManager profileManager = profilesActivity.profileStore;
                String profileId = profileEntry.id;
                profileManager.checkReady();
                ProfileStore profileStore = profileManager.profileState;
                // The name goes through validateName, given the profile's own id, before it is
                // stored as the display name.
                profileStore.getProfile(profileId).displayName = profileStore.validateName(name, profileId);
                profileManager.updateVersion();
                profileManager.notifyListeners();
                break;
            }
            default: {
                // Create a new profile from the selected one.
                ProfileManager profileManager2 = profilesActivity.profileStore;
                String sourceId = profileEntry.id;
                profileManager2.checkReady();
                ProfileStore profileStore2 = profileManager2.profileState;
                // createProfile returns the new profile's id, which keys its store entries below.
                String strCreateProfile = profileStore2.createProfile(name, profileStore2.getProfile(sourceId).settings);
                // Only when a profile owner is set is the new id mapped to a store name made of
                // accessimind_profile_ and the id; e.g. id p2 gives accessimind_profile_p2.
                if (profileManager2.profileOwner != null) {
                    ((LinkedHashMap) profileManager2.profileState.sdkStores).put(strCreateProfile, new StringBuilder("accessimind_profile_").append(strCreateProfile).toString());
                    // Manual status is inherited: the copy joins manualProfiles only if the source
                    // profile is already in it.
                    if (((LinkedHashSet) profileManager2.profileState.manualProfiles).contains(sourceId)) {
                        ((LinkedHashSet) profileManager2.profileState.manualProfiles).add(strCreateProfile);
                    }
                }
                // Same closing order as the rename path: the version is updated before listeners
                // are notified.
                profileManager2.updateVersion();
                profileManager2.notifyListeners();
                break;
            }
        }
    }
}

/*
 * Executor work of the profile manager that switches the SDK to another profile. A manual-save
 * profile being left gets its saved values back; the target profile's file is filled with its
 * values and the SDK selection moves to it. On the main thread the switch is then recorded, unless
 * a newer switch was started meanwhile, and the changed keys go to the listener. A failure shows
 * the operation error.
 */
package unnamed;

import com.ixlezo.accessimindreader.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;

public final class ProfileSwitchTask implements Runnable {
    public final ProfileManager owner;
    public final long version;
    public final boolean storeOldProfile;
    public final String oldProfile;
    public final LinkedHashMap oldValues;
    public final String storeName;
    public final LinkedHashMap values;
    public final ProfileStore state;
    public final ArrayList storeNames;
    public final String profileId;
    public final LinkedHashSet changedKeys;

    public ProfileSwitchTask(ProfileManager owner, long version, boolean storeOldProfile, String oldProfile,
                             LinkedHashMap oldValues, String storeName, LinkedHashMap values, ProfileStore state,
                             ArrayList storeNames, String profileId, LinkedHashSet changedKeys) {
        this.owner = owner;
        this.version = version;
        this.storeOldProfile = storeOldProfile;
        this.oldProfile = oldProfile;
        this.oldValues = oldValues;
        this.storeName = storeName;
        this.values = values;
        this.state = state;
        this.storeNames = storeNames;
        this.profileId = profileId;
        this.changedKeys = changedKeys;
    }

    @Override
    public final void run() {
        SdkProfileStore profileOwner = owner.profileOwner;
        boolean switched;
        try {
            if (storeOldProfile) profileOwner.persistTargetProfile(oldProfile, oldValues);
            profileOwner.persistTargetProfile(storeName, values);
            // The default preferences hold the known keys of the profile bound to the empty store
            // name, so they get that profile's values from the state, not the target's.
            Profile defaultProfile = null;
            for (Object id : ((LinkedHashMap) state.sdkStores).keySet()) {
                if ("".equals(((LinkedHashMap) state.sdkStores).get(id))) defaultProfile = (Profile) ((LinkedHashMap) state.profiles).get(id);
            }
            profileOwner.persistSelection(storeName, values, storeNames, defaultProfile == null ? null : defaultProfile.values);
            switched = true;
        } catch (Exception e) {
            switched = false;
        }
        final boolean done = switched;
        owner.mainHandler.post(() -> {
            owner.applying = false;
            // A newer switch owns the state now; this one only ends.
            if (version != owner.changeCounter) return;
            if (!done) {
                owner.messageRes = R.string.profiles_operation_error;
                owner.notifyListeners();
                return;
            }
            owner.currentProfile = profileId;
            owner.lastSnapshot = ProfileStore.copyMap(values);
            owner.dirty = false;
            owner.refreshPreferences();
            DispatchConsumer listener = owner.listener;
            if (listener != null && !changedKeys.isEmpty()) listener.accept(Collections.unmodifiableSet(changedKeys));
            owner.notifyListeners();
        });
    }
}

/*
 * Main-thread end of loading the profiles (kind 2). A failed load leaves no state and shows the
 * load error. A loaded store becomes the state; changes made while it loaded are put into the
 * profiles they belong to, and the profile the SDK has selected becomes the current one.
 */
package unnamed;

import com.ixlezo.accessimindreader.R;

import java.util.LinkedHashMap;
import java.util.Map;

public final class ResultTask implements Runnable {
    public final int kind;
    public final ProfileManager owner;
    public final ProfileStore store;
    public final boolean failed;

    public ResultTask(int kind, ProfileManager owner, ProfileStore store, boolean failed) {
        this.kind = kind;
        this.owner = owner;
        this.store = store;
        this.failed = failed;
    }

    @Override
    public final void run() {
        ProfileManager owner = this.owner;
        // The load is over either way, so a later initialize loads again.
        owner.initialized = false;
        owner.applying = false;
        owner.profileSwitched = false;
        if (failed || store == null) {
            owner.messageRes = R.string.profiles_load_error;
            owner.notifyListeners();
            return;
        }
        owner.profileState = store;
        owner.messageRes = 0;
        SdkProfileStore profileOwner = owner.profileOwner;
        if (profileOwner == null) {
            owner.applyProfile(true);
            return;
        }
        String selected = profileOwner.getSelectedProfile();
        boolean changed = false;
        for (Map.Entry entry : (Iterable<Map.Entry>) ((LinkedHashMap) store.sdkStores).entrySet()) {
            Map pending = (Map) owner.pendingChanges.get(entry.getValue());
            if (pending != null) {
                Map values = store.getProfile((String) entry.getKey()).values;
                for (Map.Entry change : (Iterable<Map.Entry>) pending.entrySet()) {
                    if (change.getValue() == null) values.remove(change.getKey());
                    else values.put(change.getKey(), change.getValue());
                }
                changed = true;
            }
            if (selected.equals(entry.getValue())) owner.currentProfile = (String) entry.getKey();
        }
        owner.pendingChanges.clear();
        owner.lastSnapshot = owner.getCurrentSettings();
        owner.dirty = false;
        if (changed) owner.updateVersion();
        owner.notifyListeners();
    }
}

/*
 * Executor work of the profile manager (kind 8): writes a manual-save profile's saved values back
 * into its SDK profile file, so changes never saved in it are dropped when another profile was
 * selected. A failure is reported as a save error.
 */
package unnamed;

import java.util.Map;

public final class IndexedRunnable implements Runnable {
    public final ProfileManager owner;
    public final String profileKey;
    public final Map snapshot;
    public final int kind;

    public IndexedRunnable(ProfileManager owner, String profileKey, Map snapshot, int kind) {
        this.owner = owner;
        this.profileKey = profileKey;
        this.snapshot = snapshot;
        this.kind = kind;
    }

    @Override
    public final void run() {
        try {
            owner.profileOwner.persistTargetProfile(profileKey, snapshot);
        } catch (Exception e) {
            owner.mainHandler.post(new ProfileTask(owner, 2));
        }
    }
}

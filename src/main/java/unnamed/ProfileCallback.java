/*
 * Main-thread end of a profile save: records the saved version, sets or clears the save error and
 * notifies the profile listeners.
 */
package unnamed;

import com.ixlezo.accessimindreader.R;

public final class ProfileCallback implements Runnable {
    public final ProfileManager owner;
    public final long requestId;
    public final boolean saved;

    public ProfileCallback(ProfileManager owner, long requestId, boolean saved) {
        this.owner = owner;
        this.requestId = requestId;
        this.saved = saved;
    }

    @Override
    public final void run() {
        owner.lastVersion = Math.max(owner.lastVersion, requestId);
        if (!saved) {
            owner.messageRes = R.string.profiles_save_error;
        } else if (owner.messageRes == R.string.profiles_save_error) {
            owner.messageRes = 0;
        }
        owner.notifyListeners();
    }
}

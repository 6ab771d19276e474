/*
 * Executor work of the profile manager: the user changed a speech rate or pitch setting while the
 * profile holds an Android rate or pitch override, so the override is cleared and the setting
 * itself applies. prefsProfile names the profile file changed ("" for the default preferences).
 */
package unnamed;

import android.content.SharedPreferences;

import java.io.IOException;

public final class TtsSyncTask implements Runnable {
    public final ProfileManager owner;
    public final SharedPreferences prefs;
    public final String key;
    public final String prefsProfile;

    public TtsSyncTask(ProfileManager owner, SharedPreferences prefs, String key, String prefsProfile) {
        this.owner = owner;
        this.prefs = prefs;
        this.key = key;
        this.prefsProfile = prefsProfile;
    }

    @Override
    public final void run() {
        try {
            AndroidSpeechOverrides.clearSpeechOverride(key, prefs, owner.context);
        } catch (IOException e) {
            owner.mainHandler.post(new ProfileTask(owner, 2));
        }
    }
}

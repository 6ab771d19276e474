/*
 * Decides which speech roles go to the secondary engine. The "secondary announcement voice" switch
 * (accessimind.announcements.secondary_voice in the profile preferences, off by default) sends the
 * announcement roles, the ones with their own voice settings in AnnouncementRolePreferences, to the
 * secondary engine, also in single-TTS mode.
 */
package unnamed;

import android.content.Context;

import com.ixlezo.accessimindsdk.announcements.AnnouncementRolePreferences;
import com.ixlezo.accessimindsdk.core.accessibility.PreferenceStore;

public final class TtsRoutingPolicy {
    public static final String KEY_SECONDARY_VOICE = "accessimind.announcements.secondary_voice";

    private TtsRoutingPolicy() {
    }

    /** The stored state of the secondary announcement voice switch. */
    public static boolean isSecondaryVoiceEnabled(Context context) {
        return PreferenceStore.getProfilePrefs(context).getBoolean(KEY_SECONDARY_VOICE, false);
    }

    public static boolean isSecondaryRoutingEnabled(Context context) {
        return context != null && isSecondaryVoiceEnabled(context);
    }

    /** Announcement roles: notification (1), 3, timer (7) and battery (16). */
    public static boolean isSecondaryRole(int role) {
        return AnnouncementRolePreferences.supported(role);
    }
}

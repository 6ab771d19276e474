package unnamed;

import android.content.Context;
import android.content.SharedPreferences;

import com.ixlezo.accessimindsdk.core.accessibility.AccessibilityPrefs;

/**
 * The content settings switch for announcing display rotation. The value lives in the global
 * preferences under the key that PhoneApplication migrates the old announce_display_orientation
 * value into; it is off until set.
 */
public final class AnnouncementOrientationPrefs {
    public static final String KEY = "accessimind.announcements.rotation_enabled";

    private AnnouncementOrientationPrefs() {
    }

    public static boolean isEnabled(Context context) {
        return AccessibilityPrefs.getGlobalPreferences(context).getBoolean(KEY, false);
    }

    /** Writes synchronously and reports whether the value was stored. */
    public static boolean setEnabled(SharedPreferences preferences, boolean enabled) {
        return preferences.edit().putBoolean(KEY, enabled).commit();
    }
}

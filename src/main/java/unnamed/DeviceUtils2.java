/*
 * Static helpers that turn a setting value into display text and tell whether the current user is
 * unlocked with no keyguard showing.
 */
package unnamed;

import android.app.KeyguardManager;
import android.content.Context;
import android.os.UserManager;

import java.util.Set;

public abstract class DeviceUtils2 {
    /**
     * Booleans become labels from AnnouncementPrefs; Set elements are joined one per line in
     * iteration order; anything else, null included, goes through String.valueOf.
     */
    public static String valueToString(Object value, Context context) {
        if (value instanceof Boolean) {
            boolean flag = (Boolean)value;
            String key = flag ? "enabled_value" : "disabled_value";
            return AnnouncementPrefs.getLabel(context, key);
        }
        if (value instanceof Set) {
            return String.join("\n", (Set)value);
        }
        return String.valueOf(value);
    }

    public static boolean isDeviceUnlocked(Context context) {
        boolean unlocked;
        UserManager userManager = context.getSystemService(UserManager.class);
        KeyguardManager keyguardManager = context.getSystemService(KeyguardManager.class);
        // A missing system service counts as locked, so the result is false.
        if (userManager != null && userManager.isUserUnlocked() && keyguardManager != null && !keyguardManager.isKeyguardLocked()) {
            unlocked = true;
        } else {
            unlocked = false;
        }
        return unlocked;
    }
}

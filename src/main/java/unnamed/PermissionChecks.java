/*
 * Checks and settings screens for the special permissions of the permissions screen: whether a
 * component is listed in a colon-separated secure setting (enabled accessibility services or
 * notification listeners), and the system screen that grants each typed permission.
 */
package unnamed;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.provider.Settings;
import android.text.TextUtils;

public final class PermissionChecks {

    private PermissionChecks() {
    }

    public static boolean isComponentEnabled(Context context, String settingKey, ComponentName component) {
        String value = Settings.Secure.getString(context.getContentResolver(), settingKey);
        if (TextUtils.isEmpty(value)) return false;
        for (String entry : value.split(":")) {
            ComponentName enabled = ComponentName.unflattenFromString(entry);
            if (component.equals(enabled)) return true;
        }
        return false;
    }

    /** Type ids 1 to 7 as SettingsPermission numbers them. */
    public static Intent buildIntent(Context context, SettingsPermission permission) {
        Uri packageUri = Uri.parse("package:" + context.getPackageName());
        switch (permission.typeId) {
            case 1:
                return new Intent(Settings.ACTION_ACCESSIBILITY_SETTINGS);
            case 2:
                return new Intent(Settings.ACTION_APP_NOTIFICATION_SETTINGS)
                        .putExtra(Settings.EXTRA_APP_PACKAGE, context.getPackageName());
            case 3:
                return new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, packageUri);
            case 4:
                return new Intent(Settings.ACTION_REQUEST_IGNORE_BATTERY_OPTIMIZATIONS, packageUri);
            case 5:
                return new Intent(Settings.ACTION_NOTIFICATION_LISTENER_SETTINGS);
            case 6:
                return new Intent(Settings.ACTION_MANAGE_WRITE_SETTINGS, packageUri);
            default:
                return new Intent(Settings.ACTION_NOTIFICATION_POLICY_ACCESS_SETTINGS);
        }
    }
}

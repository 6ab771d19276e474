/*
 * Opens the app's private shared preferences in device-protected storage, which can be read before
 * the user unlocks the device, falling back to the given context if none is created.
 */
package unnamed;

import android.content.Context;
import android.content.SharedPreferences;

public abstract class PreferencesHelper {
    public static SharedPreferences getAppPreferences(Context context) {
        Context createDeviceProtectedStorageContext = context.createDeviceProtectedStorageContext();
        if (createDeviceProtectedStorageContext == null) {
            createDeviceProtectedStorageContext = context;
        }
        return createDeviceProtectedStorageContext.getSharedPreferences("com.ixlezo.accessimindreader_preferences", Context.MODE_PRIVATE);
    }
}

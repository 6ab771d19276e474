/*
 * Opens SharedPreferences from the device-protected storage context, so the files can be read
 * before the user unlocks the device. It falls back to the given context when ContextCompat
 * returns null, as it does on platforms without that storage.
 */
package unnamed;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import androidx.core.content.ContextCompat;

public abstract class PreferencesUtil {

    public static SharedPreferences getDefaultPreferences(Context context) {
        Context baseContext = ContextCompat.createDeviceProtectedStorageContext(context);
        if (baseContext != null) {
            return PreferenceManager.getDefaultSharedPreferences(baseContext);
        }
        return PreferenceManager.getDefaultSharedPreferences(context);
    }

    public static SharedPreferences getPreferences(Context context, String name) {
        Context baseContext = ContextCompat.createDeviceProtectedStorageContext(context);
        if (baseContext != null) {
            // The named file lives in device-protected storage, so it is a different file from one
            // of the same name opened on the normal context.
            return baseContext.getSharedPreferences(name, Context.MODE_PRIVATE);
        }
        return context.getSharedPreferences(name, Context.MODE_PRIVATE);
    }
}

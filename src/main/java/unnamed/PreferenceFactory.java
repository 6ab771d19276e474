/*
 * The reader's shared preferences: every name here opens the app-wide default file (in the
 * storage PreferenceStore chooses), where the reader's own settings are kept.
 */
package unnamed;

import android.content.Context;
import android.content.SharedPreferences;

import com.ixlezo.accessimindsdk.core.accessibility.PreferenceStore;

public final class PreferenceFactory {

    private PreferenceFactory() {
    }

    public static SharedPreferences get(Context context) {
        return PreferenceStore.getDefaultPrefs(context);
    }

    public static SharedPreferences create(Context context) {
        return get(context);
    }

    public static SharedPreferences open(Context context) {
        return get(context);
    }

    public static SharedPreferences getDefault(Context context) {
        return get(context);
    }

    public static SharedPreferences getPreferences(Context context) {
        return get(context);
    }
}

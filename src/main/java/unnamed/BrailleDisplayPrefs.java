/*
 * Whether the braille display is switched on, kept in the default preferences of a context.
 */
package unnamed;

import android.content.Context;

import com.ixlezo.accessimindsdk.core.accessibility.PreferenceStore;

public final class BrailleDisplayPrefs {
    private static final String KEY = "pref_braille_display_enabled";

    private BrailleDisplayPrefs() {
    }

    public static boolean isEnabled(Context context) {
        return PreferenceStore.getDefaultPrefs(context).getBoolean(KEY, false);
    }

    public static void setEnabled(Context context, boolean enabled) {
        PreferenceStore.getDefaultPrefs(context).edit().putBoolean(KEY, enabled).commit();
    }
}

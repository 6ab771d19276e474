/*
 * Adds one gesture switch of the reader menu settings (three-finger settings, three-finger speech
 * rate, rotor selector). The gesture code reads these keys from the profile preferences, so the
 * switch starts from and writes to that file; defaultValue applies while nothing is stored.
 */
package unnamed;

import android.content.Context;
import android.content.SharedPreferences;

import androidx.preference.PreferenceGroup;
import androidx.preference.SwitchPreference;

import com.ixlezo.accessimindsdk.core.accessibility.PreferenceStore;

public abstract class GesturePreferences {
    public static void add(Context context, PreferenceGroup group, String key, int titleRes,
            int summaryRes, boolean defaultValue) {
        SharedPreferences prefs = PreferenceStore.getProfilePrefs(context);
        SwitchPreference preference = new SwitchPreference(context, null);
        preference.setKey(key);
        preference.setTitle(titleRes);
        preference.setSummary(summaryRes);
        preference.setPersistent(false);
        preference.setChecked(prefs.getBoolean(key, defaultValue));
        preference.setOnPreferenceChangeListener(new SharedPreferenceToggle(prefs, 0));
        group.addPreference(preference);
    }
}

/*
 * Adds a checkbox bound to a key in the profile preferences to a preference screen. It is skipped
 * when the key is already there.
 */
package unnamed;

import android.content.Context;
import android.content.SharedPreferences;

import androidx.preference.CheckBoxPreference;
import androidx.preference.PreferenceScreen;

public abstract class PreferenceHelper {
    public static void addCheckBoxPreference(Context screen, PreferenceScreen defaultValue, String key, int i, int s) {
        // An existing preference with this key stops the method, so repeated calls never add a
        // second checkbox.
        if (defaultValue.J(key) != null) {
            return;
        }
        SharedPreferences instance = com.ixlezo.accessimindsdk.core.accessibility.PreferenceStore.getProfilePrefs(screen);
        CheckBoxPreference checkBoxPreference = new CheckBoxPreference(screen, null);
        checkBoxPreference.x(key);
        checkBoxPreference.C(i);
        checkBoxPreference.z(s);
        checkBoxPreference.x = false;
        // The initial checked state comes from the profile preferences and defaults to true when
        // the key has never been stored.
        checkBoxPreference.I(instance.getBoolean(key, true));
        checkBoxPreference.j = new MultiActionListener(instance, 13, key);
        defaultValue.I(checkBoxPreference);
    }
}

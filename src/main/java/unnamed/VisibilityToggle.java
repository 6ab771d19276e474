/*
 * Change listener of the visibility checkboxes of the reader menu settings. Kind 2: a home
 * destination; its state is committed to the app preferences under the destination's key. Kind 6:
 * a plugin command; PluginAutomationManager stores it for the screen (menu or selector) on which
 * the entry was first listed.
 */
package unnamed;

import android.content.Context;

import androidx.preference.Preference;

import java.util.Map;

public final class VisibilityToggle implements Preference.OnPreferenceChangeListener {
    public final Object owner;
    public final Object first;
    public final Object second;
    public final int kind;

    public VisibilityToggle(Object owner, Object first, Object second, int kind) {
        this.owner = owner;
        this.first = first;
        this.second = second;
        this.kind = kind;
    }

    @Override
    public boolean onPreferenceChange(Preference preference, Object newValue) {
        boolean enabled = (Boolean) newValue;
        if (kind == 2) {
            Context context = (Context) first;
            HomeDestination destination = (HomeDestination) second;
            return PreferencesHelper.getAppPreferences(context).edit()
                    .putBoolean(destination.getKey(), enabled).commit();
        }
        PluginAutomationManager manager = (PluginAutomationManager) owner;
        PreferenceEntry entry = (PreferenceEntry) first;
        Boolean selector = ((Map<String, Boolean>) second).get(entry.key);
        return manager.setPluginEnabled(entry.key, selector != null && selector, enabled);
    }
}

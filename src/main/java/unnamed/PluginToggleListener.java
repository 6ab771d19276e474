/*
 * Stores a plug-in's switch from the menu or selector settings screen; a refused write keeps the
 * switch as it was.
 */
package unnamed;

import androidx.preference.Preference;

public final class PluginToggleListener implements Preference.OnPreferenceChangeListener {
    public final PluginAutomationManager manager;
    public final boolean selector;

    public PluginToggleListener(PluginAutomationManager manager, boolean selector) {
        this.manager = manager;
        this.selector = selector;
    }

    @Override
    public boolean onPreferenceChange(Preference preference, Object newValue) {
        return manager.setPluginEnabled(preference.getKey(), selector, (Boolean) newValue);
    }
}

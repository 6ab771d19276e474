/*
 * Runs one menu choice for a plugin on the plugins screen, selected by actionId. 0 opens the
 * editor, 1 runs the plugin with an empty argument, and 2 asks before deleting it.
 */
package unnamed;

import android.app.AlertDialog;

import com.ixlezo.accessimindreader.R;
import com.ixlezo.accessimindreader.plugins.PluginsActivity;

public final class PluginMenuAction implements Runnable {
    public final PluginsActivity activity;
    public final PluginDescriptor plugin;
    public final int actionId;

    public PluginMenuAction(PluginsActivity activity, PluginDescriptor plugin, int actionId) {
        this.actionId = actionId;
        this.activity = activity;
        this.plugin = plugin;
    }

    @Override public final void run() {
        switch (actionId) {
            case 0:
                activity.showEditor(plugin);
                break;
            case 1:
                activity.runPlugin(plugin, "");
                break;
            case 2:
                new AlertDialog.Builder(activity).setTitle(R.string.plugins_delete_title)
                        .setMessage(plugin.name)
                        .setPositiveButton(R.string.plugins_delete, new DialogClickListener2(activity, 11, plugin))
                        .setNegativeButton(android.R.string.cancel, null).show();
                break;
            // Any other id clears the busy flag first. The editor and the "imported" message are
            // shown only when the activity has not been destroyed, so nothing touches its views
            // after teardown.
            default:
                activity.busy = false;
                if (!activity.destroyed) {
                    activity.showEditor(plugin);
                    activity.showError(R.string.plugins_imported);
                }
                break;
        }


    }
}

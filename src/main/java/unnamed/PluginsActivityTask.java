/*
 * Runs a follow-up step on a PluginsActivity once a plugin list is ready. Kind 0 finishes the
 * first load: it restores a saved draft into the editor or routes by the intent's page extra. Any
 * other kind finishes a save: it reloads PluginAutomationManager and shows the list with a saved
 * message. Both kinds skip activity updates once the activity is destroyed.
 */
package unnamed;

import android.os.BaseBundle;

import com.ixlezo.accessimindreader.R;
import com.ixlezo.accessimindreader.plugins.PluginsActivity;

import java.util.ArrayList;

import org.json.JSONObject;

public final class PluginsActivityTask implements Runnable {

    public final int kind;
    public final PluginsActivity activity;
    public final ArrayList items;

    public PluginsActivityTask(PluginsActivity pluginsActivity, ArrayList arrayList, int i) {
        this.kind = i;
        this.activity = pluginsActivity;
        this.items = arrayList;
    }

    @Override
    public final void run() {
        int i = this.kind;
        ArrayList arrayList = this.items;
        PluginsActivity pluginsActivity = this.activity;
        switch (i) {
            case 0:
                // A destroyed activity gets nothing from the first load, not even the list.
                if (pluginsActivity.destroyed) {
                    return;
                }
                pluginsActivity.plugins = arrayList;
                pluginsActivity.audioFolderPending = true;
                BaseBundle bundle = pluginsActivity.savedState;
                if (bundle != null && bundle.containsKey("draft")) {
                    try {
                        // The draft is JSON text under the saved state's "draft" key. Any
                        // Exception while parsing it or opening the editor falls back to the list
                        // with a validation error.
                        PluginDescriptor parsePlugin = PluginsActivity.pluginFromJson(new JSONObject(pluginsActivity.savedState.getString("draft")));
                        pluginsActivity.currentPlugin = parsePlugin;
                        pluginsActivity.showEditor(parsePlugin);
                        // A folder picked before the activity was recreated is applied now.
                        pluginsActivity.processPendingAudioFolder();
                        return;
                    } catch (Exception unused) {
                        pluginsActivity.showList();
                        pluginsActivity.showError(R.string.plugins_validation_error);
                        return;
                    }
                }
                // A missing page extra is null and, like any unknown value, shows the list.
                String stringExtra = pluginsActivity.getIntent().getStringExtra("page");
                if ("new".equals(stringExtra)) {
                    // "new" opens the editor on a fresh plugin with the default name and example
                    // source strings, without setting currentPlugin here.
                    PluginDescriptor plugin = new PluginDescriptor();
                    plugin.name = pluginsActivity.getString(R.string.plugins_default_name);
                    plugin.source = pluginsActivity.getString(R.string.plugins_example_source);
                    pluginsActivity.showEditor(plugin);
                    return;
                } else if ("import".equals(stringExtra)) {
                    pluginsActivity.showList();
                    pluginsActivity.openDocument();
                    return;
                } else if ("docs".equals(stringExtra)) {
                    pluginsActivity.showDocs();
                    return;
                } else {
                    pluginsActivity.showList();
                    return;
                }
            default:
                // busy is cleared and the automation reload runs before the destroyed check, so
                // both happen even for a closed activity.
                pluginsActivity.busy = false;
                PluginAutomationManager.instance.reload();
                if (pluginsActivity.destroyed) {
                    return;
                }
                pluginsActivity.plugins = arrayList;
                pluginsActivity.showList();
                pluginsActivity.showError(R.string.plugins_saved);
                return;
        }
    }
}

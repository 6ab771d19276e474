/*
 * Loads the plugin command inventory in the background and reports the outcome to a
 * PluginScheduler on its main handler. The default mode reads the stored plugins and expands every
 * manifest command into an entry, then posts the list; if anything throws, it posts itself again
 * in mode 0, which clears the scheduler into a storage-error state. Both paths carry the
 * generation captured at creation.
 */
package unnamed;

import android.content.Context;
import android.preference.PreferenceManager;
import android.util.Log;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public final class PluginInventoryTask implements Runnable {
    public final int generation;
    public final int mode;
    public final PluginScheduler scheduler;

    public PluginInventoryTask(PluginScheduler pluginScheduler, int i, int i2) {
        this.mode = i2;
        this.scheduler = pluginScheduler;
        this.generation = i;
    }

    @Override
    public final void run() {
        int i = this.mode;
        int i2 = this.generation;
        PluginScheduler pluginScheduler = this.scheduler;
        switch (i) {
            case 0:
                // A failure from an older load is ignored once the scheduler's generation has
                // moved on.
                if (i2 == pluginScheduler.generation) {
                    pluginScheduler.stopRunning();
                    pluginScheduler.plugins = Collections.emptyList();
                    pluginScheduler.nextDueTimes.clear();
                    pluginScheduler.status = "storage_error";
                    pluginScheduler.refreshPreferenceCategories();
                    Log.w("AccessiMindLua", "Plugin runtime inventory unavailable");
                    return;
                }
                return;
            default:
                ArrayList arrayList = new ArrayList();
                try {
                    Context context = pluginScheduler.context;
                    Context protectedContext = context.createDeviceProtectedStorageContext();
                    // Preferences come from device-protected storage when such a context is
                    // available, else from the plain context.
                    pluginScheduler.prefs = PreferenceManager.getDefaultSharedPreferences(protectedContext != null ? protectedContext : context);
                    PluginStore pluginStore = new PluginStore(pluginScheduler.context, 0);
                    ArrayList records;
                    // Loading holds the shared PluginStore lock.
                    synchronized (PluginStore.LOCK) {
                        records = pluginStore.loadPlugins();
                    }
                    // One entry per command, e.g. plugins declaring 3 and 2 commands give 5
                    // entries.
                    for (PluginRecord pluginRecord : (ArrayList<PluginRecord>) records) {
                        for (CommandDefinition commandDefinition : (List<CommandDefinition>) CommandManifest.parse(pluginRecord.manifest).commands) {
                            arrayList.add(new PluginEntry(pluginRecord, commandDefinition));
                        }
                    }
                    pluginScheduler.mainHandler.post(new ResultPost(pluginScheduler, i2, arrayList, 6));
                    return;
                } catch (Exception e) {
                    // Any exception, including manifest parsing, reports failure instead of a
                    // partial list.
                    pluginScheduler.mainHandler.post(new PluginInventoryTask(pluginScheduler, i2, 0));
                    return;
                }
        }
    }
}

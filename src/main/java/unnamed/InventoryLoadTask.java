/*
 * Builds the plugin inventory on a worker thread and hands the outcome to the main handler. The
 * loading kind reads device-protected preferences, loads and snapshots stored plugins, and expands
 * each plugin into one LookupKey per ScriptChecker entry. It then posts a DispatchTask of kind 9,
 * or kind 0 of this class if anything throws. Both posted tasks carry the token and act only while
 * it still equals the owner's generation.
 */
package unnamed;

import android.content.Context;
import android.preference.PreferenceManager;
import android.util.Log;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public final class InventoryLoadTask implements Runnable {
    public final int kind;
    public final PluginAutomationManager owner;
    public final int token;

    public InventoryLoadTask(PluginAutomationManager owner, int token, int kind) {
        this.kind = kind;
        this.owner = owner;
        this.token = token;
    }

    @Override
    public final void run() {
        switch (this.kind) {
            case 0: {
                PluginAutomationManager owner = this.owner;
                int token = this.token;
                // A stale token means a newer load started, so this failure report is ignored.
                if (token != owner.generation) {
                    return;
                }
                owner.stopRunningPlugin();
                // On failure the manager is left with no plugins and state "storage_error" until a
                // later load succeeds.
                owner.plugins = Collections.EMPTY_LIST;
                owner.rateLimits.clear();
                owner.state = "storage_error";
                owner.refreshMenuCategories();
                Log.w("AccessiMindLua", "Plugin runtime inventory unavailable");
                return;
            }
            default: {
                PluginAutomationManager owner2 = this.owner;
                int token2 = this.token;
                ArrayList<LookupKey> plugins = new ArrayList<>();
                try {
                    Context base = owner2.context;
                    // Falls back to the base context when no device-protected context is returned.
                    Context storageContext = base.createDeviceProtectedStorageContext();
                    owner2.prefs =
                            PreferenceManager.getDefaultSharedPreferences(
                                    storageContext != null ? storageContext : base);
                    LuaPluginStore store = new LuaPluginStore(owner2.context);
                    ArrayList<PluginDescriptor> descriptors;
                    // Holding LuaStorage.LOCK across load and rebuild keeps the snapshot matching
                    // the descriptors just read.
                    synchronized (LuaStorage.LOCK) {
                        descriptors = store.loadInventory();
                        store.rebuildSnapshot(descriptors);
                    }
                    for (PluginDescriptor plugin : descriptors) {
                        // Example: a plugin whose check yields three entries adds three keys, all
                        // sharing that plugin.
                        for (PluginInfo info : (List<PluginInfo>) PermissionChecker.check(plugin.source).commands) {
                            plugins.add(new LookupKey(plugin, info));
                        }
                    }
                    owner2.mainHandler.post(new DispatchTask(owner2, token2, plugins, 9));
                    return;
                } catch (Exception e) {
                    owner2.mainHandler.post(new InventoryLoadTask(owner2, token2, 0));
                    return;
                }
            }
        }
    }
}

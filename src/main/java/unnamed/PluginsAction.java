/*
 * Dispatches the plugin screen's buttons, dialogs and background results through one Runnable
 * keyed by an action code. Codes that start background work set the activity's busy flag before
 * handing a task to its executor, and the completion codes clear it. Background loading posts its
 * outcome back through the main handler. Scheduler codes act on the shared PluginAutomationManager
 * instance rather than on the activity.
 */
package unnamed;

import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.os.Handler;

import com.ixlezo.accessimindreader.R;
import com.ixlezo.accessimindreader.plugins.PluginsActivity;

import java.util.ArrayList;

/**
 * Runs one step of the plugins screen chosen by action. Codes 13, 14, 15 and 18 check destroyed
 * before touching the UI, so they can be posted after the activity is gone.
 */
public final class PluginsAction implements Runnable {
    public final int action;
    public final PluginsActivity self;

    public PluginsAction(PluginsActivity self, int action) {
        this.action = action;
        this.self = self;
    }

    @Override
    public final void run() {
        final PluginsActivity a = self;
        switch (action) {
            case 0: {
                // A null from validatedPlugin skips the run; otherwise the plugin starts with an
                // empty input string.
                PluginDescriptor p = a.validatedPlugin();
                if (p != null) {
                    a.runPlugin(p, "");
                }
                break;
            }
            case 1: {
                PluginDescriptor p = a.validatedPlugin();
                if (p != null) {
                    // The source is stored before the document picker opens, so it is available
                    // when the result for request code 42 arrives; if no picker exists, a file
                    // error is shown instead.
                    a.pendingExportSource = p.source;
                    Intent intent = new Intent("android.intent.action.CREATE_DOCUMENT")
                            .setType("application/octet-stream").addCategory("android.intent.category.OPENABLE")
                            .putExtra("android.intent.extra.TITLE", "plugin.lua");
                    try {
                        a.startActivityForResult(intent, 42);
                    } catch (ActivityNotFoundException e) {
                        a.showError(R.string.plugins_file_error);
                    }
                }
                break;
            }
            case 2:
                a.cancelRunningTask();
                break;
            case 3:
                a.showDocs();
                break;
            case 4:
                a.confirmDiscard();
                break;
            case 5:
            case 16: {
                // Codes 5 and 16 both open the editor on a new descriptor filled with the default
                // name and example source.
                PluginDescriptor p = new PluginDescriptor();
                p.name = a.getString(R.string.plugins_default_name);
                p.source = a.getString(R.string.plugins_example_source);
                a.showEditor(p);
                break;
            }
            case 6:
                a.finish();
                break;
            case 7:
                a.openDocument();
                break;
            case 8: {
                // Suspending stops the local task and sets the shared scheduler's paused flag. It
                // also stops any running plugin and removes the pending tick from the main handler
                // so no queued tick fires. It then records the state as exactly suspended, which
                // code 10 reports.
                a.cancelRunningTask();
                PluginAutomationManager scheduler = PluginAutomationManager.instance;
                scheduler.paused = true;
                scheduler.stopRunningPlugin();
                scheduler.mainHandler.removeCallbacks(scheduler.pendingTick);
                scheduler.state = "suspended";
                a.showError(R.string.plugins_suspended);
                break;
            }
            case 9: {
                PluginAutomationManager scheduler = PluginAutomationManager.instance;
                // Resuming clears the paused flag and schedules the next tick, then confirms with
                // a message.
                scheduler.paused = false;
                scheduler.scheduleNextTick();
                a.showError(R.string.plugins_resumed);
                break;
            }
            case 10: {
                AlertDialog.Builder builder = new AlertDialog.Builder(a).setTitle(R.string.plugins_last_result);
                PluginAutomationManager scheduler = PluginAutomationManager.instance;
                // Map the scheduler's status prefix to a readable message
                int statusText = R.string.plugins_suspended;
                // Prefixes are tested in this order and the first match wins; for example, a state
                // of timeout: followed by details maps to the runtime error text, storage_error
                // must match exactly, exactly suspended keeps the initial text, and anything
                // unrecognised shows idle.
                if (scheduler.state.startsWith("success:")) {
                    statusText = R.string.plugins_completed;
                } else if (scheduler.state.startsWith("running:")) {
                    statusText = R.string.plugins_running;
                } else if (scheduler.state.startsWith("stopped:")) {
                    statusText = R.string.plugins_stopped;
                } else if (!scheduler.state.equals("suspended")) {
                    if (scheduler.state.startsWith("error:") || scheduler.state.startsWith("limit:")
                            || scheduler.state.startsWith("timeout:")
                            || scheduler.state.startsWith("worker_failed:")) {
                        statusText = R.string.plugins_runtime_error;
                    } else if (scheduler.state.equals("storage_error")) {
                        statusText = R.string.plugins_storage_error;
                    } else {
                        statusText = R.string.plugins_idle;
                    }
                }
                // The message lists the running label, the status text on the next line, and the
                // running package on a third line only when it is non-empty.
                builder.setMessage(new StringBuilder().append(scheduler.runningLabel).append("\n")
                                .append(scheduler.context.getString(statusText))
                                .append(scheduler.runningPackage.isEmpty() ? "" : "\n" + scheduler.runningPackage).toString())
                        .setPositiveButton(android.R.string.ok, null).show();
                break;
            }
            case 11:
                // Picks the folder for the plugin in the editor; the result comes back to
                // onActivityResult with request code 43.
                if (!a.busy && a.currentPlugin != null && a.requiresAudioFolder(a.currentPlugin.id)) {
                    a.pendingAudioFolderPlugin = a.currentPlugin.id;
                    try {
                        a.startActivityForResult(new Intent(Intent.ACTION_OPEN_DOCUMENT_TREE)
                                .addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_PERSISTABLE_URI_PERMISSION), 43);
                    } catch (ActivityNotFoundException e) {
                        a.pendingAudioFolderPlugin = null;
                        a.showError(R.string.plugins_file_error);
                    }
                    // The folder state is refreshed whether or not the picker could be launched,
                    // after the pending id has been cleared on failure.
                    a.refreshAudioFolderState();
                }
                break;
            case 12:
                // A null folder makes the background task revoke the plugin's grant.
                if (!a.busy && a.currentPlugin != null) {
                    // busy is set before the task is queued, so repeated taps fail the guard above
                    // while it stays set.
                    a.busy = true;
                    a.refreshAudioFolderState();
                    a.executor.execute(new TaskRunnable2(4, a, a.getApplicationContext(), null, a.currentPlugin.id));
                }
                break;
            case 13:
                // Case 19 posts this when loading fails. It does nothing if the activity was
                // destroyed in the meantime.
                if (!a.destroyed) {
                    a.showScreen("error");
                    a.addTextRes(R.string.plugins_storage_error);
                    // The close button reuses code 6, which finishes the activity.
                    a.addButtonRes(R.string.plugins_close, new PluginsAction(a, 6));
                }
                break;
            case 14:
                // Codes 14, 15 and 18 end an export. The flag is cleared even after destroy, but
                // the message is shown only while the activity is alive.
                a.busy = false;
                if (!a.destroyed) {
                    a.showError(R.string.plugins_exported);
                }
                break;
            case 15:
                a.busy = false;
                if (!a.destroyed) {
                    a.showError(R.string.plugins_file_error);
                }
                break;
            case 17:
                // Returns to the editor for the plugin being edited, or to the list when none is
                // open.
                if (a.currentPlugin != null) {
                    a.showEditor(a.currentPlugin);
                } else {
                    a.showList();
                }
                break;
            case 18:
                a.busy = false;
                if (!a.destroyed) {
                    a.showError(R.string.plugins_storage_error);
                }
                break;
            case 19: {
                // Results go through the main handler instead of touching the UI here. The store
                // is read under LuaStorage.LOCK, and any load failure becomes code 13.
                Handler h = a.mainHandler;
                try {
                    LuaPluginStore store = a.pluginStore;
                    ArrayList list;
                    synchronized (LuaStorage.LOCK) {
                        // Loading and rebuilding share one lock hold, so the snapshot is rebuilt
                        // from exactly the list that is posted.
                        list = store.loadInventory();
                        store.rebuildSnapshot(list);
                    }
                    // The loaded list reaches the UI through PluginsActivityTask with code 0.
                    h.post(new PluginsActivityTask(a, list, 0));
                } catch (Exception e) {
                    h.post(new PluginsAction(a, 13));
                }
                break;
            }
            case 20:
                // Asks before replacing the editor's text with the template; cancel dismisses
                // without any change.
                new AlertDialog.Builder(a).setMessage(R.string.plugins_template_replace)
                        .setPositiveButton(R.string.plugins_insert_template,
                                new TemplateInsertListener(a, 0))
                        .setNegativeButton(android.R.string.cancel, null)
                        .show();
                break;
            default: {
                PluginDescriptor p = a.validatedPlugin();
                // Starts only for a valid plugin while audioFolderPending is set and nothing is
                // busy. It cancels any running task, marks busy, then runs DispatchTask4 with code
                // 2 on the executor.
                if (p != null && a.audioFolderPending && !a.busy) {
                    a.cancelRunningTask();
                    a.busy = true;
                    a.executor.execute(new DispatchTask4(2, a, p, false));
                }
                break;
            }
        }
    }
}

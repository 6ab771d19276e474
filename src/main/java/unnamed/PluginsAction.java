package unnamed;

import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.os.Handler;

import com.ixlezo.accessimindreader.R;
import com.ixlezo.accessimindreader.plugins.PluginsActivity;

import java.util.ArrayList;

/**
 * Runs one step of the plugins screen chosen by action. Codes 11, 12, 13 and 15 check destroyed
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
                PluginInfo p = a.currentEditorPlugin();
                if (p != null) {
                    a.runPlugin(p, "");
                }
                break;
            }
            case 1: {
                PluginInfo p = a.currentEditorPlugin();
                if (p != null) {
                    // Kept on the activity because the document picker answers asynchronously;
                    // request code 42 marks this export in the result.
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
                a.closeSession();
                break;
            case 3:
                a.showDocs();
                break;
            case 4:
                a.confirmDiscard();
                break;
            case 5: {
                PluginInfo p = new PluginInfo();
                p.name = a.getString(R.string.plugins_default_name);
                p.source = a.getString(R.string.plugins_example_source);
                a.showEditor(p);
                break;
            }
            case 6:
                a.finish();
                break;
            case 7:
                a.openFilePicker();
                break;
            case 8: {
                a.closeSession();
                // Pausing, stopping the current run and removing the queued poll together leave
                // nothing running or pending. "suspended" is the exact status case 10 maps back to
                // the suspended message.
                PluginScheduler scheduler = PluginScheduler.INSTANCE;
                scheduler.paused = true;
                scheduler.stopCurrent();
                scheduler.handler.removeCallbacks(scheduler.pollRunnable);
                scheduler.status = "suspended";
                a.showError(R.string.plugins_suspended);
                break;
            }
            case 9: {
                PluginScheduler scheduler = PluginScheduler.INSTANCE;
                scheduler.paused = false;
                scheduler.scheduleNext();
                a.showError(R.string.plugins_resumed);
                break;
            }
            case 10: {
                AlertDialog.Builder builder = new AlertDialog.Builder(a).setTitle(R.string.plugins_last_result);
                PluginScheduler scheduler = PluginScheduler.INSTANCE;
                // Map the scheduler's status prefix to a readable message
                int statusText = R.string.plugins_suspended;
                if (scheduler.status.startsWith("success:")) {
                    statusText = R.string.plugins_completed;
                } else if (scheduler.status.startsWith("running:")) {
                    statusText = R.string.plugins_running;
                } else if (scheduler.status.startsWith("stopped:")) {
                    statusText = R.string.plugins_stopped;
                } else if (!scheduler.status.equals("suspended")) {
                    if (scheduler.status.startsWith("error:") || scheduler.status.startsWith("limit:")
                            || scheduler.status.startsWith("timeout:")
                            || scheduler.status.startsWith("worker_failed:")) {
                        statusText = R.string.plugins_runtime_error;
                    } else if (scheduler.status.equals("storage_error")) {
                        statusText = R.string.plugins_storage_error;
                    } else {
                        statusText = R.string.plugins_idle;
                    }
                }
                // The detail goes on its own line only when it is non-empty.
                builder.setMessage(new StringBuilder().append(scheduler.lastPluginName).append("\n")
                                .append(scheduler.context.getString(statusText))
                                .append(scheduler.lastDetail.isEmpty() ? "" : "\n" + scheduler.lastDetail).toString())
                        .setPositiveButton(android.R.string.ok, null).show();
                break;
            }
            case 11:
                // Case 16 posts this when loading fails. It does nothing if the activity was
                // destroyed in the meantime.
                if (!a.destroyed) {
                    a.showScreen("error");
                    a.addTextFromResource(R.string.plugins_storage_error);
                    a.addButtonFromResource(R.string.plugins_close, new PluginsAction(a, 6));
                }
                break;
            case 12:
                // Codes 12, 13 and 15 end an export. The flag is cleared even after destroy, but
                // the message is shown only while the activity is alive.
                a.exportInProgress = false;
                if (!a.destroyed) {
                    a.showError(R.string.plugins_exported);
                }
                break;
            case 13:
                a.exportInProgress = false;
                if (!a.destroyed) {
                    a.showError(R.string.plugins_file_error);
                }
                break;
            case 14:
                if (a.currentPlugin != null) {
                    a.showEditor(a.currentPlugin);
                } else {
                    a.showList();
                }
                break;
            case 15:
                a.exportInProgress = false;
                if (!a.destroyed) {
                    a.showError(R.string.plugins_storage_error);
                }
                break;
            case 16: {
                // Results go through the main handler instead of touching the UI here. The store
                // is read under PluginStore.LOCK, and any load failure becomes code 11.
                Handler h = a.mainHandler;
                try {
                    PluginStore store = a.helper;
                    ArrayList list;
                    synchronized (PluginStore.LOCK) {
                        list = store.loadPlugins();
                    }
                    h.post(new PluginsActivityTask(a, list, 0));
                } catch (Exception e) {
                    h.post(new PluginsAction(a, 11));
                }
                break;
            }
            case 17:
                new AlertDialog.Builder(a).setMessage(R.string.plugins_template_replace)
                        .setPositiveButton(R.string.plugins_insert_template,
                                new TemplateInsertListener(a, 0))
                        .setNegativeButton(android.R.string.cancel, null)
                        .show();
                break;
            default: {
                PluginInfo p = a.currentEditorPlugin();
                // Saving is skipped while an export is in progress. Setting the flag before
                // queuing the task means a second request is ignored until a case that clears the
                // flag runs.
                if (p != null && a.canSave && !a.exportInProgress) {
                    a.closeSession();
                    a.exportInProgress = true;
                    a.executor.execute(new PluginSaveTask(a, p, false));
                }
                break;
            }
        }
    }
}

/*
 * Carries one deferred action, chosen by kind, so it can be posted to a handler and run later with
 * a target, an int argument and a payload. Kinds 0 to 2 forward to focus and watcher routines on
 * the accessibility service. Kinds 3 and 4 deliver activity results through a result registry, and
 * 5 to 7 forward to navigator and gesture manager callbacks. Kind 8 moves accessibility focus into
 * an expanded node's big text, 9 installs a loaded plugin inventory, 10 returns a search result to
 * a plugin runner, 11 runs a completion, and any other kind resumes a backup action. target and
 * payload are cast per kind, so a kind paired with the wrong objects makes run throw
 * ClassCastException. The branches of kinds 3 to 5 (library copies) are kept in
 * DispatchTaskLibraryRoles and those of kinds 7 and 8 (other versions) in DispatchTaskUnplacedRoles.
 */
package unnamed;

import android.accessibilityservice.AccessibilityService;
import android.content.Intent;
import android.content.IntentSender;
import android.content.SharedPreferences;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.RemoteException;
import android.text.TextUtils;
import android.view.accessibility.AccessibilityNodeInfo;

import com.ixlezo.accessimind.AccessiMindAccessibilityService;
import com.ixlezo.accessimind.AmFocusNavigationEngine;
import com.ixlezo.accessimind.settings.GestureManager;
import com.ixlezo.accessimindreader.home.storage.SettingsBackupActivity;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public final class DispatchTask implements Runnable {
    /**
     * Selects the branch of run; values 0 to 11 have their own branch and every other value falls
     * to the backup branch.
     */
    public final int kind;
    public final Object target;
    public final int arg;
    public final Object payload;

    public DispatchTask(Object target, int arg, Object payload, int kind) {
        this.kind = kind;
        this.target = target;
        this.arg = arg;
        this.payload = payload;
    }

    /** Kind 11: runs the given completion. */
    public DispatchTask(Runnable completion) {
        this(completion, 0, null, 11);
    }

    /**
     * Same fields as the other constructor with the Object and int parameters swapped, so a call
     * can pass the payload before the int.
     */
    public DispatchTask(Object target, Object payload, int arg, int kind) {
        this.kind = kind;
        this.target = target;
        this.payload = payload;
        this.arg = arg;
    }

    @Override
    public final void run() {
        switch (this.kind) {
            case 11:
                ((Runnable) this.target).run();
                return;
            case 0:
                AccessiMindAccessibilityService.runFocusNavigation((AccessiMindAccessibilityService) this.target,
                        (AmFocusNavigationEngine) this.payload, this.arg);
                return;
            case 1:
                AccessiMindAccessibilityService.runRowFocus((AccessiMindAccessibilityService) this.target,
                        (RowFocusTask) this.payload, this.arg);
                return;
            case 2: {
                AccessiMindAccessibilityService service = (AccessiMindAccessibilityService) this.target;
                int arg = this.arg;
                AccessiMindAccessibilityService.runWebViewWatcher(service, (String) this.payload, arg);
                return;
            }
            case 6:
                ((GestureManager) this.target).applyGestureNames(this.arg,
                        (String[]) this.payload);
                return;
            case 9: {
                PluginAutomationManager manager = (PluginAutomationManager) this.target;
                // arg is the load generation the inventory was read for.
                int generation = this.arg;
                ArrayList plugins = (ArrayList) this.payload;
                // A token from a superseded load fails this check, and its inventory changes
                // nothing.
                if (generation == manager.generation) {
                    manager.stopRunningPlugin();
                    manager.plugins = Collections.unmodifiableList(plugins);
                    // Rate limits and per-plugin states belonged to the old inventory, so they are
                    // cleared with it.
                    manager.rateLimits.clear();
                    manager.nextDueTimes.clear();
                    // Moves the change listener to the preferences chosen by the loader only when
                    // they differ, so the same object never gets the listener twice.
                    if (manager.secondaryPrefs != manager.prefs) {
                        SharedPreferences previous = manager.secondaryPrefs;
                        if (previous != null) {
                            previous.unregisterOnSharedPreferenceChangeListener(manager.pollTask);
                        }
                        manager.secondaryPrefs = manager.prefs;
                        // prefs must be non-null here; InventoryLoadTask assigns it before posting
                        // kind 9.
                        manager.secondaryPrefs.registerOnSharedPreferenceChangeListener(manager.pollTask);
                    }
                    manager.loadPreferences();
                    manager.refreshMenuCategories();
                    manager.state = "loaded";
                    // If the service started before loading finished, the service_start event and
                    // startup plugins run now instead.
                    if (manager.serviceConnected) {
                        manager.dispatchTrigger("service_start", manager.currentPackage);
                        manager.scheduleNextTick();
                    }
                }
                return;
            }
            case 10: {
                SearchHolder searchHolder = (SearchHolder) this.target;
                String str = (String) this.payload;
                int i = this.arg;
                PluginRunner runner = (PluginRunner) searchHolder.runner;
                // Nothing is sent once the runner is closed or has no remote callback.
                if (!runner.closed && runner.remoteCallback != null) {
                    Bundle bundle = new Bundle();
                    bundle.putString("result", str);
                    bundle.putInt("request", i);
                    try {
                        // Message 3 carries the result text and the request number; a
                        // RemoteException only marks the runner as "error".
                        runner.sendMessage(3, bundle);
                    } catch (RemoteException e) {
                        runner.reportState("error", "");
                    }
                }
                return;
            }
            default: {
                SettingsBackupActivity activity = (SettingsBackupActivity) this.target;
                Runnable action = (Runnable) this.payload;
                int i = this.arg;
                ProfileManager connection = activity.backupManager;
                // While the profiles are still loading the task stays registered with the store,
                // which runs it again when the load ends.
                if (connection.profileState != null || !connection.initialized) {
                    // The task is taken off the store first, so it runs its action at most once.
                    DispatchTask pending = activity.pendingTask;
                    if (pending != null) {
                        connection.callbacks.remove(pending);
                        activity.pendingTask = null;
                    }
                    // With loaded profiles the action runs at once; a failed load ends the work
                    // with the message in arg.
                    if (connection.profileState != null) {
                        action.run();
                    } else {
                        activity.showMessageDialog(i);
                    }
                }
                return;
            }
        }
    }
}

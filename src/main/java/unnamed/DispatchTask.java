/*
 * Carries one deferred action, chosen by kind, so it can be posted to a handler and run later with
 * a target, an int argument and a payload. Kinds 0 to 2 forward to focus and watcher routines on
 * the accessibility service. Kinds 3 and 4 deliver activity results through a result registry, and
 * 5 to 7 forward to navigator and gesture manager callbacks. Kind 8 moves accessibility focus into
 * an expanded node's big text, 9 installs a loaded plugin inventory, 10 returns a search result to
 * a plugin runner, 11 runs a completion, and any other kind resumes a backup action. target and
 * payload are cast per kind, so a kind paired with the wrong objects makes run throw
 * ClassCastException.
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
            case 3: {
                // Here arg is a request code and the payload an ImmediateResult whose value is
                // handed on.
                ResultRegistry registry = (ComponentResultRegistry) this.target;
                int arg = this.arg;
                Object value = ((ImmediateResult) this.payload).value;
                // An unknown request code maps to a null key, and the result is then dropped.
                String key = (String) registry.keyStack.get(arg);
                if (key != null) {
                    LaunchRecord record = (LaunchRecord) registry.launchers.get(key);
                    // With no callback registered yet, the value is parked in pendingResults; with
                    // one, it is delivered only if the key could be removed from deliverableKeys,
                    // so one removal allows one delivery.
                    if ((record != null ? record.callback : null) == null) {
                        registry.undeliveredKeys.remove(key);
                        registry.pendingResults.put(key, value);
                    } else {
                        ActivityResultCallback callback = record.callback;
                        if (registry.deliverableKeys.remove(key)) {
                            callback.onActivityResult(value);
                        }
                    }
                }
                return;
            }
            case 4: {
                ResultRegistry registry = (ComponentResultRegistry) this.target;
                int arg = this.arg;
                IntentSender.SendIntentException exception =
                        (IntentSender.SendIntentException) this.payload;
                // A failed IntentSender launch is reported through the normal dispatchResult path
                // as result code 0, with the exception attached under the intent-sender extra.
                registry.dispatchResult(arg, 0,
                        new Intent()
                                .setAction("androidx.activity.result.contract.action.INTENT_SENDER_REQUEST")
                                .putExtra(
                                        "androidx.activity.result.contract.extra.SEND_INTENT_EXCEPTION",
                                        exception));
                return;
            }
            case 5: {
                BrailleNavigator navigator = (BrailleNavigator) this.target;
                int arg = this.arg;
                // Kind 5 passes arg and payload to the navigator's callbacks without changing
                // them.
                Object value = this.payload;
                ((NavigatorCallbacks) navigator.callbacks).postEvent(arg, value);
                return;
            }
            case 6:
                GestureManager.applyGestureNames((GestureManager) this.target, this.arg,
                        (String[]) this.payload);
                return;
            case 7:
                GestureManager.applyCapturedGesture((GestureManager) this.target,
                        (String) this.payload, this.arg);
                return;
            case 8: {
                AccessibilityService service = (AccessibilityService) this.target;
                AccessibilityNodeInfo node = (AccessibilityNodeInfo) this.payload;
                // Here arg is a minimum height in pixels and the payload is the node to act on.
                int minHeight = this.arg;
                try {
                    // refresh returns false once the node is gone, so a stale or hidden node ends
                    // the task without touching focus.
                    if (!node.refresh() || !node.isVisibleToUser()) {
                        return;
                    }
                    // Without a collapse action, only nodes taller than minHeight are handled
                    if (!node.getActionList().contains(AccessibilityNodeInfo.AccessibilityAction.ACTION_COLLAPSE)) {
                        Rect rect = new Rect();
                        node.getBoundsInScreen(rect);
                        // Example: minHeight 200 and bounds 150 pixels tall ends the task, while
                        // 250 continues; nodes offering ACTION_COLLAPSE skip this height test.
                        if (rect.height() <= minHeight) {
                            return;
                        }
                    }
                    // 2 = FOCUS_ACCESSIBILITY
                    AccessibilityNodeInfo focused = service.findFocus(2);
                    // Focus is moved only when accessibility focus, resolved through
                    // NodeInfoUtils.resolveTarget, already sits on this node, so focus held
                    // elsewhere is left alone.
                    boolean focusedOnNode = false;
                    try {
                        if (NodeInfoUtils.isValid(focused)) {
                            AccessibilityNodeInfo focusTarget = NodeInfoUtils.resolveTarget(focused);
                            try {
                                focusedOnNode = node.equals(focusTarget);
                            } finally {
                                if (focusTarget != null) {
                                    focusTarget.recycle();
                                }
                            }
                        }
                    } catch (Throwable t) {
                        if (focused != null) {
                            focused.recycle();
                        }
                        throw t;
                    }
                    // The focused node is recycled on both the normal path and the throwing path
                    // above.
                    if (focused != null) {
                        focused.recycle();
                    }
                    if (!focusedOnNode) {
                        return;
                    }
                    // Searches inside the node for the framework big_text view id.
                    List<AccessibilityNodeInfo> bigTexts =
                            node.findAccessibilityNodeInfosByViewId("android:id/big_text");
                    boolean movedToBigText = false;
                    try {
                        // The first candidate in the same window that is visible, enabled, has
                        // text and accepts focus wins; the break stops further focus attempts.
                        for (AccessibilityNodeInfo candidate : bigTexts) {
                            // 64 = ACTION_ACCESSIBILITY_FOCUS
                            if (candidate.getWindowId() == node.getWindowId()
                                    && candidate.isVisibleToUser() && candidate.isEnabled()
                                    && !TextUtils.isEmpty(candidate.getText())
                                    && candidate.performAction(64)) {
                                movedToBigText = true;
                                break;
                            }
                        }
                    } finally {
                        // Every returned candidate is recycled, including those never tried.
                        for (AccessibilityNodeInfo candidate : bigTexts) {
                            candidate.recycle();
                        }
                    }
                    // Without a usable big_text child, focus goes to the node itself.
                    if (!movedToBigText) {
                        node.performAction(64);
                    }
                } catch (IllegalStateException ignored) {
                    // ignored
                } finally {
                    // The node is recycled here whatever happened, so the caller gives up the node
                    // it posted.
                    node.recycle();
                }
                return;
            }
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
                    manager.pluginStates.clear();
                    // Moves the change listener to the preferences chosen by the loader only when
                    // they differ, so the same object never gets the listener twice.
                    if (manager.activePrefs != manager.prefs) {
                        SharedPreferences previous = manager.activePrefs;
                        if (previous != null) {
                            previous.unregisterOnSharedPreferenceChangeListener(manager.prefsListener);
                        }
                        manager.activePrefs = manager.prefs;
                        // prefs must be non-null here; InventoryLoadTask assigns it before posting
                        // kind 9.
                        manager.activePrefs.registerOnSharedPreferenceChangeListener(manager.prefsListener);
                    }
                    manager.applyPreferences();
                    manager.refreshMenuCategories();
                    manager.state = "loaded";
                    // If the service started before loading finished, the service_start event and
                    // startup plugins run now instead.
                    if (manager.serviceStarted) {
                        manager.dispatchEvent("service_start", manager.startEventData);
                        manager.runStartupPlugins();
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

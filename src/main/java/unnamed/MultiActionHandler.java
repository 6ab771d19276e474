/*
 * Serves several unrelated callbacks from one class. The kind field picks a branch only in
 * onPreferenceChange; every other method casts target to the one type it expects. Those roles are
 * opening a system timer screen, saving an auto-scroll preference or forwarding a change, gating
 * node filtering on a condition, reporting plugin results, grouping strings into per-key sets, and
 * sending a blocking request to the Lua worker. A handler built for one role throws
 * ClassCastException if called in another.
 */
package unnamed;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.os.RemoteException;
import android.os.SystemClock;
import android.view.View;
import android.view.ViewGroup;
import android.view.accessibility.AccessibilityNodeInfo;
import android.widget.TextView;
import android.widget.Toast;

import androidx.preference.Preference;

import com.google.android.accessibility.braille.brailledisplay.settings.AutoScrollActivity;
import com.google.android.accessibility.brailleime.BrailleIme;
import com.ixlezo.accessimindreader.R;
import com.ixlezo.accessimindreader.plugins.LuaWorkerService;
import com.ixlezo.accessimindreader.plugins.PluginsActivity;
import com.ixlezo.accessimindsdk.host.announcements.ui.ReaderTimerPreferenceFragment;

import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

public final class MultiActionHandler implements PreferenceChangeListener2, PluginFinishListener, NodeFilter, PreferenceFilter {
    /**
     * Read only by onPreferenceChange: 1 saves the auto-scroll setting, any other value forwards
     * the change.
     */
    public final int kind;
    public final Object target;

    public MultiActionHandler(int i, Object obj) {
        this.kind = i;
        this.target = obj;
    }

    @Override
    public boolean matches(Preference preference) {
        // Tries SET_TIMER, then SHOW_ALARMS if no activity handles it or permission is denied;
        // only when both fail does a toast appear and false return.
        ReaderTimerPreferenceFragment readerTimerPreferenceFragment = (ReaderTimerPreferenceFragment) this.target;
        try {
            readerTimerPreferenceFragment.startActivity(new Intent("android.intent.action.SET_TIMER").addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
            return true;
        } catch (ActivityNotFoundException | SecurityException e) {
            try {
                readerTimerPreferenceFragment.startActivity(new Intent("android.intent.action.SHOW_ALARMS").addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
                return true;
            } catch (ActivityNotFoundException | SecurityException e2) {
                Toast.makeText(readerTimerPreferenceFragment.requireContext(), R.string.reader_timer_system_unavailable, Toast.LENGTH_SHORT).show();
                return false;
            }
        }
    }

    @Override
    public boolean onPreferenceChange(Preference preference, Object obj) {
        switch (this.kind) {
            case 1:
                Context context = ((AutoScrollActivity.AutoScrollFragment) this.target).getHostContext();
                // obj must be a Boolean; a null value fails on unboxing.
                boolean enabled = ((Boolean) obj).booleanValue();
                NotificationHelper.getPreferences(context).edit()
                        .putBoolean(context.getString(R.string.pref_bd_auto_adjust_duration_enable_key), enabled).apply();
                return true;
            default:
                ((PreferenceChangeListener2) this.target).onPreferenceChange(preference, obj);
                return false;
        }
    }

    @Override
    public boolean accepts(AccessibilityNodeInfo accessibilityNodeInfo) {
        // The node is ignored; the answer depends only on the condition's current state.
        return ((ConditionalMatcher) this.target).condition.getAsBoolean();
    }

    @Override
    public void onPluginFinished(String status, String detail) {
        PluginsActivity pluginsActivity = (PluginsActivity) this.target;
        // Busy flag and running task are cleared before the destroyed check, so a run finishing
        // after destruction still frees the manager.
        PluginAutomationManager.instance.busy = false;
        pluginsActivity.runningTask = null;
        if (pluginsActivity.destroyed) {
            return;
        }
        // Example: "stopped" gives plugins_stopped, "limit" or "timeout" give plugins_limit, and
        // any other status, null included, gives plugins_runtime_error.
        int messageId = "success".equals(status) ? R.string.plugins_completed : "stopped".equals(status) ? R.string.plugins_stopped : ("limit".equals(status) || "timeout".equals(status)) ? R.string.plugins_limit : R.string.plugins_runtime_error;
        pluginsActivity.showError(messageId);
        // detail must be non-null. An empty detail leaves only the status string.
        if (detail.isEmpty()) {
            return;
        }
        // With no status view, only the message from showError remains.
        TextView textView = pluginsActivity.statusView;
        if (textView != null) {
            textView.setText(pluginsActivity.getString(messageId) + '\n' + detail);
        }
    }

    public void addEntry(int i, String str) {
        // Keys are boxed ints; an empty string is ignored, while a null one throws on isEmpty.
        HashMap map = (HashMap) this.target;
        if (str.isEmpty()) {
            return;
        }
        ((LinkedHashSet) map.computeIfAbsent(i, new SwitchFunction(21))).add(str);
    }

    public String sendRequest(String method, String args) throws RemoteException, InterruptedException, TimeoutException {
        LuaWorkerService luaWorkerService = (LuaWorkerService) this.target;
        // The incremented counter is the request id, so requestCount 4 sends request 5.
        int i = luaWorkerService.requestCount + 1;
        luaWorkerService.requestCount = i;
        luaWorkerService.activeRequestId = i;
        // Clearing drops replies left over from earlier requests before this one is sent.
        luaWorkerService.taskQueue.clear();
        Bundle bundle = new Bundle();
        bundle.putString("method", method);
        bundle.putString("args", args);
        bundle.putInt("request", i);
        try {
            Message messageObtain = Message.obtain(null, 2);
            messageObtain.setData(bundle);
            // The worker is expected to answer through serviceMessenger, whose replies end up in
            // taskQueue.
            messageObtain.replyTo = luaWorkerService.serviceMessenger;
            luaWorkerService.clientMessenger.send(messageObtain);
            // One 4000 ms deadline covers the whole wait, not each poll.
            long jUptimeMillis = SystemClock.uptimeMillis() + 4000;
            // Skip stale replies until the one for this request arrives or the deadline passes.
            while (true) {
                // Remaining time is recomputed each pass so stale replies cannot extend the wait;
                // a stale reply at 1500 ms leaves 2500 ms for the next poll.
                long jUptimeMillis2 = jUptimeMillis - SystemClock.uptimeMillis();
                if (jUptimeMillis2 <= 0) {
                    throw new TimeoutException();
                }
                LuaReply reply = (LuaReply) luaWorkerService.taskQueue.poll(jUptimeMillis2, TimeUnit.MILLISECONDS);
                if (reply == null) {
                    throw new TimeoutException();
                }
                if (reply.requestId == i) {
                    return reply.result;
                }
            }
        } finally {
            // Runs on return, timeout or interruption alike, marking no request as active.
            luaWorkerService.activeRequestId = -1;
        }
    }
}

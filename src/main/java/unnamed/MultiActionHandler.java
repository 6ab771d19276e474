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

/**
 * One object serves several callback interfaces. kind picks the branch where a method has more
 * than one, and target is cast to the type that branch expects. A mismatched kind and target fails
 * with ClassCastException.
 */
public final class MultiActionHandler implements PreferenceChangeListener2, SourceProvider, NodeCondition, InsetsListener, DeferredValue, PluginResultListener, ConnectionListener, NodeFilter, PreferenceFilter {
    public final int kind;
    public final Object target;

    public MultiActionHandler(int i, Object obj) {
        this.kind = i;
        this.target = obj;
    }

    @Override
    public boolean matches(Preference preference) {
        // Tries the timer intent first, then the alarms screen. Only if both throw
        // ActivityNotFoundException or SecurityException is a toast shown and false returned.
        ReaderTimerPreferenceFragment readerTimerPreferenceFragment = (ReaderTimerPreferenceFragment) this.target;
        try {
            readerTimerPreferenceFragment.startActivity(new Intent("android.intent.action.SET_TIMER").addFlags(268435456));
            return true;
        } catch (ActivityNotFoundException | SecurityException e) {
            try {
                readerTimerPreferenceFragment.startActivity(new Intent("android.intent.action.SHOW_ALARMS").addFlags(268435456));
                return true;
            } catch (ActivityNotFoundException | SecurityException e2) {
                Toast.makeText(readerTimerPreferenceFragment.requireContext(), R.string.reader_timer_system_unavailable, 0).show();
                return false;
            }
        }
    }

    @Override
    public Context getContext() {
        return ((Job) this.target).context;
    }

    @Override
    public boolean onPreferenceChange(Preference preference, Object obj) {
        // kind 1 stores the value and accepts the change. Any other kind forwards to target and
        // returns false, so the preference does not persist the value itself.
        switch (this.kind) {
            case 1:
                Context context = ((AutoScrollActivity.AutoScrollFragment) this.target).getHostContext();
                // obj must be a Boolean; any other type throws ClassCastException.
                boolean zBooleanValue = ((Boolean) obj).booleanValue();
                NotificationHelper.getPreferences(context).edit()
                        .putBoolean(context.getString(R.string.pref_bd_auto_adjust_duration_enable_key), zBooleanValue).apply();
                return true;
            default:
                ((PreferenceChangeListener2) this.target).onPreferenceChange(preference, obj);
                return false;
        }
    }

    @Override
    public boolean accepts(AccessibilityNodeInfo accessibilityNodeInfo) {
        return ((ConditionalMatcher) this.target).condition.getAsBoolean();
    }

    @Override
    public Object create() {
        // kind 7 calls a no-arg Constructor held in target. Any other kind passes target, a Class,
        // to InstanceAllocator.DEFAULT.
        switch (this.kind) {
            case 7:
                Constructor<Object> constructor = (Constructor) this.target;
                try {
                    return constructor.newInstance(null);
                } catch (InstantiationException e) {
                    throw new RuntimeException("Failed to invoke constructor '" + ReflectionUtil.constructorDescription(constructor) + "' with no args", e);
                } catch (InvocationTargetException e2) {
                    // Reports the constructor's own exception rather than the reflective wrapper.
                    ThrowHelper.throwRuntimeWithThrowable("Failed to invoke constructor '" + ReflectionUtil.constructorDescription(constructor) + "' with no args", e2.getCause());
                    return null;
                } catch (IllegalAccessException e3) {
                    PlatformReflection platformReflection = ReflectionUtil.platformHelper;
                    ThrowHelper.throwRuntimeWithThrowable("Unexpected IllegalAccessException occurred (Gson 2.14.0). Certain ReflectionAccessFilter features require Java >= 9 to work correctly. If you are not using ReflectionAccessFilter, report this to the Gson maintainers.", e3);
                    return null;
                }
            default:
                Class cls = (Class) this.target;
                try {
                    return InstanceAllocator.DEFAULT.allocate(cls);
                } catch (Exception e4) {
                    throw new RuntimeException("Unable to create instance of " + cls + ". Registering an InstanceCreator or a TypeAdapter for this type, or adding a no-args constructor may fix this problem.", e4);
                }
        }
    }

    @Override
    public void onPluginFinished(String str, String str2) {
        PluginsActivity pluginsActivity = (PluginsActivity) this.target;
        // The run state is cleared before the destroyed check, so a closed activity still frees
        // the running slot.
        PluginRunState.current.running = false;
        pluginsActivity.runningSession = null;
        if (pluginsActivity.destroyed) {
            return;
        }
        // "success", "stopped", and "limit" or "timeout" each map to their own string. Anything
        // else, including null, counts as a runtime error.
        int iB = "success".equals(str) ? R.string.plugins_completed : "stopped".equals(str) ? R.string.plugins_stopped : ("limit".equals(str) || "timeout".equals(str)) ? R.string.plugins_limit : R.string.plugins_runtime_error;
        pluginsActivity.showStatus(iB);
        // str2 must be non-null. An empty detail leaves only the status string.
        if (str2.isEmpty()) {
            return;
        }
        TextView textView = pluginsActivity.statusView;
        if (textView != null) {
            textView.setText(pluginsActivity.getString(iB) + '\n' + str2);
        }
    }

    public void addEntry(int i, String str) {
        HashMap map = (HashMap) this.target;
        // Empty strings are skipped. The cast assumes each key maps to a LinkedHashSet, so a
        // duplicate string for a key is stored once, in first-seen order.
        if (str.isEmpty()) {
            return;
        }
        ((LinkedHashSet) map.computeIfAbsent(i, new SwitchFunction(21))).add(str);
    }

    public String sendRequest(String str, String str2) throws RemoteException, InterruptedException, TimeoutException {
        LuaWorkerService luaWorkerService = (LuaWorkerService) this.target;
        // Each call takes a fresh id. The queue is cleared before sending so replies already
        // waiting from earlier requests are not read.
        int i = luaWorkerService.pendingCount + 1;
        luaWorkerService.pendingCount = i;
        luaWorkerService.currentRequestId = i;
        luaWorkerService.requestQueue.clear();
        Bundle bundle = new Bundle();
        bundle.putString("method", str);
        bundle.putString("args", str2);
        bundle.putInt("request", i);
        try {
            Message messageObtain = Message.obtain(null, 2);
            messageObtain.setData(bundle);
            messageObtain.replyTo = luaWorkerService.messenger;
            luaWorkerService.clientMessenger.send(messageObtain);
            // One 4000 ms uptime deadline covers every poll, so stale replies do not extend the
            // wait.
            long jUptimeMillis = SystemClock.uptimeMillis() + 4000;
            // Skip stale replies until the one for this request arrives or the deadline passes.
            while (true) {
                long jUptimeMillis2 = jUptimeMillis - SystemClock.uptimeMillis();
                if (jUptimeMillis2 <= 0) {
                    throw new TimeoutException();
                }
                WorkerReply reply = (WorkerReply) luaWorkerService.requestQueue.poll(jUptimeMillis2, TimeUnit.MILLISECONDS);
                if (reply == null) {
                    throw new TimeoutException();
                }
                if (reply.requestId == i) {
                    return reply.payload;
                }
            }
        } finally {
            // Reset to -1 whether the call returns, times out or fails to send, marking no request
            // in flight.
            luaWorkerService.currentRequestId = -1;
        }
    }

    @Override
    public HandlerSource getSource() {
        return (HandlerSource) this.target;
    }

    @Override
    public WindowInsetsState onApplyWindowInsets(View view, WindowInsetsState insets) {
        switch (this.kind) {
            case 4:
                View view2 = (View) this.target;
                BrailleIme brailleIme = BrailleIme.instance;
                Event2 imeInsets = insets.impl.getInsets(64);
                ViewGroup.LayoutParams layoutParams = view2.getLayoutParams();
                // Layout params are reset only when the height actually differs, avoiding a
                // relayout on every insets pass.
                if (layoutParams.height != imeInsets.bottom) {
                    layoutParams.height = imeInsets.bottom;
                    view2.setLayoutParams(layoutParams);
                }
                return insets;
            default:
                KeyboardView keyboardView = (KeyboardView) this.target;
                Event2 systemInsets = insets.impl.getInsets(2);
                // requestLayout runs only when the bottom inset changes.
                if (keyboardView.bottomInset != systemInsets.bottom) {
                    keyboardView.bottomInset = systemInsets.bottom;
                    keyboardView.requestLayout();
                }
                return insets;
        }
    }
}

/*
 * Single callback object implementing many listener interfaces: kind chooses which behaviour a
 * shared method runs, and owner is the object each branch casts and acts on. Methods without a
 * switch assume one owner type whatever kind is, so a dispatcher must only be registered for
 * callbacks that match its owner. It covers preference changes and clicks, accessibility node
 * clicks, reflective instance creation, plugin completion, a blocking request to a Lua worker, and
 * window insets handling.
 */
package unnamed;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Looper;
import android.os.Message;
import android.os.RemoteException;
import android.os.SystemClock;
import android.text.TextUtils;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.accessibility.AccessibilityNodeInfo;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.graphics.Insets;
import androidx.core.view.OnApplyWindowInsetsListener;
import androidx.core.view.WindowInsetsCompat;
import androidx.preference.Preference;

import com.google.gson.internal.ObjectConstructor;
import com.google.gson.internal.UnsafeAllocator;
import com.google.gson.internal.reflect.ReflectionHelper;

import com.google.android.accessibility.braille.brailledisplay.settings.AutoScrollActivity;
import com.google.android.accessibility.brailleime.BrailleIme;
import com.ixlezo.accessimind.SelectorQuickOptionsHelper;
import com.ixlezo.accessimind.labeling.AutomaticLabelManager;
import com.ixlezo.accessimindreader.R;
import com.ixlezo.accessimindreader.home.settings.ReaderMenuSettingsActivity;
import com.ixlezo.accessimindreader.plugins.LuaWorkerService;
import com.ixlezo.accessimindreader.plugins.PhoneApplication;
import com.ixlezo.accessimindreader.plugins.PluginsActivity;
import com.ixlezo.accessimindsdk.host.AbstractReaderHost;
import com.ixlezo.accessimindsdk.host.ReaderActionListSupplier;
import com.ixlezo.accessimindsdk.host.ReaderContext;
import com.ixlezo.accessimindsdk.host.announcements.ui.ReaderTimerPreferenceFragment;

import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

public final class CallbackDispatcher2 implements ValidatorCallback, PluginFinishListener, ContextSource, NodeActionCallback, HostSource, MenuItem.OnMenuItemClickListener, OnApplyWindowInsetsListener, ObjectConstructor, PreferenceChangeListener2, Preference.OnPreferenceClickListener, AutomaticLabelManager.ScreenAnalysisCallback, KeyedStringCollector {
    /**
     * Selects the branch in methods that switch on it; any value not listed falls to that method's
     * default case.
     */
    public final int kind;
    /**
     * Target of every branch; its runtime type must match what the chosen kind casts it to, or a
     * ClassCastException follows.
     */
    public final Object owner;

    public CallbackDispatcher2(int i, Object obj) {
        this.kind = i;
        this.owner = obj;
    }

    @Override
    public boolean onPreferenceChange(Preference preference, Object obj) {
        switch (this.kind) {
            case 1:
                Context context = ((AutoScrollActivity.AutoScrollFragment) this.owner).e();
                // Stores the new boolean at once and returns true, so the preference keeps the
                // value.
                boolean enabled = (Boolean) obj;
                BrailleUserPreferences.getSharedPreferences(context).edit().putBoolean(context.getString(R.string.pref_bd_auto_adjust_duration_enable_key), enabled).apply();
                return true;
            case 5:
                ((ValidatorCallback) this.owner).onPreferenceChange(preference, obj);
                return false;
            default:
                PhoneApplication phoneApplication = (PhoneApplication) this.owner;
                String langCode = (String) obj;
                // The new language code is accepted only if reading it back after saving gives the
                // same string.
                SelectorQuickOptionsHelper.saveTargetLangCode(phoneApplication, langCode);
                return NullChecks.areEqual(SelectorQuickOptionsHelper.getSavedTargetLangCode(phoneApplication), langCode);
        }
    }

    @Override
    public boolean onPreferenceClick(Preference preference) {
        switch (this.kind) {
            case 23:
                ((ReaderMenuSettingsActivity.Page) this.owner).mReturnFocus = preference.getKey();
                return false;
            default:
                ReaderTimerPreferenceFragment readerTimerPreferenceFragment = (ReaderTimerPreferenceFragment) this.owner;
                // Prefer the timer screen, fall back to the alarms screen.
                try {
                    readerTimerPreferenceFragment.startActivity(new Intent("android.intent.action.SET_TIMER").addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
                } catch (ActivityNotFoundException | SecurityException e) {
                    try {
                        readerTimerPreferenceFragment.startActivity(new Intent("android.intent.action.SHOW_ALARMS").addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
                    } catch (ActivityNotFoundException | SecurityException e2) {
                        // Reached only when neither intent could be started; the user sees a toast
                        // and the click is reported as unhandled.
                        Toast.makeText(readerTimerPreferenceFragment.requireContext(), R.string.reader_timer_system_unavailable, Toast.LENGTH_SHORT).show();
                        return false;
                    }
                }
                return true;
        }
    }

    @Override
    public boolean performAutoAction(AccessibilityNodeInfo accessibilityNodeInfo) {
        switch (this.kind) {
            case 19:
                ReadMoreClicker readMoreClicker = (ReadMoreClicker) this.owner;
                ReaderContext abstractReaderHost = readMoreClicker.host;
                boolean clicked = false;
                // Clicks are attempted only on the main thread while the host is ready; otherwise
                // false is returned without touching any node.
                if (Looper.myLooper() == Looper.getMainLooper() && abstractReaderHost.isReady()) {
                    try {
                        // A node that is passed in is used as it is; otherwise the current focus
                        // view is used, and it must itself hold accessibility focus.
                        AccessibilityNodeInfo target = accessibilityNodeInfo != null ? accessibilityNodeInfo : abstractReaderHost.service.getFocusView();
                        if (ReadMoreClicker.isInteractable(target) && (accessibilityNodeInfo != null || target.isAccessibilityFocused())) {
                            // A non-zero click action is performed directly; when there is none, a
                            // node with children goes through clickNode.
                            int action = ReadMoreClicker.findClickableAction(target, false);
                            if (action != 0) {
                                clicked = target.performAction(action);
                            } else if (target.getChildCount() > 0) {
                                clicked = ReadMoreClicker.clickReadMoreChild(target);
                            } else if (!target.isClickable() && !TextUtils.isEmpty(target.getText())) {
                                // Plain text nodes are clicked through their parent when it lives in the same window and package.
                                AccessibilityNodeInfo parent = Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU ? target.getParent(0) : target.getParent();
                                if (parent != null) {
                                    boolean parentClicked;
                                    try {
                                        parentClicked = ReadMoreClicker.isInteractable(parent) && parent.getWindowId() == target.getWindowId() && TextUtils.equals(parent.getPackageName(), target.getPackageName()) && ReadMoreClicker.clickReadMoreChild(parent);
                                    } finally {
                                        // The parent obtained here is recycled whether or not the
                                        // click succeeds.
                                        parent.recycle();
                                    }
                                    clicked = parentClicked;
                                }
                            }
                        }
                    } catch (RuntimeException unused) {
                    }
                }
                // Any RuntimeException during the attempt leaves clicked false, so callers only
                // ever see success or failure.
                return clicked;
            case 20:
                ReaderContext labelOwner = ((ReaderActionListSupplier) this.owner).owner;
                AutomaticLabelManager.getInstance(labelOwner).forceAnalyzeFocusedNodeAsync(labelOwner.service, accessibilityNodeInfo);
                return true;
            default:
                // Other kinds start the plug-in of the menu item.
                return ((PluginCommand) this.owner).action.getAsBoolean();
        }
    }

    @Override
    public Context getContext() {
        // Returns the context held by the owning ContextBinding, whatever kind is.
        return ((ContextBinding) this.owner).context;
    }

    @Override
    public Object construct() {
        switch (this.kind) {
            case 7:
                Constructor constructor = (Constructor) this.owner;
                try {
                    // Passing null as the varargs array calls the constructor with no arguments.
                    return constructor.newInstance(null);
                } catch (InstantiationException e2) {
                    throw new RuntimeException("Failed to invoke constructor '" + ReflectionHelper.constructorToString(constructor) + "' with no args", e2);
                } catch (InvocationTargetException e3) {
                    // A failure thrown inside the constructor is passed on as its cause through
                    // HookDispatcher; the trailing return null is reached only if that helper
                    // returns.
                    HookDispatcher.throwRuntimeCause("Failed to invoke constructor '" + ReflectionHelper.constructorToString(constructor) + "' with no args", e3.getCause());
                } catch (IllegalAccessException e4) {
                    RuntimeException filter = ReflectionHelper.createExceptionForUnexpectedIllegalAccess(e4);
                    HookDispatcher.throwRuntimeCause("Unexpected IllegalAccessException occurred (Gson 2.14.0). Certain ReflectionAccessFilter features require Java >= 9 to work correctly. If you are not using ReflectionAccessFilter, report this to the Gson maintainers.", e4);
                }
                return null;
            default:
                Class cls = (Class) this.owner;
                try {
                    // Any failure to create the instance is rethrown with the class name and hints
                    // on how to register a creator.
                    return UnsafeAllocator.INSTANCE.newInstance(cls);
                } catch (Exception e) {
                    throw new RuntimeException("Unable to create instance of " + cls + ". Registering an InstanceCreator or a TypeAdapter for this type, or adding a no-args constructor may fix this problem.", e);
                }
        }
    }

    @Override
    public void onPluginFinished(String status, String detail) {
        int messageId;
        PluginsActivity pluginsActivity = (PluginsActivity) this.owner;
        int i2 = PluginsActivity.DEFAULT_FLAG;
        // The busy flag and running task are cleared before the destroyed check, so a finished
        // plugin frees the automation state even after the activity is gone.
        PluginAutomationManager.instance.busy = false;
        pluginsActivity.runningTask = null;
        if (pluginsActivity.destroyed) {
            return;
        }
        // Each status maps to a message: success, stopped, limit or timeout (both of which share
        // the limit message), and anything else maps to runtime error. For example, timeout shows
        // plugins_limit.
        if ("success".equals(status)) {
            messageId = R.string.plugins_completed;
        } else if ("stopped".equals(status)) {
            messageId = R.string.plugins_stopped;
        } else if (!"limit".equals(status) && !"timeout".equals(status)) {
            messageId = R.string.plugins_runtime_error;
        } else {
            messageId = R.string.plugins_limit;
        }
        pluginsActivity.showError(messageId);
        // Non-empty detail text is shown on its own line below the message, when the status view
        // exists.
        if (!detail.isEmpty()) {
            TextView textView = pluginsActivity.statusView;
            if (textView != null) {
                textView.setText(pluginsActivity.getString(messageId) + "\n" + detail);
            }
        }
    }

    public void addToSetForKey(int i, String str) {
        HashMap hashMap = (HashMap) this.owner;
        // Empty strings are ignored; the set for a key is created on first use, and a repeated
        // string is stored once.
        if (!str.isEmpty()) {
            ((LinkedHashSet) hashMap.computeIfAbsent(Integer.valueOf(i), new SwitchFunction(21))).add(str);
        }
    }

    public String invokeLuaMethod(String method, String args) throws RemoteException, InterruptedException, TimeoutException {
        LuaWorkerService luaWorkerService = (LuaWorkerService) this.owner;
        // Each call takes a new request id and marks it active, and stale replies left in the
        // queue are dropped before the request is sent.
        final int i = luaWorkerService.requestCount + 1;
        luaWorkerService.requestCount = i;
        luaWorkerService.activeRequestId = i;
        luaWorkerService.taskQueue.clear();
        Bundle bundle = new Bundle();
        bundle.putString("method", method);
        bundle.putString("args", args);
        bundle.putInt("request", i);
        try {
            // The request goes out as message code 2 carrying method, args and the request id,
            // with replies directed to the service messenger.
            Message obtain = Message.obtain(null, 2);
            obtain.setData(bundle);
            obtain.replyTo = luaWorkerService.serviceMessenger;
            luaWorkerService.clientMessenger.send(obtain);
            long uptimeMillis = SystemClock.uptimeMillis() + 4000;
            // Wait for the reply to this request until the deadline passes.
            while (true) {
                final long uptimeMillis2 = uptimeMillis - SystemClock.uptimeMillis();
                if (uptimeMillis2 > 0) {
                    // Replies for other request ids are discarded, and waiting continues with what
                    // is left of the 4000 ms budget. If the request is sent at uptime 10000 and a
                    // stale reply arrives at 11000, the next poll waits at most 3000 ms.
                    final LuaReply reply = (LuaReply) luaWorkerService.taskQueue.poll(uptimeMillis2, TimeUnit.MILLISECONDS);
                    if (reply == null) {
                        throw new TimeoutException();
                    }
                    if (reply.requestId == i) {
                        return reply.result;
                    }
                } else {
                    throw new TimeoutException();
                }
            }
        } finally {
            // Runs on success, timeout or error, so no request stays marked active.
            luaWorkerService.activeRequestId = -1;
        }
    }

    @Override
    public HostHandle getHost() {
        return (HostHandle) this.owner;
    }

    @Override
    public boolean onMenuItemClick(MenuItem menuItem) {
        // Passes menu clicks to the owning activity's options-menu handling.
        return ((Activity) this.owner).onOptionsItemSelected(menuItem);
    }

    @Override // com.ixlezo.accessimind.labeling.AutomaticLabelManager.ScreenAnalysisCallback
    public void onScreenAnalyzed(int i, String text) {
        QuickOptionsBuilder quickOptionsBuilder = (QuickOptionsBuilder) this.owner;
        // A null analysis result is ignored; otherwise the text is spoken.
        if (text != null) {
            quickOptionsBuilder.service.speak(text);
        }
    }

    @Override
    public WindowInsetsCompat onApplyWindowInsets(View view, WindowInsetsCompat insets) {
        switch (this.kind) {
            case 4:
                View view2 = (View) this.owner;
                BrailleIme brailleIme = BrailleIme.instance;
                Insets imeInsets = insets.getInsets(64);
                ViewGroup.LayoutParams layoutParams = view2.getLayoutParams();
                int currentHeight = layoutParams.height;
                int bottomInset = imeInsets.bottom;
                // The view's height follows the bottom value of the selected insets and is set
                // only when it changes; the insets are returned unchanged.
                if (currentHeight != bottomInset) {
                    layoutParams.height = bottomInset;
                    view2.setLayoutParams(layoutParams);
                }
                return insets;
            default:
                // The bottom sheet padding role is in CallbackDispatcher2UnplacedRoles.
                return insets;
        }
    }
}

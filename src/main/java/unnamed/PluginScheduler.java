/*
 * Runs user plugin scripts for the reader. It loads the plugin list on a worker thread, then
 * starts one plugin at a time, either on system events (app entry, focus, service start) or on
 * per-plugin intervals. It limits how often each plugin may start. It also keeps the menu and
 * selector preference checkboxes in step with stored visibility. Host readiness, screen state,
 * pause and preferences gate automatic starts; setHost and restart bump generation and clear
 * timing state, and setHost always does its work on the main thread.
 */
package unnamed;

import android.app.KeyguardManager;
import android.content.Context;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.os.UserManager;

import androidx.preference.CheckBoxPreference;
import androidx.preference.Preference;
import androidx.preference.PreferenceCategory;

import com.ixlezo.accessimindreader.R;
import com.ixlezo.accessimindreader.plugins.PhoneApplication;
import com.ixlezo.accessimindsdk.host.ReaderHostService;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.json.JSONException;
import org.json.JSONObject;

public final class PluginScheduler {

    public static PluginScheduler instance;
    public final Context context;

    public final Handler mainHandler = new Handler(Looper.getMainLooper());
    /**
     * One worker thread, so plugin inventory loads run in order and off the main thread.
     */
    public final ExecutorService executor = Executors.newSingleThreadExecutor();
    /**
     * Visibility values keyed by preference key, kept in memory after a commit failed;
     * isPluginEnabled reads them before the stored preferences.
     */
    public final HashMap pendingOverrides = new HashMap();
    /**
     * Plugin id to the uptime at which its next interval run is due; emptied on restart and when
     * the host is lost.
     */
    public final HashMap nextDueTimes = new HashMap();
    public boolean automationEnabled = true;
    /**
     * Defaults until loadPreferences replaces them; tryStart still clamps the gap to at least 1000
     * ms and the starts to the range 1 to 5.
     */
    public int minimumGapMs = 1000;
    public int startsPerMinute = 5;
    public boolean screenOff;
    public boolean userLocked;
    /**
     * Uptime of the last screen-on event, or -1 when none has been seen since the host was set, in
     * which case isAllowedAt skips the quiet period.
     */
    public long lastScreenOnTime = -1;

    /**
     * Raised on every restart and every host loss; restart hands the new value to
     * PluginInventoryTask.
     */
    public int generation;
    public boolean paused;
    public volatile SharedPreferences prefs;
    public SharedPreferences secondaryPrefs;

    /**
     * The one plugin run in progress, or null; while it is set, tryStart refuses new starts.
     */
    public ReaderWorkerConnection runningTask;

    public EventHolder host;
    public boolean hostReady;
    public final ReflectionGuard idleTask = new ReflectionGuard(8, this);
    /**
     * Posted by scheduleNextRun for the nearest interval run, and removed before each reschedule
     * and on host loss.
     */
    public final TaskRunnable nextTask = new TaskRunnable(11, this);

    public List plugins = Collections.emptyList();
    /**
     * Preference categories keyed by true for the selector list and false for the menu list. They
     * are held weakly so the scheduler does not keep a closed settings screen alive, and
     * refreshPreferenceCategories skips cleared ones.
     */
    public final HashMap categoryRefs = new HashMap();
    /**
     * Per plugin info id, a ReadCursor holding the current one-minute window start, the number of
     * starts in it and the last start time.
     */
    public final HashMap rateLimits = new HashMap();
    public String foregroundPackage = "";
    /**
     * Plugin id chosen in the selector; getSelectedTitle falls back to the first eligible plugin
     * when this no longer matches one.
     */
    public String selectedId = "";
    public String status = "idle";
    public String statusTitle = "";
    public String statusDetail = "";
    public int quietMs;
    public int intervalSeconds;
    public boolean manualTrigger = false;

    public static String visibilityKey(PluginEntry entry) {
        // Preference key for a plugin's visibility; for example, id x gives lua_visible:x.
        return "lua_visible:" + entry.pluginId;
    }

    /**
     * Needs automation on, not paused, screen on, and the quiet period passed since the last
     * screen-on; for example, quietMs 500 and screen on at uptime 10000 allow starts from 10500.
     */
    public final boolean isAllowedAt(long j) {
        return this.automationEnabled && !this.paused && !this.screenOff && (this.lastScreenOnTime < 0 || j - this.lastScreenOnTime >= this.quietMs);
    }

    public final boolean isDeviceReady() {
        KeyguardManager keyguardManager = (KeyguardManager) this.context.getSystemService("keyguard");
        // Ready only when all of these hold: the host is set and ready, it reports unlocked and
        // enabled, the keyguard service exists and is not locked, and the user is unlocked.
        if (!this.hostReady || this.host == null || !((ReaderHostService) this.host).isUnlockedAndEnabled() || keyguardManager == null || keyguardManager.isKeyguardLocked() || !this.context.getSystemService(UserManager.class).isUserUnlocked()) {
            return false;
        }
        return true;
    }

    /**
     * Offers event str for package str2 to plugins in list order and stops at the first one that
     * starts. A plugin qualifies if it is eligible and lists the event. Focus events also need
     * focusAllowed. Every event but service_start needs the plugin's non-empty target package to
     * equal str2, and str2 must not be this app's own package.
     */
    public final void dispatch(String str, String str2) {
        if (this.screenOff || !isDeviceReady() || !isAllowedAt(SystemClock.uptimeMillis())) {
            return;
        }
        for (PluginEntry pluginEntry : (List<PluginEntry>) this.plugins) {
            if (pluginEntry.info.eligible && pluginEntry.definition.events.contains(str) && ((!str.equals("focus") || pluginEntry.info.focusAllowed) && (str.equals("service_start") || (!pluginEntry.info.targetPackage.isEmpty() && pluginEntry.info.targetPackage.equals(str2) && !this.context.getPackageName().equals(str2))))) {
                if (tryStart(pluginEntry, str, str2, true)) {
                    return;
                }
            }
        }
    }

    /**
     * Code 1048576 sets the screen off, and 2097152 sets it on and stamps the time; both are
     * handled even while paused. Other codes are handled only when not paused and the host is
     * ready: 32 and 4194304 dispatch app_enter, 32768 dispatches focus, and the rest are ignored.
     */
    public final void onSystemEvent(int i, String str) {
        if (i == 1048576) {
            this.screenOff = true;
            return;
        }
        boolean z = true;
        if (i == 2097152) {
            this.screenOff = false;
            this.lastScreenOnTime = SystemClock.uptimeMillis();
        } else if (this.paused || !this.hostReady) {
        } else {
            if (i != 32 && i != 4194304) {
                z = false;
            }
            if (z) {
                if (str == null) {
                    str = "";
                }
                // An empty package, or the one already in front, changes nothing, so repeated
                // events for the same app dispatch app_enter only once.
                if (str.isEmpty() || str.equals(this.foregroundPackage)) {
                    return;
                }
                this.foregroundPackage = str;
                dispatch("app_enter", str);
            } else if (i != 32768) {
            } else {
                dispatch("focus", str == null ? "" : str);
            }
        }
    }

    public final long getIntervalMs(PluginEntry pluginEntry) {
        // The plugin's own interval, else the global one, floored at one second; for example, 0
        // and 0 give 1000 ms and a plugin interval of 30 gives 30000 ms.
        return Math.max(1L, pluginEntry.definition.intervalSeconds > 0 ? pluginEntry.definition.intervalSeconds : this.intervalSeconds) * 1000;
    }

    /**
     * Reads the automation settings from prefs; with prefs null the current values stay. Each
     * numeric setting is stored as a string and goes through PluginUtils.parseChoice with its
     * default and the listed choices.
     */
    public final void loadPreferences() {
        if (this.prefs == null) {
            return;
        }
        this.automationEnabled = this.prefs.getBoolean("pref_plugin_automation", true);
        this.quietMs = PluginUtils.parseChoice(this.prefs.getString("pref_plugin_quiet_ms", "0"), 0, 0, 250, 500, 1000);
        this.intervalSeconds = PluginUtils.parseChoice(this.prefs.getString("pref_plugin_interval_seconds", "0"), 0, 0, 30, 60, 120, 300);
        this.minimumGapMs = PluginUtils.parseChoice(this.prefs.getString("pref_plugin_minimum_gap_ms", "1000"), 1000, 1000, 5000, 10000, 30000);
        this.startsPerMinute = PluginUtils.parseChoice(this.prefs.getString("pref_plugin_starts_per_minute", "5"), 5, 1, 3, 5);
    }

    public final void setHost(EventHolder eventHolder) {
        // Off the main thread, the holder is posted to the main thread in a LayoutOpenRunnable and
        // this call returns at once.
        if (Looper.myLooper() != Looper.getMainLooper()) {
            this.mainHandler.post(new LayoutOpenRunnable(this, 28, eventHolder));
            return;
        }
        EventHolder currentEventHolder = ReaderRegistry.currentEventHolder;
        // Only the holder that ReaderRegistry currently reports is acted on, so a late call for a
        // replaced holder is dropped.
        if (currentEventHolder != eventHolder) {
            return;
        }
        ReaderHostService readerHostService = (ReaderHostService) eventHolder;
        boolean z = readerHostService != null && readerHostService.isActive() && readerHostService.isUnlockedAndEnabled();
        // Already ready with this same host, so there is nothing to redo.
        if (z && this.hostReady && this.host == eventHolder) {
            return;
        }
        this.host = z ? eventHolder : null;
        this.hostReady = z;
        // Screen state starts fresh on each host change.
        this.screenOff = false;
        this.lastScreenOnTime = -1;
        // A ready host unpauses, takes its sourceTag (or empty) as the foreground package and
        // reloads the plugins.
        if (z) {
            this.paused = false;
            String str = readerHostService.sourceTag;
            this.foregroundPackage = str == null ? "" : str;
            restart();
            return;
        }
        // A lost host stops the running plugin, cancels the pending interval run and forgets all
        // due times.
        this.generation++;
        stopRunning();
        this.mainHandler.removeCallbacks(this.nextTask);
        this.nextDueTimes.clear();
    }

    /**
     * Syncs each live preference category with the plugins shown in its list. Titles and checked
     * state are updated, and missing checkboxes are added with a PreferenceClickListener for that
     * list. Children whose q value is not among the collected keys are removed.
     */
    public final void refreshPreferenceCategories() {
        for (Map.Entry entry : (Set<Map.Entry>) this.categoryRefs.entrySet()) {
            PreferenceCategory preferenceCategory = (PreferenceCategory) ((WeakReference) entry.getValue()).get();
            if (preferenceCategory != null) {
                boolean booleanValue = ((Boolean) entry.getKey()).booleanValue();
                HashSet hashSet = new HashSet();
                for (PluginEntry pluginEntry : (List<PluginEntry>) this.plugins) {
                    if (booleanValue ? pluginEntry.info.selectorVisible && pluginEntry.definition.selector : pluginEntry.info.menuVisible && pluginEntry.definition.menu) {
                        String visibilityKey = visibilityKey(pluginEntry);
                        CommandDefinition commandDefinition = pluginEntry.definition;
                        hashSet.add(visibilityKey);
                        Preference existing = preferenceCategory.findPreference(visibilityKey(pluginEntry));
                        if (existing != null) {
                            existing.D(commandDefinition.title);
                            if (existing instanceof CheckBoxPreference) {
                                ((CheckBoxPreference) existing).I(isPluginEnabled(pluginEntry));
                            }
                        } else {
                            CheckBoxPreference checkBoxPreference = new CheckBoxPreference(preferenceCategory.f, null);
                            checkBoxPreference.x(visibilityKey(pluginEntry));
                            checkBoxPreference.D(commandDefinition.title);
                            checkBoxPreference.x = false;
                            checkBoxPreference.j = new PreferenceClickListener(this, booleanValue);
                            preferenceCategory.I(checkBoxPreference);
                            checkBoxPreference.I(isPluginEnabled(pluginEntry));
                        }
                    }
                }
                // Drop entries whose plugin is gone; the first child is kept.
                int i = preferenceCategory.V.size() - 1;
                // Walking down from the last child keeps each removal from shifting children still
                // to be checked.
                while (i >= 1) {
                    Preference child = preferenceCategory.getPreference(i);
                    if (!hashSet.contains(child.q)) {
                        preferenceCategory.L(child);
                    }
                    i--;
                }
            }
        }
    }

    /**
     * Starts a new generation: it stops any run and empties the plugin list and all timing state.
     * While the user is still locked the list stays empty; otherwise PluginInventoryTask loads it
     * on the executor with the new generation.
     */
    public final void restart() {
        int i = this.generation + 1;
        this.generation = i;
        stopRunning();
        this.plugins = Collections.emptyList();
        this.nextDueTimes.clear();
        this.rateLimits.clear();
        if (!this.context.getSystemService(UserManager.class).isUserUnlocked()) {
            return;
        }
        this.executor.execute(new PluginInventoryTask(this, i, 1));
    }

    /**
     * Posts nextTask after the shortest wait among auto-run, eligible plugins that have their own
     * interval; due times missing from nextDueTimes are filled in by IntervalFunction. Waits are
     * at least 1 ms: for example, due at 5000 with uptime 3000 gives 2000, and an overdue plugin
     * gives 1. With no such plugin, or when not ready, paused or with automation off, nothing is
     * posted.
     */
    public final void scheduleNextRun() {
        this.mainHandler.removeCallbacks(this.nextTask);
        if (this.hostReady && !this.paused && this.automationEnabled) {
            long uptimeMillis = SystemClock.uptimeMillis();
            long j = Long.MAX_VALUE;
            for (PluginEntry pluginEntry : (List<PluginEntry>) this.plugins) {
                if (pluginEntry.info.autoRun && pluginEntry.info.eligible && pluginEntry.definition.intervalSeconds > 0) {
                    j = Math.min(j, Math.max(1L, ((Long) this.nextDueTimes.computeIfAbsent(pluginEntry.pluginId, new IntervalFunction(this, uptimeMillis, pluginEntry, 1))).longValue() - uptimeMillis));
                }
            }
            if (j == Long.MAX_VALUE) {
                return;
            }
            this.mainHandler.postDelayed(this.nextTask, j);
        }
    }

    public final boolean hasEligiblePlugins() {
        // False while this app itself is in front.
        return isDeviceReady() && !this.context.getPackageName().equals(this.foregroundPackage) && !getEligiblePlugins().isEmpty();
    }

    public final ArrayList getEligiblePlugins() {
        ArrayList arrayList = new ArrayList();
        for (PluginEntry pluginEntry : (List<PluginEntry>) this.plugins) {
            if (isEligible(pluginEntry, true)) {
                arrayList.add(pluginEntry);
            }
        }
        return arrayList;
    }

    /**
     * Returns the selected plugin's title. If the selection is not eligible, the first eligible
     * plugin becomes selected; with no eligible plugins, the empty-selector string is returned.
     */
    public final String getSelectedTitle() {
        ArrayList eligiblePlugins = getEligiblePlugins();
        if (eligiblePlugins.isEmpty()) {
            return this.context.getString(R.string.plugins_selector_empty);
        }
        Iterator it = eligiblePlugins.iterator();
        while (it.hasNext()) {
            PluginEntry pluginEntry = (PluginEntry) it.next();
            if (pluginEntry.pluginId.equals(this.selectedId)) {
                return pluginEntry.definition.title;
            }
        }
        this.selectedId = ((PluginEntry) eligiblePlugins.get(0)).pluginId;
        return ((PluginEntry) eligiblePlugins.get(0)).definition.title;
    }

    /**
     * Stores value z2 under key str when str belongs to a plugin shown in the list that z picks
     * (true for selector, false for menu). Returns false when no such plugin exists or prefs is
     * null.
     */
    public final boolean setPluginEnabled(String str, boolean z, boolean z2) {
        if (this.prefs == null) {
            return false;
        }
        Iterator it = buildPreferenceItems(z).iterator();
        while (true) {
            if (!it.hasNext()) {
                return false;
            }
            PluginToggle pluginToggle = (PluginToggle) it.next();
            if (pluginToggle.key.equals(str)) {
                boolean z3 = pluginToggle.enabled;
                boolean contains = this.prefs.contains(str);
                boolean z4 = this.prefs.getBoolean(str, true);
                // On a failed commit, the previously shown state is kept in pendingOverrides. The
                // old stored value is written back, or the key is removed if it was absent, and
                // the result is false.
                if (!this.prefs.edit().putBoolean(str, z2).commit()) {
                    this.pendingOverrides.put(str, z3);
                    SharedPreferences.Editor edit = this.prefs.edit();
                    if (contains) {
                        edit.putBoolean(str, z4);
                    } else {
                        edit.remove(str);
                    }
                    edit.commit();
                    return false;
                }
                // A successful commit drops any override and redraws the checkboxes.
                this.pendingOverrides.remove(str);
                refreshPreferenceCategories();
                return true;
            }
        }
    }

    /**
     * Checked in this order: a pending override; true without prefs; the stored visibility key;
     * else the older menu and selector keys must both be true. For example, with no lua_visible:x
     * and lua_menu:x false, the plugin is off.
     */
    public final boolean isPluginEnabled(PluginEntry pluginEntry) {
        String visibilityKey = visibilityKey(pluginEntry);
        if (this.pendingOverrides.containsKey(visibilityKey)) {
            return ((Boolean) this.pendingOverrides.get(visibilityKey)).booleanValue();
        }
        if (this.prefs == null) {
            return true;
        }
        return !this.prefs.contains(visibilityKey) ? this.prefs.getBoolean("lua_menu:" + pluginEntry.pluginId, true) && this.prefs.getBoolean("lua_selector:" + pluginEntry.pluginId, true) : this.prefs.getBoolean(visibilityKey, true);
    }

    /**
     * Starts a run for trigger str and package str2. It requires an active host, auto-run, no run
     * in progress, the user not locked and the device ready. When z is true, isAllowedAt and the
     * per-plugin rate limit also apply.
     */
    public final boolean tryStart(PluginEntry pluginEntry, String str, String str2, boolean z) {
        if (this.host == null || !((ReaderHostService) this.host).isActive() || !pluginEntry.info.autoRun || this.runningTask != null || this.userLocked || !isDeviceReady() || (z && !isAllowedAt(SystemClock.uptimeMillis()))) {
            return false;
        }
        // A plugin tied to a package starts only while that package is the host's sourceTag; an
        // empty target matches any package.
        boolean equals = pluginEntry.info.targetPackage.isEmpty() ? true : pluginEntry.info.targetPackage.equals(((ReaderHostService) this.host).sourceTag == null ? "" : ((ReaderHostService) this.host).sourceTag);
        if (!equals) {
            return false;
        }
        if (z) {
            ReadCursor readCursor = (ReadCursor) this.rateLimits.computeIfAbsent(pluginEntry.info.id, new ReadCursorFactory(0));
            long uptimeMillis = SystemClock.uptimeMillis();
            boolean running = this.runningTask != null;
            boolean ready = !this.screenOff && isDeviceReady();
            boolean autoRun = pluginEntry.info.autoRun;
            // The gap is at least 1000 ms, and starts per minute are clamped to the range 1 to 5.
            long gapMs = Math.max(1000L, this.minimumGapMs);
            int maxStarts = Math.max(1, Math.min(5, this.startsPerMinute));
            if (running || !ready || !autoRun || !equals) {
                return false;
            }
            // A new one-minute window begins when the old one expired or the clock went back.
            long windowStart = readCursor.windowStart;
            if (windowStart < 0 || uptimeMillis - windowStart >= 60000L || uptimeMillis < windowStart) {
                readCursor.windowStart = uptimeMillis;
                readCursor.count = 0;
                readCursor.lastStart = -1L;
            }
            int count = readCursor.count;
            // For example, with 3 starts per minute and a 5000 ms gap, starts at 0, 5000 and 10000
            // pass, and a fourth is refused until the window resets at 60000.
            if (count >= maxStarts) {
                return false;
            }
            long lastStart = readCursor.lastStart;
            if (lastStart >= 0 && uptimeMillis - lastStart < gapMs) {
                return false;
            }
            // The start is counted before the run is created.
            readCursor.count = count + 1;
            readCursor.lastStart = uptimeMillis;
        }
        try {
            // Arguments given to the script: the trigger, the package (empty when null) and the
            // command id.
            JSONObject put = new JSONObject().put("trigger", str).put("package", str2 == null ? "" : str2).put("command", pluginEntry.definition.id);
            this.status = "running:" + pluginEntry.pluginId;
            this.statusTitle = pluginEntry.definition.title;
            this.statusDetail = "";
            // manualTrigger records z, and stopRunning resets it.
            this.manualTrigger = z;
            // The run is given a MultiActionListenerUnplacedRoles bound to this scheduler and the
            // entry.
            this.runningTask = new ReaderWorkerConnection(this.context, pluginEntry.info.scriptId, pluginEntry.info.focusAllowed, pluginEntry.info.scriptName, pluginEntry.info.targetPackage, pluginEntry.definition.entry, put.toString(), new MultiActionListenerUnplacedRoles(this, 5, pluginEntry));
            this.runningTask.start();
            return true;
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }

    public final void stopRunning() {
        ReaderWorkerConnection readerWorkerConnection = this.runningTask;
        if (readerWorkerConnection != null) {
            // The field is cleared before close, so runningTask is already null during the close
            // call.
            this.runningTask = null;
            readerWorkerConnection.close();
        }
        this.manualTrigger = false;
    }

    /**
     * Toggle rows for the selector list (z true) or the menu list, each with title and current
     * enabled state; the returned list is read-only.
     */
    public final List buildPreferenceItems(boolean z) {
        ArrayList arrayList = new ArrayList();
        for (PluginEntry pluginEntry : (List<PluginEntry>) this.plugins) {
            if (z ? pluginEntry.info.selectorVisible && pluginEntry.definition.selector : pluginEntry.info.menuVisible && pluginEntry.definition.menu) {
                String visibilityKey = visibilityKey(pluginEntry);
                arrayList.add(new PluginToggle(visibilityKey, pluginEntry.definition.title, isPluginEnabled(pluginEntry)));
            }
        }
        return Collections.unmodifiableList(arrayList);
    }

    public final boolean isEligible(PluginEntry pluginEntry, boolean z) {
        // Eligible for a list when all of these hold: auto-run, shown in that list, prefs loaded,
        // enabled, and either untied to a package or tied to the one in front.
        return pluginEntry.info.autoRun && (z ? pluginEntry.info.selectorVisible && pluginEntry.definition.selector : pluginEntry.info.menuVisible && pluginEntry.definition.menu) && this.prefs != null && isPluginEnabled(pluginEntry) && (pluginEntry.info.targetPackage.isEmpty() || pluginEntry.info.targetPackage.equals(this.foregroundPackage));
    }

    public PluginScheduler(PhoneApplication phoneApplication) {
        this.context = phoneApplication.getApplicationContext();
        // Registers for the user-unlocked broadcast; API 33 and up use the registerReceiver
        // overload that takes flags.
        UserUnlockReceiver userUnlockReceiver = new UserUnlockReceiver(1, this);
        IntentFilter intentFilter = new IntentFilter("android.intent.action.USER_UNLOCKED");
        if (Build.VERSION.SDK_INT >= 33) {
            phoneApplication.registerReceiver(userUnlockReceiver, intentFilter, 4);
            return;
        }
        phoneApplication.registerReceiver(userUnlockReceiver, intentFilter);
    }
}

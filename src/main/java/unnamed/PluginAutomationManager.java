/*
 * Runs script plugins for the active reader host, both automatically and on demand. Plugin entries
 * are loaded on a single background executor. They are then started by accessibility-event
 * triggers, by interval ticks, or from the menu and selector lists. onServiceChanged attaches or
 * drops the host, and reload bumps generation and clears the cached timing. tryStartPlugin applies
 * readiness, scope and per-plugin rate checks before creating the only PluginRunner. Per-plugin
 * switches live in SharedPreferences, with in-memory overrides for writes that failed. The fields
 * carry no locking, and onServiceChanged reposts itself onto the main looper before touching them.
 */
package unnamed;

import android.app.KeyguardManager;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.os.UserManager;
import android.view.accessibility.AccessibilityEvent;

import androidx.preference.CheckBoxPreference;
import androidx.preference.Preference;
import androidx.preference.PreferenceCategory;

import com.ixlezo.accessimindreader.R;
import com.ixlezo.accessimindreader.plugins.PhoneApplication;
import com.ixlezo.accessimindsdk.host.AbstractReaderHost;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.json.JSONException;
import org.json.JSONObject;

public final class PluginAutomationManager {
    public static PluginAutomationManager instance;

    public final Handler mainHandler = new Handler(Looper.getMainLooper());
    /**
     * Single-threaded, so inventory loads queued by reload run one at a time in submission order.
     */
    public final ExecutorService executor = Executors.newSingleThreadExecutor();
    public final Context context;
    /**
     * Switch values, keyed by pluginKey, whose commit failed; isPluginEnabled consults these
     * before prefs so the last known value stays in effect.
     */
    public final HashMap prefOverrides = new HashMap<>();
    /**
     * Uptime at which each interval entry, by entry key, is next due; filled lazily by
     * scheduleNextTick and cleared on reload and on disconnect.
     */
    public final HashMap nextDueTimes = new HashMap<>();
    /**
     * Every reader checks for null: loadPreferences and setPluginEnabled then do nothing, and
     * isPluginVisible hides every entry.
     */
    public volatile SharedPreferences prefs;
    public HostContract service;
    public boolean automationEnabled = true;
    /**
     * Quiet period in milliseconds after lastSwitchTime during which isAutomationReady refuses; 0
     * means no wait.
     */
    public int quietMs;
    /**
     * Fallback interval used by getIntervalMillis when an entry declares none of its own.
     */
    public int intervalSeconds;
    /**
     * Both rate settings are clamped again in tryStartPlugin: the gap to at least 1000 ms and the
     * starts to the range 1 to 5.
     */
    public int minimumGapMs = 1000;
    public int startsPerMinute = 5;
    public boolean paused;
    public boolean serviceConnected;
    public boolean manualStart;
    /**
     * True between a touch interaction start and its end; it blocks triggers, menu items and
     * starts.
     */
    public boolean suppressed;
    public boolean busy;
    /**
     * Bumped by every reload and disconnect; reload hands the new value to InventoryLoadTask.
     */
    public int generation;
    /**
     * -1 means no switch recorded, so isAutomationReady skips the quiet-period check.
     */
    public long lastSwitchTime = -1L;
    public final PreferenceChangeDispatcher pollTask = new PreferenceChangeDispatcher(10, this);
    /**
     * Replaced as a whole; it is empty from reload until a queued load supplies entries.
     */
    public List plugins = Collections.EMPTY_LIST;
    /**
     * Maps the selector flag (true for the selector screen, false for the menu) to a weak
     * reference, so categories of closed screens are skipped.
     */
    public final HashMap categoryRefs = new HashMap<>();
    /**
     * TimingRecord per component id, holding the one-minute start window used by tryStartPlugin.
     */
    public final HashMap rateLimits = new HashMap<>();
    // Package of the app currently in the foreground (empty when unknown).
    public String currentPackage = "";
    /**
     * Holds the key of the chosen selector entry, as set by getSelectedLabel.
     */
    public String selectedPackage = "";

    /**
     * Either "idle" or "running:" followed by the entry key of the started plugin.
     */
    public String state = "idle";
    public PluginRunner runningTask;
    public String runningLabel = "";
    public String runningPackage = "";
    public final RunnableDispatcher pendingTick = new RunnableDispatcher(13, this);
    public SharedPreferences secondaryPrefs;

    public PluginAutomationManager(PhoneApplication app) {
        context = app.getApplicationContext();
        NoisyAudioReceiver receiver = new NoisyAudioReceiver(3, this);
        // Listens only for ACTION_USER_UNLOCKED; reload skips loading while the user is still
        // locked.
        IntentFilter unlockFilter = new IntentFilter(Intent.ACTION_USER_UNLOCKED);
        // From API 33 a receiver must declare its export state; the early return prevents a second
        // registration.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            app.registerReceiver(receiver, unlockFilter, Context.RECEIVER_NOT_EXPORTED);
            return;
        }
        app.registerReceiver(receiver, unlockFilter);
    }

    /**
     * Example: with quietMs 500 and lastSwitchTime 10000, uptime 10400 gives false and 10500 gives
     * true.
     */
    public final boolean isAutomationReady(long uptimeMillis) {
        return automationEnabled && !paused && !suppressed
                && (lastSwitchTime < 0L || uptimeMillis - lastSwitchTime >= quietMs);
    }

    public final boolean isDeviceReady() {
        KeyguardManager km = (KeyguardManager) context.getSystemService(Context.KEYGUARD_SERVICE);
        // Requires a connected host that can operate, a present and unlocked keyguard, and an
        // unlocked user; a null KeyguardManager counts as not ready.
        return serviceConnected && service != null && ((AbstractReaderHost) service).canOperate()
                && km != null && !km.isKeyguardLocked()
                && context.getSystemService(UserManager.class).isUserUnlocked();
    }

    public final void dispatchTrigger(String trigger, String packageName) {
        if (suppressed || !isDeviceReady() || !isAutomationReady(SystemClock.uptimeMillis()))
            return;
        // Entries are tried in list order, so an earlier matching entry wins.
        for (LookupKey entry : (List<LookupKey>) plugins) {
            // Skips non-automation entries and entries not listening for this trigger; focus
            // triggers also need the entry's read flag.
            if (!entry.component.automation || !entry.resource.triggers.contains(trigger)
                    || trigger.equals("focus") && !entry.component.read)
                continue;
            // Apart from service start, only plugins scoped to the given (foreign) package are triggered.
            if (!trigger.equals("service_start") && (entry.component.scope.isEmpty()
                    || !entry.component.scope.equals(packageName)
                    || context.getPackageName().equals(packageName)))
                continue;
            // Passing true applies the rate limit; the loop stops at the first start, and
            // tryStartPlugin refuses while a runner exists.
            if (tryStartPlugin(entry, trigger, packageName, true))
                return;
        }
    }

    public final void onWindowEvent(int eventType, String pkg) {
        // Touch start and end are handled even while paused or disconnected, so suppression never
        // gets stuck on.
        if (eventType == AccessibilityEvent.TYPE_TOUCH_INTERACTION_START) {
            suppressed = true;
        } else if (eventType == AccessibilityEvent.TYPE_TOUCH_INTERACTION_END) {
            suppressed = false;
            // The end of a touch starts the quiet period measured by isAutomationReady.
            lastSwitchTime = SystemClock.uptimeMillis();
        } else if (!paused && serviceConnected) {
            if (eventType == AccessibilityEvent.TYPE_WINDOW_STATE_CHANGED
                    || eventType == AccessibilityEvent.TYPE_WINDOWS_CHANGED) {
                String newPackage = pkg == null ? "" : pkg;
                // Only a change to a non-empty package fires app_enter; repeated events from the
                // same window are ignored.
                if (!newPackage.isEmpty() && !newPackage.equals(currentPackage)) {
                    currentPackage = newPackage;
                    dispatchTrigger("app_enter", newPackage);
                }
            } else if (eventType == AccessibilityEvent.TYPE_VIEW_ACCESSIBILITY_FOCUSED) {
                // Focus fires on every focus event, with no package-change check.
                dispatchTrigger("focus", pkg == null ? "" : pkg);
            }
        }
    }

    public final long getIntervalMillis(LookupKey entry) {
        // Example: entry interval 0 and intervalSeconds 0 gives max(1, 0) times 1000 = 1000 ms; an
        // entry interval of 30 gives 30000 ms.
        long interval = entry.resource.interval > 0L ? entry.resource.interval : intervalSeconds;
        return Math.max(1L, interval) * 1000L;
    }

    public final List buildMenuItems() {
        // Returns no items while a touch is in progress or the device is not ready.
        if (suppressed || !isDeviceReady())
            return Collections.emptyList();
        ArrayList items = new ArrayList<>();
        for (LookupKey entry : (List<LookupKey>) plugins) {
            // false selects the menu flags rather than the selector flags.
            if (!isPluginVisible(entry, false))
                continue;
            String command = entry.key;
            items.add(new PluginCommand(command, entry.resource.title, new EngineSpeakListAction(this, 2, entry)));
        }
        return Collections.unmodifiableList(items);
    }

    public final void loadPreferences() {
        if (prefs == null)
            return;
        // Numeric settings are stored as strings and read through PluginUtils.parseChoice; the
        // string passed to getString is used when a key is absent.
        automationEnabled = prefs.getBoolean("pref_plugin_automation", true);
        quietMs = PluginUtils.parseChoice(prefs.getString("pref_plugin_quiet_ms", "0"), 0, 0, 250, 500, 1000);
        intervalSeconds = PluginUtils.parseChoice(prefs.getString("pref_plugin_interval_seconds", "0"), 0, 0, 30, 60, 120, 300);
        minimumGapMs = PluginUtils.parseChoice(prefs.getString("pref_plugin_minimum_gap_ms", "1000"), 1000, 1000, 5000, 10000, 30000);
        startsPerMinute = PluginUtils.parseChoice(prefs.getString("pref_plugin_starts_per_minute", "5"), 5, 1, 3, 5);
    }

    /** Called on changing the active reader. */
    public final void onServiceChanged(HostContract service) {
        // Reposts to the main looper so all the field changes below happen on the main thread.
        if (Looper.myLooper() != Looper.getMainLooper()) {
            mainHandler.post(new DispatchRunnable(this, 5, service));
            return;
        }
        // Drops calls for a host that is no longer ReaderRegistry.activeHost, such as a late
        // repost for a replaced host.
        if (ReaderRegistry.activeHost != service)
            return;
        boolean connected = service != null && ((AbstractReaderHost) service).isActive()
                && ((AbstractReaderHost) service).canOperate();
        // A repeated notice for the already connected host changes nothing, so running plugins are
        // not reset.
        if (connected && serviceConnected && this.service == service)
            return;
        this.service = connected ? service : null;
        serviceConnected = connected;
        suppressed = false;
        lastSwitchTime = -1L;
        if (connected) {
            paused = false;
            // Seeds the foreground package from the host, so app_enter fires only when it changes.
            currentPackage = ((AbstractReaderHost) service).defaultPackage != null
                    ? ((AbstractReaderHost) service).defaultPackage
                    : "";
            reload();
        } else {
            // On disconnect the plugin list is kept, but due times are cleared and the pending
            // tick and runner are stopped.
            ++generation;
            stopRunningPlugin();
            mainHandler.removeCallbacks(pendingTick);
            nextDueTimes.clear();
        }
    }

    /** Syncs every registered preference category with the current plugin list. */
    public final void refreshMenuCategories() {
        for (Map.Entry entry : (Set<Map.Entry>) categoryRefs.entrySet()) {
            PreferenceCategory category = (PreferenceCategory) ((WeakReference) entry.getValue()).get();
            if (category == null)
                continue;
            // true marks the selector category, false the menu category.
            boolean selector = (Boolean) entry.getKey();
            HashSet keep = new HashSet<>();
            for (LookupKey item : (List<LookupKey>) plugins) {
                if (!(selector ? item.component.selector && item.resource.selectorVisible
                        : item.component.menu && item.resource.menuVisible))
                    continue;
                String key = pluginKey(item);
                keep.add(key);
                PluginInfo resource = item.resource;
                // Existing preferences are updated in place so their listeners and order survive.
                Preference existing = category.findPreference(pluginKey(item));
                if (existing != null) {
                    existing.setTitle(resource.title);
                    if (existing instanceof CheckBoxPreference) {
                        ((CheckBoxPreference) existing).setChecked(isPluginEnabled(item));
                    }
                    continue;
                }
                // New toggles carry a PluginToggleListener bound to this screen's selector flag;
                // the checked state is set after adding.
                CheckBoxPreference toggle = new CheckBoxPreference(category.getContext(), null);
                toggle.setKey(pluginKey(item));
                toggle.setTitle(resource.title);
                toggle.setPersistent(false);
                toggle.setOnPreferenceChangeListener(new PluginToggleListener(this, selector));
                category.addPreference(toggle);
                toggle.setChecked(isPluginEnabled(item));
            }
            // Index 0 is kept; stale plugin entries after it are removed.
            for (int i = category.getPreferenceCount() - 1; i >= 1; i--) {
                // Any preference whose key was not collected in keep belongs to an entry no longer
                // shown and is dropped.
                Preference pref = category.getPreference(i);
                if (!keep.contains(pref.getKey())) {
                    category.removePreference(pref);
                }
            }
        }
    }

    public final void reload() {
        // The incremented value is captured for the load task before anything is cleared.
        final int currentGeneration = ++generation;
        stopRunningPlugin();
        plugins = Collections.EMPTY_LIST;
        nextDueTimes.clear();
        rateLimits.clear();
        // While the user is locked, no load is queued and the list stays empty until reload runs
        // again.
        if (!context.getSystemService(UserManager.class).isUserUnlocked())
            return;
        executor.execute(new InventoryLoadTask(this, currentGeneration, 1));
    }

    public final void scheduleNextTick() {
        // At most one tick is ever pending; each call cancels the previous one before recomputing.
        mainHandler.removeCallbacks(pendingTick);
        if (!serviceConnected || paused || !automationEnabled)
            return;
        long now = SystemClock.uptimeMillis();
        long nextDelay = Long.MAX_VALUE;
        for (LookupKey entry : (List<LookupKey>) plugins) {
            // Only entries with their own positive interval are scheduled; the global
            // intervalSeconds alone never makes an entry periodic here.
            if (!entry.component.enabled || !entry.component.automation || entry.resource.interval <= 0)
                continue;
            // A missing due time is created by CooldownFunction with the current uptime and the
            // entry.
            long nextTime = ((Long) nextDueTimes.computeIfAbsent(entry.key,
                    new CooldownFunction(this, now, entry, 1))).longValue();
            // Overdue entries are floored to 1 ms. Example: now 5000 and due times 4000 and 8000
            // give delays 1 and 3000, so the tick is posted after 1 ms.
            nextDelay = Math.min(nextDelay, Math.max(1L, nextTime - now));
        }
        if (nextDelay != Long.MAX_VALUE)
            mainHandler.postDelayed(pendingTick, nextDelay);
    }

    // Plugin-picking keyboard surface.
    public final boolean hasPluginsAvailable() {
        // False while this app itself is in the foreground.
        return isDeviceReady() && !context.getPackageName().equals(currentPackage) && !getEligiblePlugins().isEmpty();
    }

    public final ArrayList getEligiblePlugins() {
        ArrayList result = new ArrayList<>();
        for (LookupKey entry : (List<LookupKey>) plugins)
            if (isPluginVisible(entry, true))
                result.add(entry);
        return result;
    }

    public final String getSelectedLabel() {
        ArrayList eligible = getEligiblePlugins();
        if (eligible.isEmpty())
            return context.getString(R.string.plugins_selector_empty);
        for (LookupKey entry : (ArrayList<LookupKey>) eligible)
            if (entry.key.equals(selectedPackage))
                return entry.resource.title;
        // A missing or stale selection falls back to the first eligible entry and stores its key.
        selectedPackage = ((LookupKey) eligible.get(0)).key;
        return ((LookupKey) eligible.get(0)).resource.title;
    }

    public final boolean setPluginEnabled(String key, boolean selector, boolean enabled) {
        if (prefs == null)
            return false;
        // Only keys shown on the requested screen are accepted; any other key returns false
        // without writing.
        for (PreferenceEntry entry : (List<PreferenceEntry>) buildPreferenceEntries(selector)) {
            if (!entry.key.equals(key))
                continue;
            boolean oldValue = entry.enabled;
            // The stored state is captured before the write so a failed commit can be rolled back.
            boolean keyExists = prefs.contains(key);
            boolean storedValue = prefs.getBoolean(key, true);
            boolean committed = prefs.edit().putBoolean(key, enabled).commit();
            if (!committed) {
                // Keep the previous value in memory and try to restore the stored one.
                prefOverrides.put(key, oldValue);
                SharedPreferences.Editor rollback = prefs.edit();
                if (keyExists)
                    rollback.putBoolean(key, storedValue);
                else
                    rollback.remove(key);
                rollback.commit();
                return false;
            }
            // On success the override is dropped so prefs is authoritative again, and every open
            // category is resynced.
            prefOverrides.remove(key);
            refreshMenuCategories();
            return true;
        }
        return false;
    }

    /**
     * Lookup order is override, then the combined key, then the two per-screen keys, then true.
     * Example: with no combined key and lua_menu:x false, entry x is disabled.
     */
    public final boolean isPluginEnabled(LookupKey entry) {
        String key = pluginKey(entry);
        if (prefOverrides.containsKey(key))
            return (Boolean) prefOverrides.get(key);
        if (prefs != null) {
            if (prefs.contains(key))
                return prefs.getBoolean(key, true);
            // Without the combined key, either per-screen switch turned off disables the plugin.
            if (!prefs.getBoolean("lua_menu:" + entry.key, true) || !prefs.getBoolean("lua_selector:" + entry.key, true))
                return false;
        }
        return true;
    }

    public final boolean isPluginVisible(LookupKey entry, boolean asSelector) {
        // A plugin is shown when its component is enabled, it is flagged and marked visible for
        // the requested screen, preferences are loaded, and its switch is on.
        boolean preferenceEnabled = entry.component.enabled
            && (asSelector ? entry.component.selector && entry.resource.selectorVisible : entry.component.menu && entry.resource.menuVisible)
            && prefs != null && isPluginEnabled(entry);
        return preferenceEnabled
            && (entry.component.scope.isEmpty() || entry.component.scope.equals(currentPackage));
    }

    public final boolean tryStartPlugin(LookupKey entry, String trigger, String pkg, boolean rateLimit) {
        // Refuses when there is no active host, the component is disabled, a runner or busy flag
        // is set, or the device is not ready; when rate-limited, it also refuses if automation is
        // not ready.
        if (service == null || !((AbstractReaderHost) service).isActive() || !entry.component.enabled || runningTask != null || busy
            || !isDeviceReady() || rateLimit && !isAutomationReady(SystemClock.uptimeMillis()))
            return false;
        // Scope is compared with the host's default package, not with the pkg argument.
        boolean scopeAllows = entry.component.scope.isEmpty()
                || entry.component.scope.equals(((AbstractReaderHost) service).defaultPackage != null
                        ? ((AbstractReaderHost) service).defaultPackage
                        : "");
        if (!scopeAllows)
            return false;
        if (rateLimit) {
            TimingRecord timing = (TimingRecord) rateLimits.computeIfAbsent(entry.component.id,
                    new ExtractorFunction(7));
            long now = SystemClock.uptimeMillis();
            boolean running = runningTask != null;
            boolean ready = !suppressed && isDeviceReady();
            // Example: with startsPerMinute 3 and a 5000 ms gap, starts at 0, 5000 and 10000 are
            // accepted, and a start at 15000 is refused until the window resets at 60000.
            long gap = Math.max(1000L, minimumGapMs);
            int maxStarts = Math.max(1, Math.min(5, startsPerMinute));
            if (running || !ready || !entry.component.enabled)
                return false;
            // Starts are counted per one-minute window; reset when it elapsed or the clock went back.
            long windowStart = timing.windowStart;
            // An uptime earlier than the window start also resets it, so a bad record cannot block
            // starts for good.
            if (windowStart < 0L || now - windowStart >= 60000L || now < windowStart) {
                timing.windowStart = now;
                timing.startCount = 0;
                timing.lastStart = -1L;
            }
            int startCount = timing.startCount;
            if (startCount >= maxStarts)
                return false;
            long lastStart = timing.lastStart;
            if (lastStart >= 0L && now - lastStart < gap)
                return false;
            // The start is counted before the runner is built, so it uses up quota even if
            // building the payload then throws.
            timing.startCount = startCount + 1;
            timing.lastStart = now;
        }
        try {
            // The runner receives the trigger, the package (empty when null) and the entry's
            // command as a JSON string.
            String payload = new JSONObject()
                    .put("trigger", trigger)
                    .put("package", pkg == null ? "" : pkg)
                    .put("command", entry.resource.command)
                    .toString();
            state = "running:" + entry.key;
            runningLabel = entry.resource.title;
            runningPackage = "";
            // Records whether this start went through the rate limit; stopRunningPlugin clears it.
            manualStart = rateLimit;
            runningTask = new PluginRunner(context, entry.component.source, entry.component.read,
                    entry.component.actions, entry.component.scope, entry.component.id, entry.resource.script, payload,
                    new ReaderHookCondition(0),
                    new CallbackDispatcher(this, 5, entry));
            runningTask.start();
            return true;
        } catch (JSONException exception) {
            // A JSONException here is rethrown unchecked instead of returning false.
            throw new IllegalStateException(exception);
        }
    }

    public final void stopRunningPlugin() {
        PluginRunner task = runningTask;
        if (task != null) {
            // The field is cleared before close, so the manager no longer refers to the runner
            // once closing begins.
            runningTask = null;
            task.close();
        }
        manualStart = false;
    }

    public final List buildPreferenceEntries(boolean asSelector) {
        ArrayList result = new ArrayList<>();
        for (LookupKey entry : (List<LookupKey>) plugins) {
            if (!(asSelector ? entry.component.selector && entry.resource.selectorVisible
                    : entry.component.menu && entry.resource.menuVisible))
                continue;
            String key = pluginKey(entry);
            // Each entry carries its pluginKey, which is the key setPluginEnabled matches against.
            result.add(new PreferenceEntry(key, entry.resource.title, isPluginEnabled(entry)));
        }
        return Collections.unmodifiableList(result);
    }

    public static boolean matchesPlugin(LookupKey entry, String packageName) {
        // Gesture matching also requires a nonzero gesture count and an empty or matching scope.
        return entry.component.enabled && entry.component.gestures && entry.resource.gestureCount != 0
                && (entry.component.scope.isEmpty() || entry.component.scope.equals(packageName));
    }

    public static String pluginKey(LookupKey entry) {
        // Example: entry key abc gives the preference key lua_visible:abc.
        return "lua_visible:" + entry.key;
    }
}

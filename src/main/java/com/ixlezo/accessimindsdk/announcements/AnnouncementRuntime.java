/*
 * Decides, for each accessibility service instance, whether clock, battery, notification and chat
 * announcements are spoken, and gates every queued utterance again at the moment it would play.
 * One installed runtime keeps a Session per service, keyed by object identity. It rebuilds a
 * session when the selected profile string changes and closes all sessions when the profile
 * selector preference changes. Each hook resolves the session, reads settings through it, asks a
 * policy object for a decision, then returns a message or queues speech with a BooleanSupplier
 * gate. Session.invalidate bumps an epoch, resets the policies and cancels queued speech, so gates
 * captured before it turn false.
 */
package com.ixlezo.accessimindsdk.announcements;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.media.AudioManager;
import android.os.BatteryManager;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.Log;
import android.view.accessibility.AccessibilityEvent;
import android.view.accessibility.AccessibilityNodeInfo;

import com.ixlezo.accessimind.AccessiMindAccessibilityService;
import com.ixlezo.accessimind.ClockService;
import com.ixlezo.accessimindreader.R;
import com.ixlezo.accessimindsdk.AccessiMindSdkApplication;
import com.ixlezo.accessimindsdk.compat.DurablePreferenceWrite;
import com.ixlezo.accessimindsdk.core.accessibility.AccessibilityPrefs;
import com.ixlezo.accessimindsdk.host.ReaderAnnouncementHooks;
import com.ixlezo.accessimindsdk.host.ReaderRuntimeHooks;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.IdentityHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.function.BooleanSupplier;

/**
 * Process-wide provider handed to ReaderAnnouncementHooks; instances are created only through
 * install.
 */
public final class AnnouncementRuntime implements ReaderAnnouncementHooks.Provider {
    /**
     * Set once by the first successful install; later installs return early and keep this
     * instance.
     */
    private static AnnouncementRuntime installed;
    private final Context context;
    private final SharedPreferences shared;
    /**
     * Preference key, read from R.string.profiles, whose string value names the selected profile.
     */
    private final String selector;

    private final Handler main = new Handler(Looper.getMainLooper());
    /**
     * An identity map gives two distinct service objects separate sessions even if they compare
     * equal. Iteration in closeAllSessions still locks the map, as Collections.synchronizedMap
     * requires for traversal.
     */
    private final Map<AccessiMindAccessibilityService, Session> sessions = Collections.synchronizedMap(new IdentityHashMap<>());
    /**
     * Held in a field because SharedPreferences keeps registered listeners only weakly; a lambda
     * passed inline could be collected and stop firing.
     */
    public final SharedPreferences.OnSharedPreferenceChangeListener selected;

    private AnnouncementRuntime(Context context) {
        this.context = context;
        shared = AccessibilityPrefs.shared(context);
        selector = context.getString(R.string.profiles);
        // Only the profile selector key matters here; the next hook call builds a fresh session
        // for the new profile through session().
        selected = (preferences, key) -> {
            if (selector.equals(key)) closeAll();
        };
        shared.registerOnSharedPreferenceChangeListener(selected);
    }

    /**
     * Throws SecurityException outside the SDK host process. Prefers the application context so
     * the runtime does not pin the caller's context for the life of the process.
     */
    public static synchronized void install(Context context) {
        if (!AccessiMindSdkApplication.isSdkHostProcess(context)) {
            throw new SecurityException("Announcement policy requires SDK host process");
        }
        if (installed != null) return;
        Context application = context.getApplicationContext();
        installed = new AnnouncementRuntime(application != null ? application : context);
        ReaderAnnouncementHooks.install(installed);
    }

    private void closeAll() {
        // Closing touches handlers and queued speech, so the work is funnelled onto the main
        // looper whatever thread the listener fired on.
        onMain(this::closeAllSessions);
    }

    private void closeAllSessions() {
        synchronized (sessions) {
            // Closes a copy of the values so that closing cannot disturb the traversal. Clearing
            // afterwards makes the next session() call create new sessions instead of returning
            // closed ones.
            for (Session session : new ArrayList<>(sessions.values())) session.close();
            sessions.clear();
        }
    }

    private void onMain(Runnable action) {
        // Runs inline when already on the main thread, so ordering with other main-thread work is
        // kept; otherwise it is posted and runs later.
        if (Looper.myLooper() == main.getLooper()) action.run();
        else main.post(action);
    }

    private String profileId() {
        // Returns an empty string when the key is unset or holds null, so sessions compare
        // profiles with equals and never need a null check.
        String value = shared.getString(selector, "");
        return value == null ? "" : value;
    }

    // Unreadable settings close the gate instead of failing the caller.
    private static BooleanSupplier safe(BooleanSupplier supplier) {
        // Only RuntimeException is caught, and a warning is logged on every failed evaluation, not
        // just the first.
        return () -> {
            try {
                return supplier.getAsBoolean();
            } catch (RuntimeException ignored) {
                Log.w("AccessiMindAnnouncements", "Announcement settings could not be read");
                return false;
            }
        };
    }

    /**
     * Synchronized on the runtime so two threads cannot both create a session for one service.
     * Returns null only for a null service. Example: a session built under profile "a" while the
     * selector now reads "b" is closed, which unregisters its listeners, bumps its epoch and
     * cancels its queued speech. A new Session is then built over
     * AccessibilityPrefs.active(service).
     */
    private synchronized Session session(AccessiMindAccessibilityService service) {
        if (service == null) return null;
        String profile = profileId();
        Session existing = sessions.get(service);
        if (existing != null && !existing.profile.equals(profile)) {
            existing.close();
            sessions.remove(service);
            existing = null;
        }
        if (existing == null) {
            existing = new Session(service, profile, AccessibilityPrefs.active(service));
            sessions.put(service, existing);
        }
        return existing;
    }

    @Override
    public void stateChanged(AccessiMindAccessibilityService service) {
        // Uses sessions.get rather than session(), so a state change never creates a session for a
        // service that has not yet been seen.
        Session session = sessions.get(service);
        if (session != null) session.invalidate();
    }

    @Override
    public void disconnected(AccessiMindAccessibilityService service) {
        // Removing before closing means any later hook for this service builds a new session
        // rather than reusing the closed one.
        Session session = sessions.remove(service);
        if (session != null) session.close();
    }

    @Override
    public void timeChanged(AccessiMindAccessibilityService service) {
        Session session = sessions.get(service);
        // A fresh clock policy forgets which ticks were already announced, so due-checks restart
        // from the new time. A running ClockService is also asked to refresh its schedule.
        if (session != null) session.clockPolicy = new ClockAnnouncementPolicy();
        ClockService running = ClockService.getActiveService();
        if (running != null) running.refreshAnnouncementClock();
    }

    @Override
    public boolean ownsChat(AccessiMindAccessibilityService service, CharSequence packageName) {
        Session session = session(service);
        // True only when chat mode is active and the package is in the stored chat package set.
        return packageName != null && session.chatMode() && session.strings("accessimind.announcements.chat.packages")
                .contains(packageName.toString());
    }

    @Override
    public ReaderAnnouncementHooks.ToggleMessage toggleChat(AccessiMindAccessibilityService service, String packageName) {
        Session session = session(service);
        if (!session.chatMode() || packageName == null || packageName.isEmpty()) return null;
        // Works on a copy of the set. remove() returns true when the package was present, so
        // watched is false for a removal. Example: {a} toggling a gives {} with watched false;
        // toggling b gives {a, b} with watched true.
        Set<String> packages = new LinkedHashSet<>(session.strings("accessimind.announcements.chat.packages"));
        boolean watched = !packages.remove(packageName);
        if (watched) packages.add(packageName);
        // The write result is reported back rather than assumed, so the caller can tell whether
        // the toggle was persisted.
        boolean saved = DurablePreferenceWrite.put(session.prefs,
                Collections.singletonMap("accessimind.announcements.chat.packages", packages));
        return new ReaderAnnouncementHooks.ToggleMessage(saved, watched);
    }

    @Override
    public void screenOff(AccessiMindAccessibilityService service) {
        Session session = sessions.get(service);
        if (session == null) return;
        // Only an existing session is touched. The chat policy gets its screen-off call, then a
        // forced cancel pass drops speech that may no longer play.
        if (session.chat != null) session.chat.screenOff();
        session.cancelInvalid();
    }

    @Override
    public ReaderAnnouncementHooks.ScreenMessage screen(AccessiMindAccessibilityService service, boolean unlock) {
        Session session = session(service);
        // On wake the clock needs the native screen-on setting (default on); on unlock it needs
        // the clock_unlock option (default off). Battery follows the same pattern with its own
        // keys.
        boolean clock = session.flag("accessimind.announcements.clock.detailed", false)
                && (unlock ? session.option("clock_unlock", false) : session.nativeFlag(R.string.use_screen_on_speak, true));
        boolean battery = session.flag("accessimind.announcements.battery.detailed", false)
                && (unlock ? session.option("battery_unlock", false) : session.nativeFlag(R.string.use_screen_on_speak_battery, false));
        // Battery is appended to the clock sentence only when it will not also be spoken on its
        // own, so the level is never said twice.
        boolean includeBattery = clock && !battery && session.option("clock_include_battery", false);
        long now = SystemClock.uptimeMillis();
        // Debounce: a second call within 250 ms of uptime reports the same flags but queues
        // nothing. lastScreen of -1 means no earlier call.
        if (session.lastScreen >= 0 && now - session.lastScreen < 250) {
            return new ReaderAnnouncementHooks.ScreenMessage(clock, battery || includeBattery);
        }
        session.lastScreen = now;
        // The epoch is captured so that posted work is dropped if the session is invalidated
        // before it runs.
        long epoch = session.epoch;
        String clockKey = unlock ? "clock_unlock" : "clock_wake";
        String batteryKey = unlock ? "battery_unlock" : "battery_wake";
        // Posted on the session's own handler, which invalidate clears, so pending wake speech
        // dies with the session state.
        session.delayed.post(() -> {
            if (!session.same() || session.epoch != epoch) return;
            if (clock) {
                String text = session.clockText(System.currentTimeMillis());
                if (includeBattery) {
                    int level = service.getBatteryLevel();
                    if (level >= 0) text = text + ". " + session.batteryText(level);
                }
                // Clock speech uses stream 7, may speak while locked, requires the screen on and
                // carries no chat window requirement.
                session.speak(7, text, clockKey, true, false, -1);
            }
            if (battery) {
                int level = service.getBatteryLevel();
                if (level >= 0) {
                    Runnable speech = () -> {
                        if (session.same() && session.epoch == epoch) {
                            session.speak(16, session.screenBatteryText(level), batteryKey, true, false, -1);
                        }
                    };
                    // When the clock also speaks, the battery sentence waits 1200 ms so it follows
                    // the clock. Session and epoch are checked again at that point.
                    if (clock) session.delayed.postDelayed(speech, 1200);
                    else speech.run();
                }
            }
        });
        // Reports what is intended to be spoken, even though the speech itself is queued
        // asynchronously and may still be dropped by its gate.
        return new ReaderAnnouncementHooks.ScreenMessage(clock, battery || includeBattery);
    }

    @Override
    public void nativeChatSelection(AccessiMindAccessibilityService service) {
        Session session = session(service);
        // Forces chatMode() false until a chat-related preference changes, because the Session
        // listener clears the flag then. invalidate stops any running chat policy.
        session.nativeChatOverride = true;
        session.invalidate();
    }

    @Override
    public void event(AccessiMindAccessibilityService service, AccessibilityEvent event) {
        Session session = session(service);
        // Events are ignored entirely unless at least one detailed announcement kind is on.
        if (!session.anyDetailed()) return;
        boolean cancelled = false;
        int type = event.getEventType();
        if (type == AccessibilityEvent.TYPE_WINDOW_STATE_CHANGED) {
            // The window counter advances on every window change; chat speech queued with an older
            // value fails its gate afterwards.
            session.window++;
            ReaderRuntimeHooks.cancelAnnouncements(service, "chat");
            cancelled = true;
        }
        if (type == AccessibilityEvent.TYPE_TOUCH_INTERACTION_START) {
            ReaderRuntimeHooks.cancelAnnouncements(service, "chat");
            cancelled = true;
        }
        // Forced when chat speech was just cancelled; otherwise throttled to one pass per 250 ms.
        session.cancelInvalid(cancelled);
        // Events from this app's own package are not passed to chat handling. chat() creates and
        // starts the policy lazily, and a forced pass follows because the policy may have queued
        // or changed state.
        if (session.chatMode() && session.nativeFlag(R.string.use_speak_qq_changed, false)
                && !(event.getPackageName() != null && event.getPackageName().toString().equals(context.getPackageName()))) {
            session.chat().onEvent(event);
            session.cancelInvalid(true);
        }
    }

    @Override
    public ReaderAnnouncementHooks.NotificationMessage notification(AccessiMindAccessibilityService service,
                                            Notification notification,
                                            String packageName, List<CharSequence> nativeMessages) {
        Session session = session(service);
        if (!session.flag("accessimind.announcements.notification.detailed", false)) return null;
        // Title, body, skip-ongoing and skip-summary default on, and repeat defaults to 30. The
        // first two booleans are fixed at true and false.
        NotificationAnnouncementPolicy.Options options = new NotificationAnnouncementPolicy.Options(
                true,
                false,
                session.option("title", true),
                session.option("body", true),
                session.option("skip_ongoing", true),
                session.option("skip_summary", true),
                session.strings(AnnouncementKeys.legacy("excluded_apps")),
                session.number("repeat", 30)
        );
        // Uptime is passed so the policy works on a clock that wall-time changes do not move.
        String message = session.notificationPolicy.text(context, notification, packageName, nativeMessages, options,
                SystemClock.uptimeMillis());
        // A null text from the policy means nothing should be announced for this notification.
        if (message == null) return null;
        // Bit tests on notification.flags: allow is false when skipping ongoing and
        // FLAG_ONGOING_EVENT is set, or when skipping summaries and FLAG_GROUP_SUMMARY is set.
        boolean allow = (!options.skipOngoing || (notification.flags & Notification.FLAG_ONGOING_EVENT) == 0)
                && (!options.skipSummary || (notification.flags & Notification.FLAG_GROUP_SUMMARY) == 0);
        // The notification gate forbids lock-screen and screen-off speech unless the shared locked
        // or screen_off settings permit it.
        return new ReaderAnnouncementHooks.NotificationMessage(message, session.interrupt(), allow,
                session.gate("notification", false, false, -1));
    }

    @Override
    public ReaderAnnouncementHooks.BatteryMessage battery(AccessiMindAccessibilityService service, Intent intent,
                                  int fallbackLevel, boolean fallbackPlugged) {
        Session session = session(service);
        String action = intent.getAction();
        // Only battery-changed and power connect or disconnect broadcasts are handled; any other
        // action returns null.
        boolean state = Intent.ACTION_BATTERY_CHANGED.equals(action);
        if (!state && !Intent.ACTION_POWER_CONNECTED.equals(action)
                && !Intent.ACTION_POWER_DISCONNECTED.equals(action)) return null;
        boolean enabled = session.flag("accessimind.announcements.battery.enabled", true);
        boolean detailed = session.flag("accessimind.announcements.battery.detailed", false);
        int status = intent.getIntExtra(BatteryManager.EXTRA_STATUS, 0);
        boolean plugged;
        if (state) {
            // Any non-zero EXTRA_PLUGGED counts as plugged, whatever the source. Without it, the
            // charging status decides, and any other status falls back to the caller's value.
            if (intent.hasExtra(BatteryManager.EXTRA_PLUGGED)) {
                plugged = intent.getIntExtra(BatteryManager.EXTRA_PLUGGED, 0) != 0;
            } else switch (status) {
                case BatteryManager.BATTERY_STATUS_CHARGING:
                    plugged = true;
                    break;
                case BatteryManager.BATTERY_STATUS_DISCHARGING:
                    plugged = false;
                    break;
                default:
                    plugged = fallbackPlugged;
                    break;
            }
        } else {
            // Connect and disconnect broadcasts carry no level, so plug state comes from the
            // action alone.
            plugged = Intent.ACTION_POWER_CONNECTED.equals(action);
        }
        // Power broadcasts reuse the last computed percentage with a scale of 100, so the policy
        // sees comparable numbers.
        int level = state ? intent.getIntExtra(BatteryManager.EXTRA_LEVEL, -1) : session.batteryLevel;
        int scale = state ? intent.getIntExtra(BatteryManager.EXTRA_SCALE, -1) : 100;
        BatteryAnnouncementPolicy.Options options = new BatteryAnnouncementPolicy.Options(
                enabled && detailed,
                session.option("battery_power", true),
                session.option("battery_power_feedback", true),
                session.option("battery_full", true),
                session.option("battery_low_enabled", true),
                session.option("battery_low_sound", true),
                session.option("battery_steps", false),
                session.number("battery_low", 15),
                session.number("battery_full_level", 100),
                session.number("battery_step", 10)
        );
        BatteryAnnouncementPolicy.Decision decision = null;
        // Only a valid reading updates state. Example: level 45 at scale 50 gives Math.round(4500f
        // / 50) = 90. A power broadcast before any reading produces no decision.
        if (state && level >= 0 && scale > 0 && level <= scale) {
            session.batteryLevel = Math.round(level * 100f / scale);
            session.batterySeen = true;
            // The policy receives the raw level and scale, while the session stores the rounded
            // percentage.
            decision = session.batteryPolicy.changed(level, scale, plugged, options);
        } else if (!state && session.batterySeen) {
            decision = session.batteryPolicy.changed(session.batteryLevel, 100, plugged, options);
        }
        // Plug state is stored even when no decision is made, including when announcements are
        // off.
        session.plugged = plugged;
        // Enabled but not detailed returns null. When battery is disabled it continues and returns
        // a message with no speech or feedback that still carries level and plug state.
        if (enabled && !detailed) return null;
        String speech = null;
        String feedback = null;
        boolean hasFeedback = false;
        if (enabled && decision != null) {
            if (decision.speak) {
                switch (decision.kind) {
                    case POWER_CONNECTED:
                        speech = context.getString(R.string.reader_announcement_runtime_power_connected,
                                session.batteryLevel);
                        break;
                    case POWER_DISCONNECTED:
                        speech = context.getString(R.string.reader_announcement_runtime_power_disconnected,
                                session.batteryLevel);
                        break;
                    case FULL:
                        // The full string is used only for a 100 percent target; any other target
                        // uses the target string with the current level.
                        speech = context.getString(options.fullLevel == 100
                                        ? R.string.reader_announcement_runtime_full
                                        : R.string.reader_announcement_runtime_target,
                                session.batteryLevel);
                        break;
                    case LOW:
                        speech = context.getString(R.string.reader_announcement_runtime_low,
                                session.batteryLevel);
                        break;
                    case STEP:
                        speech = session.batteryText(session.batteryLevel);
                        break;
                }
            }
            // STEP has no feedback name, so for a step decision feedback stays null while
            // hasFeedback is true.
            if (decision.feedback) {
                hasFeedback = true;
                switch (decision.kind) {
                    case POWER_CONNECTED:
                        feedback = "power_connected";
                        break;
                    case POWER_DISCONNECTED:
                        feedback = "power_disconnected";
                        break;
                    case FULL:
                        feedback = "power_full";
                        break;
                    case LOW:
                        feedback = "power_low";
                        break;
                }
            }
        }
        // The session percentage is reported once a valid reading has been seen; until then the
        // caller's fallback level is used.
        return new ReaderAnnouncementHooks.BatteryMessage(
                session.batterySeen ? session.batteryLevel : fallbackLevel,
                plugged,
                speech,
                feedback,
                hasFeedback,
                session.interrupt(),
                session.gate("battery", true, true, -1),
                session.feedbackGate("battery"),
                session.soundGate("battery")
        );
    }

    @Override
    public ReaderAnnouncementHooks.ClockConfig clock(AccessiMindAccessibilityService service) {
        Session session = session(service);
        // No clock config at all unless detailed clock announcements are on.
        if (!session.flag("accessimind.announcements.clock.detailed", false)) return null;
        int interval = session.nativeNumber(R.string.alarm_interval, 15);
        // Intervals outside the allowed set give a disabled config. Example: a stored "20" yields
        // (false, 15, false). A non-numeric value falls back to 15, which is allowed.
        if (!Arrays.asList(1, 5, 10, 15, 30, 60).contains(interval)) {
            return new ReaderAnnouncementHooks.ClockConfig(false, 15, false);
        }
        return new ReaderAnnouncementHooks.ClockConfig(
                session.nativeFlag(R.string.use_alarm, false),
                interval,
                session.nativeFlag(R.string.use_timer_sound, true)
        );
    }

    @Override
    public ReaderAnnouncementHooks.ClockMessage clockTick(AccessiMindAccessibilityService service, long now) {
        Session session = session(service);
        // The config is re-read on every tick, so setting changes take effect without a restart.
        ReaderAnnouncementHooks.ClockConfig config = clock(service);
        if (config == null || !config.enabled || !session.clockHourAllowed(now)) return null;
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(now);
        // Passes the current minute and interval; the policy decides whether this tick is due.
        if (!session.clockPolicy.due(now, calendar.get(Calendar.MINUTE), config.interval)) return null;
        // The chime style defaults to chime_and_speech when timer sound is on, otherwise to
        // speech_only.
        ClockAnnouncementPolicy.Feedback feedback = ClockAnnouncementPolicy.feedback(
                session.text("clock_chime", config.sound ? "chime_and_speech" : "speech_only"),
                true
        );
        return new ReaderAnnouncementHooks.ClockMessage(
                config.sound && feedback.sound,
                feedback.vibration,
                feedback.speech,
                session.gate("clock", true, true, -1),
                session.feedbackGate("clock"),
                session.soundGate("clock"),
                () -> {
                    String text = session.clockText(System.currentTimeMillis());
                    if (session.option("clock_include_battery", false)) {
                        int level = service.getBatteryLevel();
                        if (level >= 0) text = text + ". " + session.batteryText(level);
                    }
                    session.speak(7, text, "clock", true, true, -1);
                }
        );
    }

    /**
     * Runs a posted announcement: it is dropped when the session was closed or invalidated after
     * the epoch was captured; otherwise the text is spoken on the stream of its type (clock 7,
     * chat 3, battery 16, others 1) under that stream's owner, with the allowances the cancel
     * pass gives that owner.
     */
    public static void start(Session session, long epoch, int type, String text) {
        if (!session.same() || session.epoch != epoch) return;
        String owner = type == 7 ? "clock" : type == 3 ? "chat" : type == 16 ? "battery" : "notification";
        boolean clockOrBattery = type == 7 || type == 16;
        session.speak(type, text, owner, clockOrBattery, clockOrBattery, session.window);
    }

    /**
     * Read-only view that redirects the legacy chat-apps key to the packages key. edit() throws,
     * so all writes go through the underlying preferences.
     */
    public static final class ChatPreferences implements SharedPreferences {
        final SharedPreferences prefs;

        public ChatPreferences(SharedPreferences prefs) {
            this.prefs = prefs;
        }

        public String key(String key) {
            // Every other key passes through unchanged.
            return key.equals(AnnouncementKeys.legacy("chat_apps"))
                    ? "accessimind.announcements.chat.packages" : key;
        }

        @Override
        public Map<String, ?> getAll() {
            // Returns the underlying map unchanged; its keys are not renamed, unlike the
            // single-key getters.
            return prefs.getAll();
        }

        @Override
        public String getString(String key, String defaultValue) {
            return prefs.getString(key(key), defaultValue);
        }

        @Override
        @SuppressWarnings("unchecked")
        public Set<String> getStringSet(String key, Set<String> defaultValues) {
            // For the legacy chat key the default is an empty set, ignoring the caller's default.
            return prefs.getStringSet(key(key), key.equals(AnnouncementKeys.legacy("chat_apps"))
                    ? Collections.emptySet() : defaultValues);
        }

        @Override
        public int getInt(String key, int defaultValue) {
            return prefs.getInt(key(key), defaultValue);
        }

        @Override
        public long getLong(String key, long defaultValue) {
            return prefs.getLong(key(key), defaultValue);
        }

        @Override
        public float getFloat(String key, float defaultValue) {
            return prefs.getFloat(key(key), defaultValue);
        }

        @Override
        public boolean getBoolean(String key, boolean defaultValue) {
            return prefs.getBoolean(key(key), defaultValue);
        }

        @Override
        public boolean contains(String key) {
            return prefs.contains(key(key));
        }

        @Override
        public Editor edit() {
            throw new UnsupportedOperationException("Read-only chat view");
        }

        @Override
        public void registerOnSharedPreferenceChangeListener(OnSharedPreferenceChangeListener listener) {
            prefs.registerOnSharedPreferenceChangeListener(listener);
        }

        @Override
        public void unregisterOnSharedPreferenceChangeListener(OnSharedPreferenceChangeListener listener) {
            prefs.unregisterOnSharedPreferenceChangeListener(listener);
        }
    }

    /**
     * Per-service, per-profile state. live and epoch are volatile because gates read them later,
     * when speech plays.
     */
    public final class Session {
        final AccessiMindAccessibilityService service;
        final String profile;
        final SharedPreferences prefs;
        final SharedPreferences.OnSharedPreferenceChangeListener changed;
        /**
         * A handler of its own lets invalidate remove only this session's posts.
         */
        final Handler delayed = new Handler(Looper.getMainLooper());
        volatile boolean live = true;
        /**
         * Incremented by invalidate; every gate and posted task compares it with the value
         * captured when it was created.
         */
        volatile long epoch;
        boolean nativeChatOverride;
        /**
         * -1 marks that no screen call or cancel pass has happened yet.
         */
        long lastScreen = -1;
        long lastCancelCheck = -1;
        /**
         * Counts window-state changes; chat speech is tied to the value current when it was
         * queued.
         */
        long window;

        /**
         * -1 until a valid battery reading; batterySeen records whether one has arrived.
         */
        int batteryLevel = -1;
        boolean plugged;
        boolean batterySeen;
        BatteryAnnouncementPolicy batteryPolicy = new BatteryAnnouncementPolicy();

        ClockAnnouncementPolicy clockPolicy = new ClockAnnouncementPolicy();
        NotificationAnnouncementPolicy notificationPolicy = new NotificationAnnouncementPolicy();
        /**
         * Stays null until chat() creates it; invalidate stops it and resets it to null.
         */
        ChatAnnouncementPolicy chat;

        public Session(AccessiMindAccessibilityService service, String profile, SharedPreferences prefs) {
            this.service = service;
            this.profile = profile;
            this.prefs = prefs;
            changed = (preferences, key) -> {
                // Ignores keys outside the update and announcement prefixes and the listed native
                // keys. A null key, which Android sends when preferences are cleared, passes
                // through.
                if (key != null && (!key.startsWith("accessimind.updates.")
                        && !key.startsWith("accessimind.announcements.")
                        && !key.equals(context.getString(R.string.use_alarm))
                        && !key.equals(context.getString(R.string.alarm_interval))
                        && !key.equals(context.getString(R.string.alarm_hours))
                        && !key.equals(context.getString(R.string.alarm_start_hour))
                        && !key.equals(context.getString(R.string.alarm_end_hour))
                        && !key.equals(context.getString(R.string.use_timer_sound))
                        && !key.equals(context.getString(R.string.use_speak_qq_changed))
                        && !key.equals(context.getString(R.string.notification_bar_speak))
                        && !key.equals(context.getString(R.string.screen_off_speak))
                        && !key.equals(context.getString(R.string.notification_app_name_speak)))) return;
                if (key == null || key.equals("accessimind.announcements.chat.packages")
                        || key.equals("accessimind.announcements.chat.detailed")
                        || key.equals(context.getString(R.string.auto_speak_apps))) {
                    // Any change to chat settings ends the manual native-chat override.
                    nativeChatOverride = false;
                }
                // Every relevant change invalidates, cancelling queued speech and resetting the
                // policies.
                invalidate();
                // Only interval, alarm and detailed-clock changes also ask a running ClockService
                // to refresh.
                if (key == null || key.equals(context.getString(R.string.alarm_interval))
                        || key.equals(context.getString(R.string.use_alarm))
                        || key.equals("accessimind.announcements.clock.detailed")) {
                    ClockService running = ClockService.getActiveService();
                    if (running != null) running.refreshAnnouncementClock();
                }
            };
            prefs.registerOnSharedPreferenceChangeListener(changed);
            // Also listens on the shared preferences when they are a different object, so
            // shared-only keys such as quiet or silent settings invalidate too. close()
            // unregisters from both.
            if (prefs != shared) shared.registerOnSharedPreferenceChangeListener(changed);
        }

        public boolean same() {
            // False after close, after the service instance is replaced, after the profile
            // changes, or while the service is disabled.
            return live && AccessiMindAccessibilityService.getInstance() == service &&
                    profile.equals(profileId()) && service.isEnabled();
        }

        public boolean flag(String key, boolean defaultValue) {
            return prefs.getBoolean(key, defaultValue);
        }

        public boolean nativeFlag(int resource, boolean defaultValue) {
            return flag(context.getString(resource), defaultValue);
        }

        public boolean option(String key, boolean defaultValue) {
            return flag(AnnouncementKeys.legacy(key), defaultValue);
        }

        public String text(String key, String defaultValue) {
            // Read through getAll so that a value stored with another type yields the default
            // instead of throwing.
            Object value = prefs.getAll().get(AnnouncementKeys.legacy(key));
            return value instanceof String ? (String) value : defaultValue;
        }

        public int number(String key, int defaultValue) {
            // Accepts any stored type by parsing its toString. Example: "20" or 20 gives 20, while
            // "abc" gives the default.
            Object value = prefs.getAll().get(AnnouncementKeys.legacy(key));
            if (value == null) return defaultValue;
            try {
                return Integer.parseInt(value.toString());
            } catch (NumberFormatException ignored) {
                return defaultValue;
            }
        }

        public int nativeNumber(int resource, int defaultValue) {
            String value = prefs.getString(context.getString(resource), null);
            if (value == null) return defaultValue;
            try {
                return Integer.parseInt(value);
            } catch (NumberFormatException ignored) {
                return defaultValue;
            }
        }

        public Set<String> strings(String key) {
            // Returns a new mutable set, so callers may change it freely. Non-string items are
            // dropped, and a missing or non-set value gives an empty set.
            Object value = prefs.getAll().get(key);
            Set<String> values = new LinkedHashSet<>();
            if (value instanceof Set<?>) {
                for (Object item : (Set<?>) value) {
                    if (item instanceof String) values.add((String) item);
                }
            }
            return values;
        }

        public boolean chatMode() {
            // False under the native override, with detailed chat off, or when the native
            // auto-speak app list is non-empty.
            return !nativeChatOverride && flag("accessimind.announcements.chat.detailed", false)
                    && strings(context.getString(R.string.auto_speak_apps)).isEmpty();
        }

        public boolean clockHourAllowed(long now) {
            Calendar calendar = Calendar.getInstance();
            calendar.setTimeInMillis(now);
            int hour = calendar.get(Calendar.HOUR_OF_DAY);
            String key = context.getString(R.string.alarm_hours);
            Object saved = prefs.getAll().get(key);
            // A stored hour set decides on its own. Example: {"8", "9"} at 09:30 gives true. Any
            // stored value that is not a set gives false.
            if (saved != null) return saved instanceof Set<?> && ((Set<?>) saved).contains(Integer.toString(hour));
            int start = nativeNumber(R.string.alarm_start_hour, 8);
            int end = nativeNumber(R.string.alarm_end_hour, 23);
            // Otherwise an inclusive range is used, with defaults of 8 to 23. A reversed range
            // such as 22 to 6 always gives false.
            return start >= 0 && end <= 23 && start <= end && hour >= start && hour <= end;
        }

        public String clockText(long now) {
            Date date = new Date(now);
            java.text.DateFormat time = android.text.format.DateFormat.getTimeFormat(context);
            Object setting = prefs.getAll().get(context.getString(R.string.timer_format));
            // Setting "1" forces a 12-hour pattern and "2" a 24-hour pattern; anything else keeps
            // the system time format.
            if ("1".equals(setting)) time = new SimpleDateFormat("hh:mm");
            else if ("2".equals(setting)) time = new SimpleDateFormat("HH:mm");
            return ClockAnnouncementPolicy.format(
                    text("clock_format", "standard"),
                    time.format(date),
                    android.text.format.DateFormat.getDateFormat(context).format(date),
                    context.getString(R.string.reader_announcement_runtime_time, time.format(date))
            );
        }

        public String batteryText(int level) {
            return context.getString(option("battery_concise", false)
                            ? R.string.reader_announcement_runtime_concise
                            : R.string.reader_announcement_runtime_battery,
                    level);
        }

        public String screenBatteryText(int level) {
            // Adds the charging prefix only when battery wake speech is on and the service reports
            // a charger connected.
            if (nativeFlag(R.string.use_screen_on_speak_battery, false) && service.isBatteryConnected()) {
                return context.getString(R.string.battery_charging) + " " + batteryText(level);
            }
            return batteryText(level);
        }

        public ChatAnnouncementPolicy chat() {
            // Created lazily and started once. The Host callbacks read live service state each
            // time, so the policy never holds stale values.
            if (chat == null) {
                ChatPreferences view = new ChatPreferences(prefs);
                chat = new ChatAnnouncementPolicy(context, new ChatAnnouncementPolicy.Host() {
                    @Override
                    public boolean active() {
                        return Session.this.same() && service.isNativeChatAnnouncementAllowed();
                    }

                    @Override
                    public boolean enabled() {
                        return chatMode() && nativeFlag(R.string.use_speak_qq_changed, false);
                    }

                    @Override
                    public boolean locked() {
                        return service.isLock();
                    }

                    @Override
                    public boolean interactive() {
                        return service.isScreenOn();
                    }

                    @Override
                    public boolean callActive() {
                        return service.isInCalling();
                    }

                    @Override
                    public AccessibilityNodeInfo root() {
                        return service.getRootInActiveWindow();
                    }

                    @Override
                    public void speak(String text, boolean windowScoped) {
                        // Passes the window count current at this call, so the gate fails once
                        // another window change occurs before playback.
                        Session.this.speak(3, text, "chat", false, false, window);
                    }
                }, main, view, shared, context.getString(R.string.use_speak_qq_changed));
                chat.start();
            }
            return chat;
        }

        public boolean interrupt() {
            // The queue mode comes from the shared preferences, not the profile preferences, and
            // only the exact value "interrupt" enables interruption.
            return "interrupt".equals(shared.getAll().get(AnnouncementKeys.legacy("queue")));
        }

        public boolean anyDetailed() {
            return flag("accessimind.announcements.notification.detailed", false)
                    || flag("accessimind.announcements.clock.detailed", false)
                    || flag("accessimind.announcements.battery.detailed", false)
                    || flag("accessimind.announcements.chat.detailed", false);
        }

        public boolean enabled(String owner) {
            // Unknown owners return false, so any gate or cancel pass for them always closes.
            switch (owner) {
                case "notification":
                    return flag("accessimind.announcements.notification.detailed", false)
                            && (nativeFlag(R.string.notification_bar_speak, true)
                            || nativeFlag(R.string.screen_off_speak, false));
                case "clock":
                    return flag("accessimind.announcements.clock.detailed", false)
                            && nativeFlag(R.string.use_alarm, false);
                case "clock_wake":
                    return flag("accessimind.announcements.clock.detailed", false)
                            && nativeFlag(R.string.use_screen_on_speak, true);
                case "clock_unlock":
                    return flag("accessimind.announcements.clock.detailed", false)
                            && option("clock_unlock", false);
                case "battery":
                    return flag("accessimind.announcements.battery.detailed", false)
                            && flag("accessimind.announcements.battery.enabled", true);
                case "battery_wake":
                    return flag("accessimind.announcements.battery.detailed", false)
                            && nativeFlag(R.string.use_screen_on_speak_battery, false);
                case "battery_unlock":
                    return flag("accessimind.announcements.battery.detailed", false)
                            && option("battery_unlock", false);
                case "chat":
                    return chatMode() && nativeFlag(R.string.use_speak_qq_changed, false);
                default:
                    return false;
            }
        }

        public BooleanSupplier gate(String owner, boolean allowLock, boolean allowDisplay, long requiredWindow) {
            // The epoch is captured now and compared when the supplier is evaluated at playback.
            long localEpoch = epoch;
            return safe(() -> {
                // The stream is chosen by owner (clock 7, chat 3, battery 16, others 1), matching
                // the streams passed to speak. Chat also needs the same window, an unlocked and
                // lit screen, and no typing suppression.
                if (!(same() && localEpoch == epoch && enabled(owner)
                        && (!owner.equals("clock") || clockHourAllowed(System.currentTimeMillis()))
                        && service.isAnnouncementSpeechAllowed(
                        owner.startsWith("clock") ? 7
                                : owner.equals("chat") ? 3
                                : owner.startsWith("battery") ? 16
                                : 1
                ) && (!owner.equals("chat") || requiredWindow == window && !service.isLock()
                        && service.isScreenOn() && (chat == null || !chat.typingSuppressed()))
                        && (allowLock || !service.isLock()
                        || shared.getBoolean(AnnouncementKeys.legacy("locked"), false))
                        && (allowDisplay || service.isScreenOn()
                        || shared.getBoolean(AnnouncementKeys.legacy("screen_off"), false))
                        && !AnnouncementSharedPreferences.quiet(shared, System.currentTimeMillis()))) return false;
                AudioManager audio = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
                // When the calls setting is on (default), speech is blocked during a call or while
                // the audio mode is in-call or in-communication.
                if (shared.getBoolean(AnnouncementKeys.legacy("calls"), true)
                        && (service.isInCalling() || audio != null
                        && (audio.getMode() == AudioManager.MODE_IN_CALL
                        || audio.getMode() == AudioManager.MODE_IN_COMMUNICATION))) return false;
                // When the silent setting is on (default), any interruption filter above ALL, or a
                // ringer that is not normal, blocks speech.
                if (shared.getBoolean(AnnouncementKeys.legacy("silent"), true)) {
                    NotificationManager manager = (NotificationManager) context.getSystemService(
                            Context.NOTIFICATION_SERVICE);
                    if (manager != null && manager.getCurrentInterruptionFilter()
                            > NotificationManager.INTERRUPTION_FILTER_ALL) return false;
                    if (audio != null && audio.getRingerMode() != AudioManager.RINGER_MODE_NORMAL) return false;
                }
                return true;
            });
        }

        /**
         * Checks only the session, the epoch, the owner setting and, for the clock, the hour.
         * Lock, screen and audio state are not consulted.
         */
        public BooleanSupplier feedbackGate(String owner) {
            long localEpoch = epoch;
            return safe(() -> same() && localEpoch == epoch && enabled(owner)
                    && (!owner.equals("clock") || clockHourAllowed(System.currentTimeMillis())));
        }

        public BooleanSupplier soundGate(String owner) {
            // Adds only a normal-ringer requirement when silent awareness is on; the interruption
            // filter is not checked here.
            BooleanSupplier base = feedbackGate(owner);
            return safe(() -> {
                if (!base.getAsBoolean()) return false;
                if (!shared.getBoolean(AnnouncementKeys.legacy("silent"), true)) return true;
                AudioManager audio = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
                return audio == null || audio.getRingerMode() == AudioManager.RINGER_MODE_NORMAL;
            });
        }

        public void speak(int stream, String text, String owner, boolean allowLock,
                          boolean allowDisplay, long requiredWindow) {
            // Empty text is dropped before any gate is built.
            if (TextUtils.isEmpty(text)) return;
            // Built at queue time, so the gate is bound to the current epoch.
            BooleanSupplier gate = gate(owner, allowLock, allowDisplay, requiredWindow);
            service.queueAnnouncement(stream, text, interrupt(), owner, gate);
        }

        public void cancelInvalid() {
            cancelInvalid(true);
        }

        // Cancels queued announcements whose owners may no longer speak; throttled unless forced.
        public void cancelInvalid(boolean force) {
            long now = SystemClock.uptimeMillis();
            // Non-forced calls within 250 ms of the previous pass do nothing.
            if (!force && lastCancelCheck >= 0 && now - lastCancelCheck < 250) return;
            lastCancelCheck = now;
            long current = System.currentTimeMillis();
            boolean sameSession;
            boolean locked;
            boolean interactive;
            boolean lockSpeech;
            boolean displaySpeech;
            boolean quiet;
            try {
                sameSession = same();
                locked = sameSession && service.isLock();
                interactive = sameSession && service.isScreenOn();
                lockSpeech = shared.getBoolean(AnnouncementKeys.legacy("locked"), false);
                displaySpeech = shared.getBoolean(AnnouncementKeys.legacy("screen_off"), false);
                quiet = AnnouncementSharedPreferences.quiet(shared, current);
            } catch (RuntimeException unreadable) {
                Log.w("AccessiMindAnnouncements", "Announcement settings could not be read");
                sameSession = false;
                locked = false;
                interactive = false;
                lockSpeech = false;
                displaySpeech = false;
                quiet = false;
            }
            Boolean allowedByAudio = null;
            for (String owner : new String[]{"notification", "clock", "clock_wake", "clock_unlock",
                    "battery", "battery_wake", "battery_unlock", "chat"}) {
                boolean allow;
                // The conditions mirror gate, with allowances fixed per owner. clock* and battery*
                // owners may speak while locked, and only clock and battery may speak with the
                // screen off. Chat has no window check here.
                boolean locksScreen = owner.startsWith("clock") || owner.startsWith("battery");
                boolean displayOff = owner.equals("clock") || owner.equals("battery");
                try {
                    allow = sameSession
                            && enabled(owner)
                            && (!owner.equals("clock") || clockHourAllowed(current))
                            && service.isAnnouncementSpeechAllowed(
                            owner.startsWith("clock") ? 7
                                    : owner.equals("chat") ? 3
                                    : owner.startsWith("battery") ? 16
                                    : 1
                    )
                            && (!owner.equals("chat")
                            || interactive
                            && !locked
                            && (chat == null || !chat.typingSuppressed()))
                            && (locksScreen || !locked || lockSpeech)
                            && (displayOff || interactive || displaySpeech)
                            && !quiet;
                    if (allow) {
                        // Call and ringer state is read at most once per pass, and only once some
                        // owner would otherwise be allowed.
                        if (allowedByAudio == null) {
                            boolean ringer = shared.getBoolean(AnnouncementKeys.legacy("calls"), true);
                            boolean silentAware = shared.getBoolean(AnnouncementKeys.legacy("silent"), true);
                            AudioManager audio = ringer || silentAware
                                    ? (AudioManager) context.getSystemService(Context.AUDIO_SERVICE)
                                    : null;
                            boolean calling = ringer && (service.isInCalling() || audio != null
                                    && (audio.getMode() == AudioManager.MODE_IN_CALL
                                    || audio.getMode() == AudioManager.MODE_IN_COMMUNICATION));
                            boolean silentAllowed = !silentAware;
                            if (silentAware) {
                                NotificationManager manager = (NotificationManager) context.getSystemService(
                                        Context.NOTIFICATION_SERVICE);
                                silentAllowed = (manager == null
                                        || manager.getCurrentInterruptionFilter()
                                        <= NotificationManager.INTERRUPTION_FILTER_ALL)
                                        && (audio == null
                                        || audio.getRingerMode() == AudioManager.RINGER_MODE_NORMAL);
                            }
                            allowedByAudio = !calling && silentAllowed;
                        }
                        allow = allowedByAudio;
                    }
                } catch (RuntimeException unreadable) {
                    allow = false;
                    Log.w("AccessiMindAnnouncements", "Announcement settings could not be read");
                }
                // Cancels only the owners that fail; allowed owners keep their queued speech.
                if (!allow) ReaderRuntimeHooks.cancelAnnouncements(service, owner);
            }
        }

        public void invalidate() {
            // The epoch goes first, so every captured gate fails even before the queue is cleared.
            epoch++;
            notificationPolicy = new NotificationAnnouncementPolicy();
            clockPolicy = new ClockAnnouncementPolicy();
            delayed.removeCallbacksAndMessages(null);
            if (chat != null) {
                chat.stop();
                chat = null;
            }
            // A null owner cancels all of this service's queued announcements, on the main thread.
            onMain(() -> ReaderRuntimeHooks.cancelAnnouncements(service, null));
        }

        public void close() {
            // Clearing live makes same() false for good, so gates that are still queued stay
            // closed.
            live = false;
            invalidate();
            prefs.unregisterOnSharedPreferenceChangeListener(changed);
            if (prefs != shared) shared.unregisterOnSharedPreferenceChangeListener(changed);
        }
    }
}

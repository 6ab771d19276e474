/*
 * Runs a sleep timer and a countdown driven by shared preferences and speaks their changes.
 * applyTimers compares sleep_timer_active and countdown_active with the stored deadlines, starts
 * or stops each timer and schedules a one-second tick through the handler. close stops everything
 * and unregisters the preference listener. announce speaks only after passing the quiet-hours,
 * lock, screen, call and silent-mode checks, and only on the main thread. All three methods do
 * nothing while running is false.
 */
package unnamed;

import android.app.KeyguardManager;
import android.app.NotificationManager;
import android.content.Context;
import android.content.SharedPreferences;
import android.media.AudioManager;
import android.os.Handler;
import android.os.Looper;
import android.os.PowerManager;
import android.os.SystemClock;
import android.text.TextUtils;
import android.view.KeyEvent;

import com.ixlezo.accessimind.AccessiMindAccessibilityService;
import com.ixlezo.accessimindreader.R;
import com.ixlezo.accessimindsdk.announcements.AnnouncementSharedPreferences;
import com.ixlezo.accessimindsdk.host.ReaderHost;

import java.util.Calendar;

public final class ReaderTimerController implements AutoCloseable {

    /**
     * The listener is created here but not registered, and running starts false.
     */
    public ReaderTimerController(ReaderHost host, ReaderHost hostState, Handler handler) {
        this.host = host;
        this.hostState = hostState;
        this.handler = handler;
        prefs = PreferencesUtil.getDefaultPreferences(host);
        prefsListener = new PreferenceChangeDispatcher(10, this);
    }

    public final ReaderHost host;
    public final Handler handler;
    /**
     * host supplies strings and system services; hostState supplies the active check, the
     * accessibility service and the speech queue.
     */
    public final ReaderHost hostState;

    public final SharedPreferences prefs;
    public final PreferenceChangeDispatcher prefsListener;

    /**
     * Zero means no sleep timer is running.
     */
    public long sleepDeadline; // milliseconds (elapsedRealtime)
    public long countdownDeadline; // milliseconds (elapsedRealtime)
	/**
	 * -1 means no countdown; otherwise it holds the full length in seconds at start.
	 */
	public long countdownRemainingSeconds = -1L;
    /**
     * Cleared each time a sleep timer starts.
     */
    public boolean sleepAnnounced;
    public boolean running;

    public final TaskRunnable3 tickTask = new TaskRunnable3(21, this);

    /**
     * Starting is edge-triggered: a timer starts only when its preference is on and its deadline
     * is still zero, so repeated calls do not restart it.
     */
    public final void applyTimers() {
        if (!running) return;
        SharedPreferences prefs = this.prefs;
        boolean sleepActive = AnnouncementSharedPreferences.enabled(prefs, "sleep_timer_active", false);
        if (sleepActive && sleepDeadline == 0L) {
            int minutes = AnnouncementSharedPreferences.number(prefs, "sleep_timer_duration", 30);
            // Durations below one minute are raised to one; for example, a sleep_timer_duration of
            // 0 gives a deadline 60,000 ms after now. The long multiplier keeps large minute
            // counts from overflowing int.
            minutes = Math.max(1, minutes);
            sleepDeadline = SystemClock.elapsedRealtime() + minutes * 60_000L;
            sleepAnnounced = false;
            announce(host.getString(R.string.reader_timer_sleep_timer_started, minutes), false);
            scheduleTick();
        } else if (!sleepActive && sleepDeadline > 0L) {
            sleepDeadline = 0L;
            announce(host.getString(R.string.reader_timer_sleep_timer_stopped), false);
        }
        boolean countdownActive = AnnouncementSharedPreferences.enabled(prefs, "countdown_active", false);
        if (countdownActive && countdownDeadline == 0L) {
            int minutes = AnnouncementSharedPreferences.number(prefs, "countdown_duration", 5);
            minutes = Math.max(1, minutes);
            countdownDeadline = SystemClock.elapsedRealtime() + minutes * 60_000L;
			// Example: the default of 5 minutes gives 300 seconds.
			countdownRemainingSeconds = minutes * 60L;
            announce(host.getString(R.string.reader_timer_countdown_started, minutes), false);
            scheduleTick();
        } else if (!countdownActive && countdownDeadline > 0L) {
            countdownDeadline = 0L;
			countdownRemainingSeconds = -1L;
            announce(host.getString(R.string.reader_timer_countdown_stopped), false);
        }
        // With both timers off, any pending tick is dropped.
        if (sleepDeadline == 0L && countdownDeadline == 0L) {
            handler.removeCallbacks(tickTask);
        }
    }

    @Override
    public final void close() {
        if (!running) return;
        running = false;
        prefs.unregisterOnSharedPreferenceChangeListener(prefsListener);
        handler.removeCallbacks(tickTask);
        sleepDeadline = 0L;
        countdownDeadline = 0L;
        countdownRemainingSeconds = -1L;
    }

    /**
     * Sends a pause key as a down event and an up event with the same timestamp; any failure is
     * swallowed.
     */
    public final void sendMediaPause() {
        try {
            AudioManager audio = (AudioManager) host.getSystemService(Context.AUDIO_SERVICE);
            if (audio != null) {
                long now = SystemClock.uptimeMillis();
                KeyEvent down = new KeyEvent(now, now, KeyEvent.ACTION_DOWN,
                        KeyEvent.KEYCODE_MEDIA_PAUSE, 0);
                KeyEvent up = new KeyEvent(now, now, KeyEvent.ACTION_UP,
                        KeyEvent.KEYCODE_MEDIA_PAUSE, 0);
                audio.dispatchMediaKeyEvent(down);
                audio.dispatchMediaKeyEvent(up);
            }
        } catch (Throwable ignored) {}
    }

    public final void scheduleTick() {
        // Removing the task first keeps at most one tick pending; nothing is posted when both
        // deadlines are zero or less.
        handler.removeCallbacks(tickTask);
        if (sleepDeadline <= 0L && countdownDeadline <= 0L) return;
        handler.postDelayed(tickTask, 1_000L);
    }

    /**
     * Speaks the text unless quiet hours, the lock or screen state, a call or silent mode hold it back.
     */
    public final void announce(final String text, final boolean strict) {
        final ReaderHost hostState = this.hostState;
        final ReaderHost context = hostState;
        // Empty text, a stopped controller or an inactive host drops the announcement.
        if (!TextUtils.isEmpty(text) && this.running && hostState.isActive()) {
            final long currentTimeMillis = System.currentTimeMillis();
            final SharedPreferences prefs = this.prefs;
            boolean speakWhenScreenOff = false;
            if (AnnouncementSharedPreferences.enabled(prefs, "quiet", false)) {
                final Calendar calendar = Calendar.getInstance();
                calendar.setTimeInMillis(currentTimeMillis);
                // Fields 11 and 12 are Calendar.HOUR_OF_DAY and Calendar.MINUTE, so nowMinutes
                // counts minutes since midnight.
                final int hourMinutes = calendar.get(11) * 60;
                final int nowMinutes = calendar.get(12) + hourMinutes;
                // floorMod keeps the settings in range: a stored hour of 25 becomes 1, and -1
                // becomes 23.
                final int startHour = Math.floorMod(AnnouncementSharedPreferences.number(prefs, "quiet_start", 22), 24);
                final int startMinute = Math.floorMod(AnnouncementSharedPreferences.number(prefs, "quiet_start_minute", 0), 60);
                final int endHour = Math.floorMod(AnnouncementSharedPreferences.number(prefs, "quiet_end", 8), 24);
                final int endMinute = Math.floorMod(AnnouncementSharedPreferences.number(prefs, "quiet_end_minute", 0), 60);
                final int start = startHour * 60 + startMinute;
                // Example with the defaults: start is 1320 and end is 480. At 23:30 nowMinutes is
                // 1410, which is at or after start, so the text is dropped; at 12:00 it is 720 and
                // the checks continue.
                final int end = endHour * 60 + endMinute;
                // Equal bounds count as quiet all day; a start after the end wraps past midnight.
                if (start == end || (start < end ? nowMinutes >= start && nowMinutes < end
                        : nowMinutes >= start || nowMinutes < end)) {
                    return;
                }
            }
            // Speaking needs an unlocked device or, when strict is false, the locked preference. A
            // null KeyguardManager counts as locked.
            final KeyguardManager keyguardManager = (KeyguardManager) context.getSystemService("keyguard");
            if (keyguardManager != null && !keyguardManager.isKeyguardLocked()
                    || !strict && AnnouncementSharedPreferences.enabled(prefs, "locked", false)) {
                // The same rule applies to an interactive screen and the screen_off preference.
                final PowerManager powerManager = (PowerManager) context.getSystemService("power");
                if (powerManager != null && powerManager.isInteractive()
                        || !strict && AnnouncementSharedPreferences.enabled(prefs, "screen_off", false)) {
                    final AudioManager audioManager = (AudioManager) host.getSystemService("audio");
                    // With calls on, which is the default, a call, ringing, or an in-call or
                    // communication audio mode suppresses the text.
                    if (AnnouncementSharedPreferences.enabled(prefs, "calls", true)) {
                        final AccessiMindAccessibilityService service = hostState.service;
                        if (service.isInCalling() || service.isRinging() || audioManager != null
                                && (audioManager.getMode() == AudioManager.MODE_IN_CALL || audioManager.getMode() == AudioManager.MODE_IN_COMMUNICATION)) {
                            return;
                        }
                    }
                    if (AnnouncementSharedPreferences.enabled(prefs, "silent", true)) {
                        final NotificationManager notificationManager = (NotificationManager) host.getSystemService("notification");
                        // Filters above 1 are the Do Not Disturb modes, since 1 is
                        // INTERRUPTION_FILTER_ALL. A vibrate or silent ringer also suppresses the
                        // text.
                        if (notificationManager != null && notificationManager.getCurrentInterruptionFilter() > 1
                                || audioManager != null && audioManager.getRingerMode() != AudioManager.RINGER_MODE_NORMAL) {
                            return;
                        }
                    }
                    // The text is cut to its first 1000 characters.
                    final String string = (text.length() > 1000) ? text.substring(0, 1000) : text;
                    // Only the stored value "interrupt" switches the mode, and the inverse of
                    // interrupt is passed to speakGuarded.
                    final boolean interrupt = "interrupt".equals(prefs.getString("accessimind.updates.".concat("queue"), "queue"));
                    // These flags repeat the lock and screen_off overrides so SpeechGuard receives
                    // the same ones.
                    final boolean speakWhenLocked = !strict && AnnouncementSharedPreferences.enabled(prefs, "locked", false);
                    if (!strict && AnnouncementSharedPreferences.enabled(prefs, "screen_off", false)) {
                        speakWhenScreenOff = true;
                    }
                    // Off the main thread, text that passed every check is still not spoken.
                    if (Looper.myLooper() == Looper.getMainLooper()) {
                        final SpeechGuard guard = new SpeechGuard(context, speakWhenLocked, speakWhenScreenOff);
                        context.speechQueue().speakGuarded(string, !interrupt, "scheduled_timers", false, true, null, true, guard);
                    }
                }
            }
        }
    }
}

/*
 * Runs a sleep timer and a countdown that are switched on and off through shared preferences, and
 * speaks their start and stop messages. updateTimers turns preference changes into deadlines on
 * the elapsed-realtime clock and keeps tickTask posted once a second through scheduleTick while
 * either deadline is set; close cancels both timers and stops the tick. Every message goes through
 * announce, which drops it during quiet hours, calls, Do Not Disturb or a non-normal ringer, or
 * when screen or lock state rules it out. Nothing happens unless running is true.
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
import com.ixlezo.accessimindsdk.host.ReaderContext;

import java.util.Calendar;

public final class SleepAndCountdownTimer implements AutoCloseable {

    public final ReaderContext host;

    public final TaggedHolder speechContext;

    public final Handler handler;

    public final SharedPreferences preferences;

    public final PreferenceChangeDispatcher preferenceListener;

    public final RunnableDispatcher tickTask =
            new RunnableDispatcher(27, this);

    public boolean running;

    /**
     * Deadline in elapsedRealtime milliseconds; 0 means the sleep timer is off, and updateTimers
     * relies on that.
     */
    public long sleepEndMillis;

    public boolean sleepPending;

    public long countdownEndMillis;

    /**
     * Seconds left on the countdown, -1 while none runs; it starts at minutes times 60, so 5
     * minutes gives 300.
     */
    public long countdownSecondsLeft = -1L;

    public SleepAndCountdownTimer(ReaderContext host, TaggedHolder speechContext, Handler handler) {
        this.host = host;
        this.speechContext = speechContext;
        this.handler = handler;
        this.preferences = PreferenceFactory.getPreferences(host);
        this.preferenceListener = new PreferenceChangeDispatcher(12, this);
    }

    public void updateTimers() {
        if (!running) return;
        SharedPreferences prefs = preferences;
        Context context = host;
        boolean sleepActive = AnnouncementSharedPreferences.enabled(prefs, "sleep_timer_active", false);
        // Starts only when the flag is on and no deadline exists, so repeated preference events do
        // not restart a running timer.
        if (sleepActive && sleepEndMillis == 0L) {
            Object[] args = new Object[1];
            // At least one minute: the default 30 gives now plus 1,800,000 ms, and a value of 0 or
            // less becomes 60,000 ms.
            int dur = Math.max(1, AnnouncementSharedPreferences.number(prefs, "sleep_timer_duration", 30));
            sleepEndMillis = SystemClock.elapsedRealtime() + 60_000L * (long) dur;
            sleepPending = false;
            args[0] = dur;
            String txt = context.getString(R.string.reader_timer_sleep_timer_started, args);
            this.announce(txt, false);
            this.scheduleTick();
        } else if (!sleepActive && sleepEndMillis > 0L) {
            // Stop is announced only if a deadline was set, so switching off an idle timer is
            // silent.
            sleepEndMillis = 0L;
            this.announce(context.getString(R.string.reader_timer_sleep_timer_stopped),false);
        }

        boolean countdownActive = AnnouncementSharedPreferences.enabled(prefs, "countdown_active", false);
        if (countdownActive && this.countdownEndMillis == 0L) {
            Object[] args = new Object[1];
            int cdur = Math.max(1, AnnouncementSharedPreferences.number(prefs, "countdown_duration", 5));
            long now = SystemClock.elapsedRealtime();
            // Uses the same start rule as the sleep timer; the default of 5 minutes gives now plus
            // 300,000 ms.
            this.countdownEndMillis = now + 60_000L * (long) cdur;
            this.countdownSecondsLeft = (long) cdur * 60L;
            args[0] = cdur;
            String txt = context.getString(R.string.reader_timer_countdown_started, args);
            this.announce(txt, false);
            this.scheduleTick();
        } else if (!countdownActive && this.countdownEndMillis > 0L) {
            this.countdownEndMillis = 0L;
            this.countdownSecondsLeft = -1L;
            this.announce(context.getString(R.string.reader_timer_countdown_stopped),false);
        }

        // The tick is cancelled only once both timers are off.
        if (sleepEndMillis == 0L && this.countdownEndMillis == 0L) {
            this.handler.removeCallbacks(this.tickTask);
        }
    }

    @Override
    public void close() {
        // The early return makes a second close a no-op; clearing both deadlines means
        // scheduleTick posts nothing further.
        if (!running) return;
        running = false;
        preferences.unregisterOnSharedPreferenceChangeListener(preferenceListener);
        handler.removeCallbacks(tickTask);
        sleepEndMillis = 0L;
        countdownEndMillis = 0L;
    }

    public void pauseMedia() {
        try {
            AudioManager audio = (AudioManager) host.getSystemService(Context.AUDIO_SERVICE);
            if (audio == null) return;
            long now = SystemClock.uptimeMillis();
            final int repeat = 0;
            // Down and up share one timestamp, so receivers see one complete pause key press.
            KeyEvent down = new KeyEvent(now, now, KeyEvent.ACTION_DOWN,
                    KeyEvent.KEYCODE_MEDIA_PAUSE, repeat);
            KeyEvent up = new KeyEvent(now, now, KeyEvent.ACTION_UP,
                    KeyEvent.KEYCODE_MEDIA_PAUSE, repeat);
            audio.dispatchMediaKeyEvent(down);
            audio.dispatchMediaKeyEvent(up);
        } catch (Throwable t) {
            // pause best-effort olduğu için swallow
        }
    }

    public void scheduleTick() {
        // Removing first keeps at most one tick queued, however often this is called.
        handler.removeCallbacks(tickTask);
        if (sleepEndMillis <= 0L && countdownEndMillis <= 0L) return;
        handler.postDelayed(tickTask, 1000L);
    }

    public void announce(String text, boolean bypassConditions) {
        ReaderContext ctx = (ReaderContext) speechContext.secondary;
        // Dropped when the text is empty, the timer is closed, or the speech service is not
        // active.
        if (TextUtils.isEmpty(text) || !running || !speechContext.isActiveService()) return;
        long now = System.currentTimeMillis();
        SharedPreferences prefs = preferences;
        if (AnnouncementSharedPreferences.enabled(prefs, "quiet", false)) {
            Calendar cal = Calendar.getInstance();
            cal.setTimeInMillis(now);
            int nowMins = cal.get(Calendar.HOUR_OF_DAY) * 60 + cal.get(Calendar.MINUTE);
            // floorMod folds out-of-range preferences back into range: quiet_start 25 becomes 1,
            // and -1 becomes 23.
            int startH = Math.floorMod(AnnouncementSharedPreferences.number(prefs, "quiet_start", 22), 24);
            int startM = Math.floorMod(AnnouncementSharedPreferences.number(prefs, "quiet_start_minute", 0), 60);
            int endH  = Math.floorMod(AnnouncementSharedPreferences.number(prefs, "quiet_end", 8), 24);
            int endM  = Math.floorMod(AnnouncementSharedPreferences.number(prefs, "quiet_end_minute", 0), 60);
            // Times become minutes since midnight. When start is above end the window wraps
            // midnight: the defaults give 1320 to 480, so 23:30 (1410) and 07:00 (420) are quiet
            // and 12:00 (720) is not.
            int startMins = startH * 60 + startM;
            int endMins   = endH * 60 + endM;
            // Equal start and end count as quiet all day.
            boolean inQuiet;
            if (startMins == endMins) inQuiet = true;
            else if (startMins < endMins) inQuiet = nowMins >= startMins && nowMins < endMins;
            else inQuiet = nowMins >= startMins || nowMins < endMins;
            if (inQuiet) return;
        }

        KeyguardManager kg = (KeyguardManager) ctx.getSystemService("keyguard");
        // Continues when the keyguard is unlocked, or when bypassConditions is false and the
        // locked preference allows speaking anyway; with bypass true, a locked device stays
        // silent.
        if ((kg != null && !kg.isKeyguardLocked()) || (!bypassConditions && AnnouncementSharedPreferences.enabled(prefs, "locked", false))) {
            PowerManager pm = (PowerManager) ctx.getSystemService("power");
            // Screen state follows the same rule, using the interactive check and the screen_off
            // preference.
            if ((pm != null && pm.isInteractive()) || (!bypassConditions && AnnouncementSharedPreferences.enabled(prefs, "screen_off", false))) {
                AudioManager audio = (AudioManager) host.getSystemService(Context.AUDIO_SERVICE);
                if (AnnouncementSharedPreferences.enabled(prefs, "calls", true)) {
                    AccessiMindAccessibilityService svc = (AccessiMindAccessibilityService) speechContext.primary;
                    // With the calls preference on (the default), a call in progress, ringing, or
                    // an in-call or communication audio mode silences the message.
                    if (svc.isInCalling() || svc.isRinging() || audio != null && (audio.getMode() == AudioManager.MODE_IN_CALL || audio.getMode() == AudioManager.MODE_IN_COMMUNICATION)) {
                        return;
                    }
                }

                if (AnnouncementSharedPreferences.enabled(prefs, "silent", true)) {
                    NotificationManager nm = (NotificationManager) host.getSystemService(Context.NOTIFICATION_SERVICE);
                    // Filter values 0 and 1 are unknown and all, so any Do Not Disturb level, or a
                    // ringer that is not normal, silences the message.
                    if ((nm == null || nm.getCurrentInterruptionFilter() <= 1)
                            && (audio == null || audio.getRingerMode() == AudioManager.RINGER_MODE_NORMAL)) {
                        // devam
                    } else {
                        return;
                    }
                }

                // Long text is cut to its first 1000 characters.
                String toSpeak = text.length() > 1000 ? text.substring(0, 1000) : text;
                String queueMode = prefs.getString("accessimind.updates.".concat("queue"), "queue");
                // Only the value "interrupt" makes the second speakGuarded argument false;
                // anything else, including a missing value, leaves it true.
                boolean interrupt = "interrupt".equals(queueMode);
                boolean speakWhenLocked = !bypassConditions && AnnouncementSharedPreferences.enabled(prefs, "locked", false);
                boolean speakWhenScreenOff = !bypassConditions && AnnouncementSharedPreferences.enabled(prefs, "screen_off", false);

                // Off the main thread, the message is dropped silently after all the checks above.
                if (Looper.myLooper() != Looper.getMainLooper()) return;
                AccessibilityUpdateCondition guard = new AccessibilityUpdateCondition(ctx, speakWhenLocked, speakWhenScreenOff);
                ctx.getSpeechQueue().speakGuarded(toSpeak, !interrupt, "scheduled_timers", false, true, null, true, guard);
            }
        }
    }

}

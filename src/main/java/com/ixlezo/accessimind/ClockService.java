/*
 * Speaks the time at set intervals, optionally after a tick or chime. There are two scheduling
 * modes. When ReaderAnnouncementHooks.clock returns a configuration, the announcement path runs
 * one handler callback per whole minute and asks the hooks what to say. Otherwise onStart uses
 * either a minute-aligned LuaTimer or an AlarmManager alarm clock set for the next interval
 * boundary. Both modes play sounds from a SoundPool rebuilt by reloadSoundPool, then delay speech
 * by the sound's length. The static activeClockService and legacyClockTimer are shared across
 * instances, and cancelClockScheduling must run before rescheduling so that stale callbacks stop.
 */
package com.ixlezo.accessimind;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Intent;
import android.content.res.Resources;
import android.media.AudioAttributes;
import android.media.AudioManager;
import android.media.SoundPool;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.util.Log;

import com.ixlezo.accessimind.util.AlarmReceiver;
import com.ixlezo.accessimindreader.R;
import com.ixlezo.accessimindsdk.AccessiMindSdkApplication;
import com.ixlezo.accessimindsdk.core.accessibility.PreferenceStore;
import com.ixlezo.accessimindsdk.host.ReaderAnnouncementHooks;
import com.ixlezo.accessimindsdk.runtime.LuaResources;
import com.ixlezo.accessimindsdk.runtime.LuaTimer;
import com.ixlezo.accessimindsdk.runtime.LuaUtil;
import com.ixlezo.accessimindsdk.runtime.util.TimerTaskX;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.HashSet;
import java.util.Locale;
import java.util.Set;

import org.json.JSONException;
import org.json.JSONObject;

public class ClockService extends Service {
    private Handler handler = new Handler();
    private SimpleDateFormat timeFormat;
    private AccessiMindAccessibilityService accessibilityService;
    private AlarmManager alarmManager;
    private PendingIntent alarmIntent;
    private int alarmStartHour;
    private int alarmEndHour;
    private boolean soundEnabled;
    /**
     * Minutes between announcements. A tick announces only when the minute of the hour is a
     * multiple of this value; the default of 15 is replaced from preferences or from the
     * announcement configuration.
     */
    private int intervalMinutes = 15;
    /**
     * Delay in milliseconds before speech. Whichever play method ran last sets it, so speech
     * starts after the chime has finished.
     */
    private long soundClockTime;
    private boolean useLegacyTimer;
    /**
     * True while the announcement hooks own the clock. It is volatile because
     * refreshAnnouncementClock may be called from other threads before it posts itself to the
     * handler.
     */
    private volatile boolean announcementClock;
    /**
     * Set once in onDestroy, after which every scheduling entry point returns at once.
     */
    private volatile boolean announcementDestroyed;
    /**
     * Incremented by each cancelClockScheduling. Scheduled callbacks capture the value and do
     * nothing once it has moved on.
     */
    private long announcementEpoch;
    private Runnable announcementMinute;
    /**
     * The legacy timer this instance started, as opposed to the static legacyClockTimer that any
     * instance may have replaced.
     */
    private LuaTimer ownedLegacyClockTimer;
    private int tickSoundId;
    private int clockSoundId;
    private static LuaTimer legacyClockTimer;
    private static ClockService activeClockService;
    private int streamType;
    /**
     * Either the value_default string, meaning the bundled raw sounds, or a folder name under the
     * sounds directory.
     */
    private String soundPackage;
    private SoundPool soundPool;
    private LuaResources luaResources;

    /**
     * Reads the accessibility service when it runs rather than when it is posted, and speaks
     * nothing if the field has been cleared by then.
     */
    public class SpeakNowTimeDelayedTask implements Runnable {
        @Override
        public void run() {
            if (getAccessibilityService(ClockService.this) != null) {
                getAccessibilityService(ClockService.this).speakNowTime();
            }
        }
    }

    public class SpeakNowTimeRunnable implements Runnable {
        @Override
        public void run() {
            if (getAccessibilityService(ClockService.this) != null) {
                getAccessibilityService(ClockService.this).speakNowTime();
            }
        }
    }

    /**
     * When LuaResources is enabled, the first call initialises it with the base resources and
     * builds one wrapper. Every later call returns that same wrapper.
     */
    @Override
    public Resources getResources() {
        if (!LuaResources.isEnabled()) {
            return super.getResources();
        }
        if (luaResources != null) {
            return luaResources;
        }

        Resources resources = super.getResources();
        LuaResources.init(this, resources);
        luaResources = new LuaResources(resources, getAssets(), resources.getDisplayMetrics(),
                resources.getConfiguration());
        return luaResources;
    }

    /**
     * The service is start-only, so binding yields no interface.
     */
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    /**
     * Claims the static active slot and builds the broadcast PendingIntent aimed at AlarmReceiver.
     * API 31 and later require FLAG_IMMUTABLE or FLAG_MUTABLE, so FLAG_IMMUTABLE is used there. If
     * setup throws, alarmManager or alarmIntent stays null, and cancelClockScheduling checks for
     * this.
     */
    @Override
    public void onCreate() {
        super.onCreate();
        Log.i("ClockService", "onCreate");
        activeClockService = this;
        accessibilityService = AccessiMindAccessibilityService.getInstance();
        timeFormat = new SimpleDateFormat(getString(R.string.date_format), Locale.getDefault());
        try {
            alarmManager = (AlarmManager) getSystemService(ALARM_SERVICE);
            alarmIntent = PendingIntent.getBroadcast(this, 0,
                    new Intent(this, AlarmReceiver.class),
                    Build.VERSION.SDK_INT >= Build.VERSION_CODES.S
                            ? PendingIntent.FLAG_IMMUTABLE : 0);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Runs on each start and again through refreshAnnouncementClock. The announcement path is
     * tried first, and the legacy setup runs only when the hooks supply no configuration.
     */
    @Override
    public void onStart(Intent intent, int startId) {
        if (startAnnouncementClock()) {
            return;
        }
        Log.i("ClockService", "start: " + accessibilityService + legacyClockTimer);
        if (accessibilityService == null) {
            accessibilityService = AccessiMindAccessibilityService.getInstance();
        }
        if (accessibilityService == null || !accessibilityService.isUseAlarm()) {
            return;
        }

        // Preferences are read again on every start, so changes take effect on the next start. The
        // defaults are hours 8 to 23 and a 15-minute interval, and a non-numeric stored value
        // makes parseInt throw.
        alarmStartHour = Integer.parseInt(PreferenceStore.getStringResource(this,
                R.string.alarm_start_hour, "8"));
        alarmEndHour = Integer.parseInt(PreferenceStore.getStringResource(this, R.string.alarm_end_hour, "23"));
        intervalMinutes = Integer.parseInt(
                PreferenceStore.getStringResource(this, R.string.alarm_interval, "15"));
        soundEnabled = PreferenceStore.getBooleanResource(this,
                R.string.use_timer_sound, true);
        reloadSoundPool();
        if (useLegacyTimer) {
            // Stops any timer started earlier, by this or another instance, so that only one
            // legacy timer ticks.
            if (legacyClockTimer != null) {
                legacyClockTimer.stop();
            }
            legacyClockTimer = new LuaTimer(new LegacyTickTask());
            ownedLegacyClockTimer = legacyClockTimer;
            legacyClockTimer.setPeriod(60000L);
            // Aligns the first tick to the next whole minute. At 10:15:42.300 the remainder is
            // 42300 ms, giving a first delay of 17700 ms and then one tick every 60000 ms.
            legacyClockTimer.start(60000L - System.currentTimeMillis() % 60000L, 60000L);
            Log.i("ClockService", "start: " + new Date());
            Log.i("ClockService", "start: " + (60000L - System.currentTimeMillis() % 60000L));
            return;
        }
        scheduleNextAlarm();
    }

    /**
     * Starting an already running service calls onStart again, which reloads preferences and
     * reschedules.
     */
    public static void setClockServiceEnabled(AccessiMindAccessibilityService service, boolean enable) {
        if (enable) {
            service.startService(new Intent(service, ClockService.class));
        } else {
            service.stopService(new Intent(service, ClockService.class));
        }
    }

    /**
     * Re-runs onStart on the handler's looper, which is the thread that created the service. A
     * call from any other thread is posted there instead.
     */
    public void refreshAnnouncementClock() {
        if (announcementDestroyed) {
            return;
        }
        if (Looper.myLooper() != handler.getLooper()) {
            handler.post(this::refreshAnnouncementClock);
            return;
        }
        onStart(null, 0);
    }

    /**
     * Returns true when the announcement hooks own the clock or the service is destroyed, and
     * false to let the legacy path run. A null configuration cancels any announcement schedule
     * this instance had. A non-null one always cancels earlier scheduling first, so a disabled
     * configuration still owns the clock but schedules nothing.
     */
    private boolean startAnnouncementClock() {
        if (announcementDestroyed) {
            return true;
        }
        if (accessibilityService == null) {
            accessibilityService = AccessiMindAccessibilityService.getInstance();
        }
        ReaderAnnouncementHooks.ClockConfig configuration =
                ReaderAnnouncementHooks.clock(accessibilityService);
        if (configuration == null) {
            if (announcementClock) {
                cancelClockScheduling();
                announcementClock = false;
            }
            return false;
        }

        cancelClockScheduling();
        announcementClock = true;
        activeClockService = this;
        if (accessibilityService == null || !configuration.enabled
                || !accessibilityService.isUseAlarm()) {
            return true;
        }

        intervalMinutes = configuration.interval;
        soundEnabled = configuration.sound;
        reloadSoundPool();
        // Passes the epoch that cancelClockScheduling has just advanced, so only this schedule
        // stays current.
        scheduleAnnouncementMinute(announcementEpoch);
        return true;
    }

    /**
     * Lets the legacy entry points bail out. When the hook configuration and the announcementClock
     * flag disagree, it triggers a refresh and still returns true, because the refresh reschedules
     * by the correct mode.
     */
    private boolean announcementOwnsClock() {
        if (announcementDestroyed) {
            return true;
        }
        ReaderAnnouncementHooks.ClockConfig configuration =
                ReaderAnnouncementHooks.clock(accessibilityService);
        if (configuration != null) {
            if (!announcementClock) {
                refreshAnnouncementClock();
            }
            return true;
        }
        if (announcementClock) {
            refreshAnnouncementClock();
            return true;
        }
        return false;
    }

    /**
     * Replaces any pending minute callback with one that fires at the next whole minute. floorMod
     * keeps the remainder non-negative; a remainder of 59999 ms gives a 1 ms delay.
     */
    private void scheduleAnnouncementMinute(long epoch) {
        if (!announcementCurrent(epoch, accessibilityService)) {
            return;
        }
        if (announcementMinute != null) {
            handler.removeCallbacks(announcementMinute);
        }
        announcementMinute = () -> scheduledAnnouncementTick(epoch);
        handler.postDelayed(announcementMinute, 60000L - Math.floorMod(announcementNow(), 60000L));
    }

    /**
     * The single time source for the announcement path. The tick delay, the chime minute and
     * clockTick all read it.
     */
    public long announcementNow() {
        return System.currentTimeMillis();
    }

    private void scheduledAnnouncementTick(long epoch) {
        announcementTick(epoch);
    }

    /**
     * Returns early when the callback is stale. A vanished or disabled configuration triggers a
     * refresh, which decides whether to reschedule. Otherwise it gets a message from the hooks,
     * plays feedback, and posts speech.
     */
    private void announcementTick(long epoch) {
        AccessiMindAccessibilityService accessibility = accessibilityService;
        if (!announcementCurrent(epoch, accessibility)) {
            return;
        }
        ReaderAnnouncementHooks.ClockConfig configuration =
                ReaderAnnouncementHooks.clock(accessibility);
        if (configuration == null || !configuration.enabled
                || !accessibility.isUseAlarm()) {
            // This return comes before the try, so the finally block does not reschedule;
            // refreshAnnouncementClock handles that.
            refreshAnnouncementClock();
            return;
        }
        try {
            ReaderAnnouncementHooks.ClockMessage message =
                    ReaderAnnouncementHooks.clockTick(accessibility, announcementNow());
            if (message == null) {
                // Even with no message, the finally block still queues the next minute.
                return;
            }

            boolean soundPlayed = false;
            // Feedback failures are caught on their own, so a failed sound or vibration does not
            // stop the speech.
            try {
                if (message.feedbackEligible.getAsBoolean()) {
                    if (message.vibration) {
                        accessibility.vibrateAnnouncement();
                    }
                    if (configuration.sound && message.sound
                            && message.soundEligible.getAsBoolean()) {
                        Calendar calendar = new GregorianCalendar();
                        calendar.setTimeInMillis(announcementNow());
                        int minute = calendar.get(Calendar.MINUTE);
                        // Uses the same mapping as the legacy path. On the hour it plays the
                        // chime, through playClockSoundLooped for the bundled pack; at half past
                        // it plays the chime, and at any other minute the tick.
                        if (minute == 0) {
                            if (getString(R.string.value_default).equals(soundPackage)) {
                                playClockSoundLooped(1);
                            } else {
                                playClockSound();
                            }
                        } else if (minute == 30) {
                            playClockSound();
                        } else {
                            playTickSound();
                        }
                        soundPlayed = true;
                    }
                }
            } catch (RuntimeException exception) {
                Log.w("AccessiMindClock", "Clock feedback failed: "
                        + exception.getClass().getSimpleName());
            }

            if (message.speech && message.eligible.getAsBoolean()) {
                // Waits for the sound just played, or 1000 ms when none was played. Math.max keeps
                // the delay from going negative.
                long delay = soundPlayed ? soundClockTime : 1000/*ms*/;
                handler.postDelayed(() -> speakAnnouncementMessage(
                        epoch, accessibility, message), Math.max(0L, delay));
            }
        } catch (RuntimeException exception) {
            Log.w("AccessiMindClock", "Announcement tick failed: "
                    + exception.getClass().getSimpleName());
        } finally {
            // Runs on every exit from the try, including exceptions, so the minute chain
            // continues.
            scheduleAnnouncementMinute(epoch);
        }
    }

    /**
     * Checks currency again because the delay has passed, and a cancel or restart in that time
     * drops the speech.
     */
    private void speakAnnouncementMessage(long epoch,
                                          AccessiMindAccessibilityService accessibility,
                                          ReaderAnnouncementHooks.ClockMessage message) {
        try {
            if (!announcementCurrent(epoch, accessibility)
                    || !accessibility.isUseAlarm()) {
                return;
            }
            message.dispatch();
        } catch (RuntimeException exception) {
            Log.w("AccessiMindClock", "Clock speech failed: "
                    + exception.getClass().getSimpleName());
        }
    }

    /**
     * The callback is current only if its epoch matches and the accessibility service is still the
     * same object this service holds and the singleton returns. A restarted accessibility service
     * therefore invalidates callbacks tied to the old one.
     */
    private boolean announcementCurrent(long epoch, AccessiMindAccessibilityService accessibility) {
        return accessibility != null && !announcementDestroyed && announcementClock
                && announcementEpoch == epoch && accessibilityService == accessibility
                && AccessiMindAccessibilityService.getInstance() == accessibility;
    }

    /**
     * Advancing the epoch makes every captured callback stale. Removing all handler messages also
     * drops posted speech and pending refresh posts.
     */
    private void cancelClockScheduling() {
        announcementEpoch++;
        handler.removeCallbacksAndMessages(null);
        announcementMinute = null;
        // Stops this instance's own timer or, failing that, the shared timer when this is the
        // active service. The static field is cleared only if it still points at the stopped
        // timer.
        LuaTimer timer = ownedLegacyClockTimer != null ? ownedLegacyClockTimer
                : activeClockService == this ? legacyClockTimer : null;
        if (timer != null) {
            timer.stop();
            if (legacyClockTimer == timer) {
                legacyClockTimer = null;
            }
        }
        ownedLegacyClockTimer = null;
        // The alarm is cancelled only when no other instance is active and the alarm objects
        // exist.
        if ((activeClockService != this && activeClockService != null)
                || alarmManager == null || alarmIntent == null) {
            return;
        }
        alarmManager.cancel(alarmIntent);
    }

    /**
     * Runs once per minute from the legacy timer. It announces only when the current hour is among
     * the allowed hours and the minute lies on the interval.
     */
    public void onLegacyTimerTick() {
        if (announcementOwnsClock()) {
            return;
        }
        if (accessibilityService == null) {
            return;
        }
        Date nowDate = new Date();
        Calendar now = new GregorianCalendar();
        now.setTime(nowDate);
        accessibilityService.print("nextAlarm now", nowDate);
        accessibilityService.print("nextAlarm now2", accessibilityService.isUseAlarm());
        if (!accessibilityService.isUseAlarm()) {
            return;
        }
        accessibilityService.print("nextAlarm now2");
        int hour = now.get(Calendar.HOUR_OF_DAY);
        accessibilityService.print("nextAlarm now2", hour + ":" + alarmStartHour + ":" + alarmEndHour);
        Set<String> alarmHours = PreferenceStore.getProfilePrefs(this)
                .getStringSet(getString(R.string.alarm_hours), null);
        // Without a stored hour set, the allowed hours are the inclusive range from start to end.
        // With 8 to 23 this is "8" through "23"; if start is greater than end, the set is empty.
        if (alarmHours == null) {
            alarmHours = new HashSet<>();
            for (int i = alarmStartHour; i <= alarmEndHour; i++) {
                alarmHours.add(Integer.toString(i));
            }
        }
        if (!alarmHours.contains(Integer.toString(hour))) {
            // Clearing the active slot outside the allowed hours makes the first tick back inside
            // them reload the sound pool.
            activeClockService = null;
            return;
        }

        if(activeClockService == null) {
            reloadSoundPool();
        }
        activeClockService = this;

        {
            int minute = now.get(Calendar.MINUTE);
            accessibilityService.print("nextAlarm now", minute % getIntervalMinutes());
            // With a 15-minute interval, minute 45 announces because 45 % 15 is 0, while minute 50
            // does not.
            if (minute % getIntervalMinutes() == 0) {
                if (soundEnabled) {
                    if (minute == 0) {
                        if (soundPackage.equals(getString(R.string.value_default))) {
                            playClockSoundLooped(1);
                        } else {
                            playClockSound();
                        }
                    } else if (minute == 30) {
                        playClockSound();
                    } else {
                        playTickSound();
                    }
                }
                handler.postDelayed(new SpeakNowTimeDelayedTask(),
                        soundEnabled ? soundClockTime : 1000/*ms*/);
            }
        }
    }

    /**
     * Handles the current minute the same way as a timer tick, then sets one alarm clock for the
     * next boundary.
     */
    public void scheduleNextAlarm() {
        if (announcementOwnsClock() || accessibilityService == null) {
            return;
        }
        if (alarmManager == null) {
            alarmManager = (AlarmManager) getSystemService(ALARM_SERVICE);
        }
        Date nowDate = new Date();
        Calendar now = new GregorianCalendar();
        now.setTime(nowDate);
        accessibilityService.print("nextAlarm now", nowDate);
        int hour = now.get(Calendar.HOUR_OF_DAY);
        Set<String> alarmHours = PreferenceStore.getProfilePrefs(this)
                .getStringSet(getString(R.string.alarm_hours), null);
        if (alarmHours == null) {
            alarmHours = new HashSet<>();
            for (int i = alarmStartHour; i <= alarmEndHour; i++) {
                alarmHours.add(Integer.toString(i));
            }
        }
        if (alarmHours.contains(Integer.toString(hour))) {
            int minute = now.get(Calendar.MINUTE);
            // The sound preference is read directly here, while the speech delay uses the cached
            // soundEnabled.
            if (PreferenceStore.getBooleanResource(this,
                    R.string.use_timer_sound, true)) {
                if (minute == 0) {
                    if (soundPackage.equals(getString(R.string.value_default))) {
                        playClockSoundLooped(1);
                    } else {
                        playClockSound();
                    }
                } else if (minute == 30) {
                    // The chime at minutes 0 and 30 plays whatever the interval. With a 20-minute
                    // interval, minute 30 chimes, but 30 % 20 is not 0, so nothing is spoken.
                    playClockSound();
                } else if (minute % intervalMinutes == 0) {
                    playTickSound();
                }
            }
            if (minute % intervalMinutes == 0) {
                handler.postDelayed(new SpeakNowTimeRunnable(), soundEnabled ? soundClockTime : 1000/*ms*/);
            }
            // Rounds up to the next multiple strictly after the current minute. With 15, 10:44
            // becomes 10:45 and 10:45 becomes 11:00. Any interval not listed goes to the next full
            // hour.
            switch (intervalMinutes) {
                case 5:{
                    if (minute < 5) {
                        now.set(Calendar.MINUTE, 5);
                    } else if (minute < 10) {
                        now.set(Calendar.MINUTE, 10);
                    } else if (minute < 15) {
                        now.set(Calendar.MINUTE, 15);
                    } else if (minute < 20) {
                        now.set(Calendar.MINUTE, 20);
                    } else if (minute < 25) {
                        now.set(Calendar.MINUTE, 25);
                    } else if (minute < 30) {
                        now.set(Calendar.MINUTE, 30);
                    } else if (minute < 35) {
                        now.set(Calendar.MINUTE, 35);
                    } else if (minute < 40) {
                        now.set(Calendar.MINUTE, 40);
                    } else if (minute < 45) {
                        now.set(Calendar.MINUTE, 45);
                    } else if (minute < 50) {
                        now.set(Calendar.MINUTE, 50);
                    } else if (minute < 55) {
                        now.set(Calendar.MINUTE, 55);
                    } else {
                        now.add(Calendar.HOUR_OF_DAY, 1);
                        now.set(Calendar.MINUTE, 0);
                    }
                    break;
                }
                case 10: {
                    if (minute < 10) {
                        now.set(Calendar.MINUTE, 10);
                    } else if (minute < 20) {
                        now.set(Calendar.MINUTE, 20);
                    } else if (minute < 30) {
                        now.set(Calendar.MINUTE, 30);
                    } else if (minute < 40) {
                        now.set(Calendar.MINUTE, 40);
                    } else if (minute < 50) {
                        now.set(Calendar.MINUTE, 50);
                    } else {
                        now.add(Calendar.HOUR_OF_DAY, 1);
                        now.set(Calendar.MINUTE, 0);
                    }
                    break;
                }
                case 15: {
                    if (minute < 15) {
                        now.set(Calendar.MINUTE, 15);
                    } else if (minute < 30) {
                        now.set(Calendar.MINUTE, 30);
                    } else if (minute < 45) {
                        now.set(Calendar.MINUTE, 45);
                    } else {
                        now.add(Calendar.HOUR_OF_DAY, 1);
                        now.set(Calendar.MINUTE, 0);
                    }
                    break;
                }
                case 30: {
                    if (minute < 30) {
                        now.set(Calendar.MINUTE, 30);
                    } else {
                        now.add(Calendar.HOUR_OF_DAY, 1);
                        now.set(Calendar.MINUTE, 0);
                    }
                    break;
                }
                default: {
                    // Other intervals: next full hour
                    now.add(Calendar.HOUR_OF_DAY, 1);
                    now.set(Calendar.MINUTE, 0);
                    break;
                }
            }
        }
        // If the target hour is not allowed, the alarm moves to the top of the next hour. With
        // hours 8 to 23 and a 15-minute interval, 23:50 rounds to 00:00 and becomes 01:00. Outside
        // the allowed hours no rounding has happened, so 2:37 gives 3:00, and each later alarm
        // steps one hour until 8:00.
        if (!alarmHours.contains(Integer.toString(now.get(Calendar.HOUR_OF_DAY)))) {
            now.add(Calendar.HOUR_OF_DAY, 1);
            now.set(Calendar.MINUTE, 0);
        }
        // Zeroing the seconds and milliseconds makes the alarm land exactly on the minute.
        now.set(Calendar.SECOND, 0);
        now.set(Calendar.MILLISECOND, 0);
        accessibilityService.print("nextAlarm next", now.getTime());
        try {
            alarmManager.setAlarmClock(new AlarmManager.AlarmClockInfo(now.getTimeInMillis(),
                    alarmIntent), alarmIntent);
        } catch (Exception e) {
            // If setAlarmClock throws, a plain RTC_WAKEUP alarm is set for the same time instead.
            alarmManager.set(AlarmManager.RTC_WAKEUP, now.getTimeInMillis(), alarmIntent);
            e.printStackTrace();
        }
    }

    private void playTickSound() {
        // The volume preference is a percentage string, so the default "60" gives 0.6 on both
        // channels.
        float soundVolume = Float.parseFloat(PreferenceStore.getStringPref(this,
                getString(R.string.sound_volume), "60")) / 100.0f;
        soundPool.play(tickSoundId, soundVolume, soundVolume, 0, 0, 1.0f);
        // The speech delay becomes the tick's duration as reported by the accessibility service.
        soundClockTime = accessibilityService.getSoundTickTime();
        Log.w("clock", "mSoundClockTime 1 " + soundClockTime);
    }

    private void playClockSound() {
        float soundVolume = Float.parseFloat(PreferenceStore.getStringPref(this,
                getString(R.string.sound_volume), "60")) / 100.0f;
        soundPool.play(clockSoundId, soundVolume, soundVolume, 0, 0, 1.0f);
        soundClockTime = accessibilityService.getSoundClockTime();
        Log.w("clock", "mSoundClockTime 2 " + soundClockTime);
    }

    /**
     * The argument goes to the rate parameter of SoundPool.play, so 1 plays once at normal speed.
     * The speech delay is fixed at 1000 ms rather than the sound's length.
     */
    private void playClockSoundLooped(int times) {
        float soundVolume = Float.parseFloat(PreferenceStore.getStringPref(this,
                getString(R.string.sound_volume), "60")) / 100.0f;
        soundPool.play(clockSoundId, soundVolume, soundVolume, 0, 0, times);
        soundClockTime = 1000/*ms*/;
    }

    /**
     * Releases the old pool and builds a new one. A sound ID of 0 means nothing is loaded, since
     * SoundPool IDs from a successful load are non-zero.
     */
    public void reloadSoundPool() {
        if (clockSoundId != 0) {
            soundPool.unload(clockSoundId);
        }
        if (tickSoundId != 0) {
            soundPool.unload(tickSoundId);
        }
        tickSoundId = 0;
        clockSoundId = 0;
        if (soundPool != null) {
            soundPool.release();
        }
        // The stream type defaults to "3", which is AudioManager.STREAM_MUSIC. The accessibility
        // stream gets accessibility usage, and any other stream is mapped through the legacy
        // stream type.
        streamType = Integer.parseInt(PreferenceStore.getStringPref(this,
                getString(R.string.use_timer_stream_type), "3"));
        if (streamType == AudioManager.STREAM_ACCESSIBILITY) {
            soundPool = new SoundPool.Builder().setMaxStreams(4).setAudioAttributes(
                    new AudioAttributes.Builder().setUsage(AudioAttributes.USAGE_ASSISTANCE_ACCESSIBILITY).
                            setContentType(AudioAttributes.CONTENT_TYPE_MUSIC).build()).build();
        } else {
            soundPool = new SoundPool.Builder().setMaxStreams(4).setAudioAttributes(
                    new AudioAttributes.Builder().setUsage(AudioAttributes.USAGE_MEDIA).
                            setLegacyStreamType(streamType).build()).build();
        }
        soundPackage = PreferenceStore.getStringPref(this, getString(R.string.sound_package), getString(R.string.value_default));
        if (soundPackage.equals(getString(R.string.value_default))) {
            tickSoundId = soundPool.load(this, R.raw.tick, 1);
            clockSoundId = soundPool.load(this, R.raw.clock, 1);
        } else {
            String soundPath = getString(R.string.directory_sounds) + File.separator + soundPackage;
            try {
                // A custom pack is a folder holding a JSON file named "config", whose optional
                // "tick" and "clock" keys name sound files in the same folder.
                JSONObject config = new JSONObject(new String(LuaUtil.readAll(new FileInputStream(
                        AccessiMindSdkApplication.getInstance().getLuaExtPath(soundPath, "config")))));
                if (config.has("tick")) {
                    String file = AccessiMindSdkApplication.getInstance().getLuaExtPath(soundPath, config.optString("tick"));
                    if (new File(file).exists()) {
                        tickSoundId = soundPool.load(file, 1);

                    }
                }
                if (config.has("clock")) {
                    String file = AccessiMindSdkApplication.getInstance().getLuaExtPath(soundPath, config.optString("clock"));
                    if (new File(file).exists()) {
                        clockSoundId = soundPool.load(file, 1);
                    }
                }
            } catch (IOException | JSONException e) {
                e.printStackTrace();
            }
            // Missing or absent files, or a config that cannot be read or parsed, fall back to
            // the bundled sounds.
            if (clockSoundId == 0) {
                clockSoundId = soundPool.load(this, R.raw.clock, 1);
            }
            if (tickSoundId == 0) {
                tickSoundId = soundPool.load(this, R.raw.tick, 1);
            }
        }
    }

    /**
     * Returns the instance that last claimed the clock, or null when none is active or the last
     * one left the allowed hours.
     */
    public static ClockService getActiveService() {
        return activeClockService;
    }

    private static AccessiMindAccessibilityService getAccessibilityService(ClockService service) {
        return service.accessibilityService;
    }

    private int getIntervalMinutes() {
        return this.intervalMinutes;
    }

    /**
     * Run by the legacy LuaTimer each minute; it only logs and delegates.
     */
    public class LegacyTickTask extends TimerTaskX {

        @Override
        public void run() {
            Log.i("ClockService", "onTick: " + new Date());
            onLegacyTimerTick();
        }
    }

    /**
     * The base implementation forwards to onStart, which does the actual work.
     */
    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        return super.onStartCommand(intent, flags, startId);
    }

    @Override
    public void onDestroy() {
        // The destroyed flag is set before cancelling, so a refresh posted or running at the same
        // time returns instead of rescheduling.
        announcementDestroyed = true;
        cancelClockScheduling();
        announcementClock = false;
        if (activeClockService == this) {
            activeClockService = null;
        }
        accessibilityService = null;
        // The field is cleared before release, so later code sees null rather than a released
        // pool.
        SoundPool pool = soundPool;
        soundPool = null;
        if (pool != null) {
            pool.release();
        }
        super.onDestroy();
    }

}

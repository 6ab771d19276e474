/*
 * Runs a counting timer as an Android service: onStart loads the timer settings from preferences
 * and starts either an AlarmManager alarm chain or a 30-second LuaTimer, and each tick gives a
 * vibration, sound and spoken announcement based on whole minutes of active time since the stored
 * start. Elapsed time is always wall-clock time minus the stored start minus the accumulated pause
 * time from getPauseOffset, so pausing and resuming through setTimerPaused shifts every later
 * calculation. When the configured period is used up, tick hands control back to the accessibility
 * service, which ends timer mode; the service is started and stopped through setServiceRunning.
 */
package com.ixlezo.accessimind;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.media.AudioAttributes;
import android.media.AudioManager;
import android.media.SoundPool;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.os.PowerManager;
import android.os.Vibrator;
import android.util.Log;

import com.ixlezo.accessimind.util.TimerReceiver;
import com.ixlezo.accessimindreader.R;
import com.ixlezo.accessimindsdk.AccessiMindSdkApplication;
import com.ixlezo.accessimindsdk.core.accessibility.PreferenceStore;
import com.ixlezo.accessimindsdk.runtime.LuaResources;
import com.ixlezo.accessimindsdk.runtime.LuaTimer;
import com.ixlezo.accessimindsdk.runtime.LuaUtil;
import com.ixlezo.accessimindsdk.runtime.util.TimerTaskX;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.HashSet;
import java.util.Locale;
import java.util.Set;
import java.util.TimeZone;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import unnamed.TextFieldHelper;

public class TimerService extends Service {
  /**
   * Set in onCreate and cleared in onDestroy, so getInstance returns null whenever no service
   * object is alive.
   */
  private static TimerService instance;

  private AlarmManager alarmManager;
  private boolean useLuaTimer;

  private LuaTimer luaTimer;

  private PendingIntent pendingIntent;
  /**
   * Minute count seen by the previous tick; it stops the one-off vibrations, sounds and speech
   * from repeating when several ticks fall in the same minute, such as the 30-second LuaTimer
   * ticks.
   */
  private int lastMinute;
  private SoundPool soundPool;
  private int clockSoundId;
  private int tickSoundId;
  private Vibrator vibrator;
  private PowerManager powerManager;
  private PowerManager.WakeLock screenWakeLock;
  private AccessiMindAccessibilityService accessibilityService;
  private int streamType;
  private PowerManager.WakeLock wakeLock;
  private SimpleDateFormat timeFormat;
  private long startTime;
  private int timerPeriod;
  private int interval;
  private String soundPackage;
  private boolean hasTags;
  private ArrayList<String> tags;
  /**
   * Delay in ms before queued speech runs, set by whichever sound was last played so the speech
   * follows the sound; if no sound plays it keeps its previous value, starting at 0.
   */
  private long soundDelay;
  private final Handler handler = new Handler();
  private LuaResources luaResources;

  public TimerService() {
    tags = new ArrayList<String>();
    // Default period of 24 hours, 86,400,000 ms; startTimer restores it whenever the stored tag
    // settings cannot be parsed.
    timerPeriod = (24 * 60) * 60 * 1000;
    streamType = AudioManager.STREAM_MUSIC;
  }

  /**
   * Static accessors let the inner speech Runnables reach the service's current state at the
   * moment they run.
   */
  public static AccessiMindAccessibilityService getAccessibilityService(TimerService service) {
    return service.accessibilityService;
  }

  public static int getTimerPeriod(TimerService service) {
    return service.timerPeriod;
  }

  public static TimerService getInstance() {
    return instance;
  }

  private boolean isTimerPaused() {
    return PreferenceStore.getBooleanResource(this, R.string.timer_mode_pause, false);
  }

  private void playClockSound() {
    // The volume preference is stored as a percentage string, so the default "60" gives 0.6 for
    // both channels.
    float v = Float.parseFloat(
                              PreferenceStore.getStringPref(this,
                                  getString(R.string.sound_volume), "60")) / 100;
    soundPool.play(clockSoundId, v, v, 0, 0, 1f);
    // Speech after a clock sound waits for the duration the accessibility service reports for that
    // sound.
    soundDelay = accessibilityService.getSoundClockTime();
  }

  private void playClockSoundWithRate(int rate) {
    float v = Float.parseFloat(
                              PreferenceStore.getStringPref(this,
                                  getString(R.string.sound_volume), "60")) / 100;
    soundPool.play(clockSoundId, v, v, 0, 0,
        rate);
    // The rate-adjusted clock sound uses a fixed 1-second wait before speech.
    soundDelay = 1000;
  }

  private void playTickSound() {
    float v = Float.parseFloat(
                              PreferenceStore.getStringPref(this,
                                  getString(R.string.sound_volume), "60")) / 100;
    soundPool.play(tickSoundId, v, v, 0, 0, 1);
    soundDelay = accessibilityService.getSoundTickTime();
  }


  /**
   * Android's default onStartCommand forwards to onStart, so a start request here reaches
   * startTimer.
   */
  public static void setServiceRunning(AccessiMindAccessibilityService service, boolean start) {
    if (start) {
      service.startService(new Intent(service, TimerService.class));
    }
    else {
      service.stopService(new Intent(service, TimerService.class));
    }
  }

  private void startTimer() {
    Log.i("TimerService", "start: " + accessibilityService + luaTimer);
    if (accessibilityService == null) {
      accessibilityService = AccessiMindAccessibilityService.getInstance();
    }
    if (accessibilityService == null) {
      return;
    }
    // Reads the announcement interval in minutes, the stored start time and the optional tag
    // settings before anything is scheduled.
    interval = Integer.parseInt(PreferenceStore.getStringResource(this,
          R.string.timer_interval, "10"));
    startTime = PreferenceStore.getLongResource(this, R.string.timer_time);
    try {
      JSONArray values = new JSONArray(PreferenceStore.getStringResource(this,
            R.string.cur_timer_tags, ""));
      hasTags = true;
      timerPeriod = (values.getInt(1) * 60 + values.getInt(2)) * 60 * 1000;
      JSONArray tagj = values.getJSONArray(3);
      ArrayList<String> tags2 = new ArrayList<String>();
      for (int i = 0; i < tagj.length(); i++) {
        try {
          tags2.add(tagj.getString(i));
        }
        catch (JSONException e) {
          // One unreadable tag entry is skipped while the others are kept.
          e.printStackTrace();
        }
      }
      tags = tags2;
    }
    catch (Exception e) {
      // Any failure, including an empty or missing preference, falls back to untagged mode with
      // the 24-hour period and no tags.
      hasTags = false;
      timerPeriod = (24 * 60) * 60 * 1000;
      tags = null;
    }
    // A start time of 0 means no timer has been started, so nothing is loaded or scheduled.
    if (0 == startTime) {
      return;
    }
    loadSounds();
    if (useLuaTimer) {
      if (luaTimer != null) {
        luaTimer.stop();
      }
      luaTimer = new LuaTimer(new TickTask());
      luaTimer.setPeriod(30000);
      // The first tick is aligned to the next whole minute of active time: with 125,000 ms
      // elapsed, 125000 % 60000 = 5000, so the first tick comes after 55,000 ms, and then every 30
      // s.
      luaTimer.start(60000 - ((System.currentTimeMillis() - startTime - getPauseOffset()) % 60000), 30000);
      // While paused the LuaTimer exists but is disabled, so resuming only has to re-enable or
      // rebuild it.
      luaTimer.setEnabled(!isTimerPaused());
      updateScreenState(true);
    }
    else if (!isTimerPaused()) {
      // In alarm mode one tick runs at once, and that tick schedules the next alarm itself.
      tick();
    }
    Log.i("TimerService", "start: " + new Date(startTime));
    Log.i("TimerService", "start: " + (60000 - ((System.currentTimeMillis() - startTime)) % 60000));
  }

  private void stopTimer() {
    Log.i("TimerService", "stop");
    if (!useLuaTimer) {
      if (alarmManager != null) {
        alarmManager.cancel(pendingIntent);
      }
    }
    else {
      if (luaTimer != null) {
        luaTimer.stop();
      }
      luaTimer = null;
    }
    // Two short pulses confirm the stop: the pattern waits 100 ms, buzzes 100 ms, waits 100 ms and
    // buzzes 100 ms, and it does not repeat.
    if (PreferenceStore.getBooleanResource(this, R.string.use_timer_vibrate, true)) {
      vibrator.vibrate(new long[] {
          100, 100, 100, 100
        }, -1);
    }
  }

  /**
   * Builds the current timer text on demand; it needs accessibilityService to be set, since it
   * logs through it.
   */
  public String getTimerText() {
    String timeSound;
    GregorianCalendar next;
    int timerInterval;
    Date now = new Date();
    next = new GregorianCalendar();
    next.setTime(now);
    timerInterval = interval;
    if (vibrator == null) {
      vibrator = (Vibrator) getSystemService(VIBRATOR_SERVICE);
    }
    accessibilityService.print("nextTimer timerInterval", timerInterval);
    accessibilityService.print("nextTimer now", now);
    // Elapsed active time is cut down to whole seconds, so 125,400 ms becomes 125,000 ms, which
    // then uses the minutes-and-seconds format.
    long timeDiff = (System.currentTimeMillis() - startTime - getPauseOffset()) / 1000 * 1000;

    long offsetp = getPauseOffset();

    if (!hasTags) {
      SimpleDateFormat formater;
      // Format choice: under 60,000 ms shows seconds, under 3,600,000 ms shows minutes and
      // seconds, otherwise hours and minutes.
      if (timeDiff < 60000) {
        formater = new SimpleDateFormat(getString(R.string.date_format_sec));
      }
      else if (timeDiff < 60 * 60 * 1000) {
        formater = new SimpleDateFormat(getString(R.string.date_format_min_sec));

      }
      else {
        formater = new SimpleDateFormat(getString(R.string.date_format_hour_min));
      }
      // The duration is formatted as a Date counted from zero in a zero-offset zone, so the local
      // time-zone offset does not change the figures.
      formater.setTimeZone(TimeZone.getTimeZone("GTM+0"));

      return formater.format(new Date(timeDiff));
    }
    else {
      HashSet<String> defaultSet = new HashSet<String>();
      defaultSet.add("0");
      // In tag mode the speak set chooses the parts of the text: "0", or an empty set, adds
      // elapsed time and "1" adds remaining time.
      Set<String> speakSet = PreferenceStore.getProfilePrefs(this).getStringSet("cur_timer_speak", defaultSet);
      StringBuilder timeSoundB = new StringBuilder();
      if (speakSet.contains("0") || speakSet.isEmpty()) {
        SimpleDateFormat formater;
        if (timeDiff < 60000) {
          formater = new SimpleDateFormat(getString(R.string.date_format_sec));
        }
        else if (timeDiff < 60 * 60 * 1000) {
          formater = new SimpleDateFormat(getString(R.string.date_format_min_sec));

        }
        else {
          formater = new SimpleDateFormat(getString(R.string.date_format_hour_min));
        }
        formater.setTimeZone(TimeZone.getTimeZone("GTM+0"));
        timeSoundB.append(formater.format(new Date(timeDiff)));
        timeSoundB.append(" ");
      }
      if (speakSet.contains("1")) {
        // Remaining time here is period minus elapsed with no rounding, unlike the rounded value
        // spoken in tick.
        long n = (timerPeriod - timeDiff);
        SimpleDateFormat formater;
        if (n < 60000) {
          formater = new SimpleDateFormat(getString(R.string.date_format_sec));
        }
        else if (n < 60 * 60 * 1000) {
          formater = new SimpleDateFormat(getString(R.string.date_format_min_sec));

        }
        else {
          formater = new SimpleDateFormat(getString(R.string.date_format_hour_min));
        }
        formater.setTimeZone(TimeZone.getTimeZone("GTM+0"));
        timeSoundB.append(" ");
        timeSoundB.append(getString(R.string.timer_rts));
        timeSoundB.append(" ");
        timeSoundB.append(formater.format(new Date(n)));

      }
      timeSound = timeSoundB.toString();

    }

    return timeSound;
  }

  /**
   * Total paused time in ms: while running it is the stored sum of finished pauses; while paused
   * it also counts the current pause, for example a stored 60,000 plus 30,000 ms since the pause
   * began gives 90,000.
   */
  public long getPauseOffset() {
    long offsetp;
    if (!isTimerPaused()) {
      offsetp = PreferenceStore.getLongResource(this, R.string.timer_mode_pause_time);
    }
    else {
      long time = PreferenceStore.getLongResource(this, R.string.timer_mode_pause_time);
      offsetp = System.currentTimeMillis() + time - PreferenceStore.getLongResource(this, R.string.timer_mode_pause_start);
    }
    return offsetp;
  }

  public void loadSounds() {
    // The old sounds are unloaded and the pool released before a new pool is built, so a changed
    // stream type or sound package takes effect.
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
    streamType = Integer.parseInt(PreferenceStore.getStringPref(this,
          getString(R.string.use_timer_stream_type), AudioManager.STREAM_MUSIC + ""));

    // The accessibility stream gets accessibility usage attributes; any other stream number is
    // passed through as a legacy stream type with media usage.
    if (streamType == AudioManager.STREAM_ACCESSIBILITY) {
      AudioAttributes audioAttributes = new AudioAttributes.Builder()
          .setUsage(AudioAttributes.USAGE_ASSISTANCE_ACCESSIBILITY)
          .setContentType(AudioAttributes.CONTENT_TYPE_MUSIC)
          .build();

      soundPool = new SoundPool.Builder()
          .setMaxStreams(4)
          .setAudioAttributes(audioAttributes)
          .build();
    }
    else {
      AudioAttributes audioAttributes = new AudioAttributes.Builder()
          .setUsage(AudioAttributes.USAGE_MEDIA)
          .setLegacyStreamType(streamType)
          .build();

      soundPool = new SoundPool.Builder()
          .setMaxStreams(4)
          .setAudioAttributes(audioAttributes)
          .build();
    }
    soundPackage = PreferenceStore.getStringPref(this,
          getString(R.string.sound_package), getString(R.string.value_default));
    if (soundPackage.equals(getString(R.string.value_default))) {
      tickSoundId = soundPool.load(this, R.raw.tick, 1);
      clockSoundId = soundPool.load(this, R.raw.clock, 1);
    }
    else {
      // A custom package is a folder under the sounds directory whose "config" JSON may name a
      // "tick" and a "clock" file; a named file that does not exist is skipped.
      String soundDir = TextFieldHelper.join(new StringBuilder().append(getString(R.string.directory_sounds)), File.separator, soundPackage);
      try {
        JSONObject soundConfig = new JSONObject(new String(LuaUtil.readAll(new FileInputStream(AccessiMindSdkApplication.getInstance()
              .getLuaExtPath(soundDir, "config")))));
        if (soundConfig.has("tick")) {
          String path = AccessiMindSdkApplication.getInstance().getLuaExtPath(
              soundDir, soundConfig.optString("tick"));
          if (new File(path).exists()) {
            tickSoundId = soundPool.load(path, 1);
          }
        }
        if (soundConfig.has("clock")) {
          String path = AccessiMindSdkApplication.getInstance().getLuaExtPath(
              soundDir, soundConfig.optString("clock"));
          if (new File(path).exists()) {
            clockSoundId = soundPool.load(path, 1);
          }
        }
        // Any sound the package does not supply falls back to the bundled raw resource.
        if (clockSoundId == 0) {
          clockSoundId = soundPool.load(this, R.raw.clock, 1);
        }
        if (tickSoundId == 0) {
          tickSoundId = soundPool.load(this, R.raw.tick, 1);
        }
      }
      catch (IOException e) {
        // If the config cannot be read or parsed, both sound ids stay 0.
        e.printStackTrace();
      }
      catch (JSONException e) {
        e.printStackTrace();
      }
    }
  }

  /**
   * Queued by tick in tag mode; it first asks the accessibility service to announce the timer
   * using elapsed time, period and speak settings, and speaks the prepared text through default
   * TTS only when that call returns false.
   */
  public class SpeakTimerTask implements Runnable {

    final long elapsed;
    final Set settings;
    final String text;

    public SpeakTimerTask(long elapsed, Set settings, String text) {
      this.elapsed = elapsed;
      this.settings = settings;
      this.text = text;
    }

    @Override
    public void run() {
      if (!getAccessibilityService(TimerService.this)
            .speakTimer(elapsed, getTimerPeriod(TimerService.this), settings)) {
        if (getAccessibilityService(TimerService.this).isUseSlowSpeed()
              || getAccessibilityService(TimerService.this) != null) {
          getAccessibilityService(TimerService.this).getTTS().speakDefault(text);
        }

      }
    }

  }

  /**
   * Untagged counterpart of SpeakTimerTask: the elapsed-only announcement is tried first, and the
   * formatted time is spoken only when it returns false.
   */
  public class SpeakTimeTask implements Runnable {

    final long elapsed;
    final String text;

    public SpeakTimeTask(long elapsed, String text) {
      this.elapsed = elapsed;
      this.text = text;
    }

    @Override
    public void run() {
      if (!getAccessibilityService(TimerService.this).speakTimer(elapsed)) {
        if (getAccessibilityService(TimerService.this).isUseSlowSpeed()
              || getAccessibilityService(TimerService.this) != null) {
          getAccessibilityService(TimerService.this).getTTS().speakDefault(text);
        }

      }
    }

  }

  @Override
  public Resources getResources() {
    // When Lua resources are enabled, one LuaResources wrapper is built on first use around the
    // base resources and returned on every later call.
    if (LuaResources.isEnabled()) {
      if (luaResources != null) {
        return luaResources;
      }
      else {
        Resources res = super.getResources();
        LuaResources.init(this, res);
        luaResources = new LuaResources(res, this.getAssets(),
          res.getDisplayMetrics(), res.getConfiguration());
        return luaResources;
      }
    }
    return super.getResources();
  }

  /**
   * Runs once per alarm or LuaTimer tick and drives vibration, end-of-period handling, sound,
   * queued speech and, in alarm mode, the next alarm.
   */
  public void tick() {
    if (accessibilityService == null) {
      accessibilityService = AccessiMindAccessibilityService.getInstance();
    }
    if (accessibilityService == null) {
      return;
    }
    updateScreenState(true);
    Date now;
    GregorianCalendar next;
    int timerInterval;
    now = new Date();
    next = new GregorianCalendar();
    next.setTime(now);
    timerInterval = interval;
    if (vibrator == null) {
      vibrator = (Vibrator) getSystemService(VIBRATOR_SERVICE);
    }
    Log.i("TimerService", "nextTimer timerInterval " + timerInterval);
    Log.i("TimerService", "nextTimer now " + now);
    long offsetp = getPauseOffset();
    long timeDiff = (System.currentTimeMillis() - startTime - offsetp);
    long timeDiffOld = System.currentTimeMillis() - startTime - offsetp;
    // Whole minutes of active time; the rest of the tick is keyed on this value.
    int minutes = (int) (timeDiff / 1000 / 60);
    int hourSec = minutes % 10;
    // Tens digit of the minute within the hour, with 0 counted as 6; doubled, it sizes a pattern
    // of (500 ms wait, 100 ms buzz) pairs, so minute 20 gives two pulses and minute 60 gives six.
    int hourSecCycle = minutes / 10 % 6;
    if (0 == hourSecCycle) {
      hourSecCycle = 6;
    }
    hourSecCycle *= 2;
    long[] hourVib = new long[hourSecCycle];
    for (int i = 0; i < hourVib.length; i += 2) {
      hourVib[i] = 500;
      hourVib[i + 1] = 100;
    }

    if (PreferenceStore.getBooleanResource(this, R.string.use_timer_vibrate, true)) {
      if (vibrator != null) {
        // Minutes 25, 55, 85 and 115 get a distinct pattern once; other minutes that are not
        // multiples of ten buzz briefly on every tick; multiples of ten play the tens pattern
        // once.
        if (minutes == 25 || minutes == 55 || minutes == 85 || minutes == (115)) {
          if (lastMinute != minutes) {
            vibrator.vibrate(new long[] {
              100, 100, 100, 50, 100, 100
            }, -1);
          }
        }
        else if (hourSec != 0) {
          vibrator.vibrate(100);
        }
        else {
          if (lastMinute != minutes) {
            vibrator.vibrate(hourVib, -1);
          }
        }
      }
    }
    // Vibration still happens on the final tick; after it, the accessibility service is told to
    // leave timer mode and no further alarm is set, and lastMinute is left as it was.
    if (timerPeriod > 0 && timeDiff >= timerPeriod) {
      accessibilityService.setTimerMode(false);
      return;
    }
    if (minutes > 0) {


      // Sound and speech happen only on the first tick of a minute that is a multiple of the
      // interval; timerInterval is used as a modulus here and below, so it is expected to be at
      // least 1.
      if (lastMinute != minutes && (minutes % timerInterval == 0)) {
        if (PreferenceStore.getBooleanResource(this, R.string.use_timer_sound, true)) {
          // A whole hour plays the clock sound, rate-adjusted for the default package, a half hour
          // plays the plain clock sound, and any other interval minute plays the tick.
          if (minutes % 60 == 0) {
            if (soundPackage.equals(getString(R.string.value_default))) {
              playClockSoundWithRate(1);
            }
            else {
              playClockSound();
            }

          }
          else if (minutes % 30 == 0) {

            playClockSound();
          }
          else {

            playTickSound();
          }
        }

        if (PreferenceStore.getBooleanResource(this, R.string.use_timer_speak, true)) {
          final SimpleDateFormat formater;
          if (!hasTags) {
            if (timeDiff < 60000) {
              formater = new SimpleDateFormat(getString(R.string.date_format_sec));
            }
            else if (timeDiff < 60 * 60 * 1000) {
              formater = new SimpleDateFormat(getString(R.string.date_formater_min));

            }
            else {
              formater = new SimpleDateFormat(getString(R.string.date_format_hour_min));
            }
            formater.setTimeZone(TimeZone.getTimeZone("GTM+0"));
            // Speech is posted after soundDelay so it follows the sound that was just played.
            handler.postDelayed(new SpeakTimeTask(timeDiffOld, formater.format(new Date(timeDiff))), soundDelay);
          }
          else {
            HashSet<String> defaultSet = new HashSet<String>();
            defaultSet.add("0");
            Set<String> speakSet = PreferenceStore.getProfilePrefs(this).getStringSet("cur_timer_speak", defaultSet);
            StringBuilder timeSound = new StringBuilder();
            if (speakSet.contains("0") || speakSet.isEmpty()) {
              if (timeDiff < 60000) {
                formater = new SimpleDateFormat(getString(R.string.date_format_sec));
              }
              else if (timeDiff < 60 * 60 * 1000) {
                formater = new SimpleDateFormat(getString(R.string.date_formater_min));

              }
              else {
                formater = new SimpleDateFormat(getString(R.string.date_format_hour_min));
              }
              formater.setTimeZone(TimeZone.getTimeZone("GTM+0"));
              timeSound.append(formater.format(new Date(timeDiff)));
              timeSound.append(" ");
            }
            if (speakSet.contains("1")) {
              // Remaining time is rounded down to whole minutes after adding 15 s: with 5,400,000
              // ms period and 1,800,500 ms elapsed, (3,599,500 + 15,000) / 60000 = 60, giving
              // 3,600,000 ms.
              long n = (((timerPeriod - timeDiff + 15 * 1000) / 60000) * 60000);
              SimpleDateFormat formaterTmp;
              if (n < 60000) {
                formaterTmp = new SimpleDateFormat(getString(R.string.date_format_sec));
              }
              else if (n < 60 * 60 * 1000) {
                formaterTmp = new SimpleDateFormat(getString(R.string.date_formater_min));

              }
              else {
                formaterTmp = new SimpleDateFormat(getString(R.string.date_format_hour_min));
              }
              formaterTmp.setTimeZone(TimeZone.getTimeZone("GTM+0"));
              timeSound.append(" ");
              timeSound.append(getString(R.string.timer_rts));
              timeSound.append(" ");
              timeSound.append(formaterTmp.format(new Date(n)));

            }
            // Option "2" adds the current wall-clock time in the device's time format.
            if (speakSet.contains("2")) {
              timeSound.append(" ");
              timeSound.append(getString(R.string.timer_and_now_time, "", android.text.format.DateFormat.
                    getTimeFormat(this).format(new Date())));
            }
            handler.postDelayed(new SpeakTimerTask(timeDiffOld, speakSet, timeSound.toString()), soundDelay);
          }
        }
      }
    }
    lastMinute = minutes;
    Log.i("TimerService", "nextTimer start " + new Date(startTime));
    // The next alarm is placed at the next multiple of the interval in active time: with a
    // 10-minute interval and 605,000 ms elapsed, 605000 % 600000 = 5000, so it is 595,000 ms after
    // now.
    long cur = now.getTime() - startTime - offsetp;
    long period = (timerInterval * 60000L);
    next.add(Calendar.MILLISECOND, (int) (period - (cur % period)));

    // never schedule past the end of the timer period
    long nNext = next.getTimeInMillis() - startTime - offsetp;
    // For example, with a 900,000 ms period that 1,200,000 ms target is pulled back by 300,000 so
    // the final tick lands exactly at the period end.
    if (timerPeriod > 0 && nNext > timerPeriod) {
      next.add(Calendar.MILLISECOND, -(int) (nNext - timerPeriod));
    }
    Log.i("TimerService", "nextTimer next " + next.getTime());
    if (!useLuaTimer) {
      try {
        // An alarm-clock alarm is tried first; if that call throws, a plain RTC_WAKEUP alarm is
        // set for the same time.
        alarmManager.setAlarmClock(new AlarmManager.AlarmClockInfo(
                                     next.getTimeInMillis(), pendingIntent), pendingIntent);
      }
      catch (Exception e) {
        e.printStackTrace();
        alarmManager.set(AlarmManager.RTC_WAKEUP, next.getTimeInMillis(), pendingIntent);
      }
    }
  }

  /**
   * LuaTimer callback that runs the same tick as the alarm path.
   */
  public class TickTask extends TimerTaskX {

    @Override
    public void run() {
      Log.i("TimerService", "onTick: " + new Date());
      tick();
    }

  }

  public void updateScreenState(boolean isWakeup) {
    if (accessibilityService != null && instance == null && !accessibilityService.isScreenOn()) {
      accessibilityService.isSpeaking();
    }
  }

  @Override
  public IBinder onBind(Intent intent) {
    return null;
  }


  @Override
  public void onCreate() {
    super.onCreate();
    Log.i("TimerService", "onCreate");
    instance = this;
    accessibilityService = AccessiMindAccessibilityService.getInstance();
    timeFormat = new SimpleDateFormat(getString(R.string.date_format), Locale.getDefault());
    try {
      alarmManager = (AlarmManager) getSystemService(Context.ALARM_SERVICE);
      // The broadcast goes to TimerReceiver; Android 12 and later require a mutability flag, so
      // FLAG_IMMUTABLE is passed there and no flag is passed below it. The same request code and
      // intent let stopTimer and onDestroy cancel this alarm.
      pendingIntent = PendingIntent.getBroadcast(this, 0, new Intent(
                        this, TimerReceiver.class), Build.VERSION.SDK_INT >= Build.VERSION_CODES.S ? PendingIntent.FLAG_IMMUTABLE
                        : 0);
    }
    catch (Exception ex) {
      ex.printStackTrace();
    }
    if (vibrator == null) {
      vibrator = (Vibrator) getSystemService(VIBRATOR_SERVICE);
    }
  }

  @Override
  public void onDestroy() {
    Log.i("TimerService", "stop");
    if (!useLuaTimer) {
      if (alarmManager != null) {
        alarmManager.cancel(pendingIntent);
      }
    }
    else {
      if (luaTimer != null) {
        luaTimer.stop();
      }
      luaTimer = null;
    }
    // Speech runnables still waiting in the handler are removed so none run after the service is
    // gone.
    handler.removeCallbacksAndMessages(null);
    if (soundPool != null) {
      soundPool.release();
    }
    // The instance is cleared before updateScreenState runs, so that call sees no live service.
    instance = null;
    accessibilityService = null;
    updateScreenState(false);
    super.onDestroy();
  }

  @Override
  public void onStart(Intent intent, int startId) {
    super.onStart(intent, startId);
    if (vibrator == null) {
      vibrator = (Vibrator) getSystemService(VIBRATOR_SERVICE);
    }
    powerManager = (PowerManager) getSystemService(POWER_SERVICE);
    // A partial and a full wake lock are made again on each start without reference counting, so
    // one release undoes any number of acquires.
    wakeLock = powerManager.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, getPackageName() + "-6");
    wakeLock.setReferenceCounted(false);
    screenWakeLock = powerManager.newWakeLock(PowerManager.FULL_WAKE_LOCK, getPackageName() + "-5");
    screenWakeLock.setReferenceCounted(false);
    startTimer();
    // A short buzz confirms the start when vibration is enabled.
    if (PreferenceStore.getBooleanResource(this, R.string.use_timer_vibrate, true)) {
      if (vibrator != null) {
        vibrator.vibrate(100);
      }
    }
  }

  @Override
  public int onStartCommand(Intent intent, int flags, int startId) {
    return super.onStartCommand(intent, flags, startId);
  }

  public void setTimerInterval(int interval) {
    this.interval = interval;
  }

  public void setTimerPaused(boolean enabled) {
    // The pause flag is written first because getPauseOffset and startTimer read it to decide how
    // to count time.
    PreferenceStore.putResourcePref(this,
      R.string.timer_mode_pause, enabled);
    if (enabled) {
      PreferenceStore.putResourcePref(this,
        R.string.timer_mode_pause_start, System.currentTimeMillis());
      accessibilityService.getTTS().speakDefault(getString(R.string.msg_timer_mode_pause));
    }
    else {
      long time = PreferenceStore.getLongResource(this, R.string.timer_mode_pause_time);
      // On resume the finished pause is added to the stored total: a pause from 600,000 to 900,000
      // ms on the wall clock with a stored 0 saves 300,000 before startTimer realigns the ticks.
      long offset = System.currentTimeMillis() + time - PreferenceStore.getLongResource(this, R.string.timer_mode_pause_start);
      PreferenceStore.putResourcePref(this,
        R.string.timer_mode_pause_time, offset);
      accessibilityService.getTTS().speakDefault(getString(R.string.msg_timer_mode_resume));
      Log.i("TimerService", "setTimerModePause " + getPauseOffset());
    }
    if (enabled) {
      stopTimer();
    }
    else {
      startTimer();
    }
    Log.i("TimerService", "setTimerModePause " + enabled);
  }

}

/*
 * Runs one deferred action picked by kind, the way a handler or UI thread runs a posted Runnable.
 * Case 21 is the only branch with real logic. It is a periodic reader timer tick that checks a
 * sleep deadline and a countdown deadline, announces warnings and completion, and posts itself
 * again through scheduleTick while the controller is running. Case 21 also posts a case 22
 * runnable to release the ToneGenerator it creates. The other cases forward one call to their
 * target.
 */
package unnamed;

import android.accessibilityservice.AccessibilityService;
import android.app.Dialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.media.AudioManager;
import android.media.AudioRecord;
import android.media.ToneGenerator;
import android.os.Looper;
import android.os.ParcelFileDescriptor;
import android.os.SystemClock;
import android.os.Trace;
import android.os.VibrationEffect;
import android.os.Vibrator;
import android.text.Spannable;
import android.text.TextUtils;
import android.util.Log;
import android.view.textservice.SpellCheckerSession;
import android.view.textservice.TextInfo;
import android.view.textservice.TextServicesManager;

import com.google.android.accessibility.accessimind.keyboard.ime.AccessimindIME;
import com.google.android.accessibility.brailleime.BrailleIme;
import com.google.android.material.button.MaterialButton;
import com.ixlezo.accessimind.OCRActivity;
import com.ixlezo.accessimind.settings.ManagerActivity;
import com.ixlezo.accessimindreader.R;
import com.ixlezo.accessimindreader.home.settings.PermissionsActivity;
import com.ixlezo.accessimindsdk.ai.local.LiteRtLmLocalLlm;
import com.ixlezo.accessimindsdk.ai.local.LocalModelManager;
import com.ixlezo.accessimindsdk.announcements.AnnouncementSharedPreferences;
import com.ixlezo.accessimindsdk.host.ReaderHost;
import com.ixlezo.accessimindsdk.host.ReaderSpeechQueue;
import com.ixlezo.accessimindsdk.host.announcements.ui.ReaderTimerPreferenceFragment;

import java.io.IOException;
import java.io.OutputStream;
import java.nio.MappedByteBuffer;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

/**
 * Runs one of several deferred actions chosen by kind; target must be of the type that kind casts
 * to, or run throws ClassCastException. The branches of library copies are kept in
 * TaskRunnable3LibraryRoles and those of other versions in TaskRunnable3UnplacedRoles; other kinds
 * do nothing here.
 */
public final class TaskRunnable3 implements Runnable {
  /**
   * Chooses the branch in run; any value without a case returns with no effect.
   */
  public final int kind;
  public final Object target;

  public TaskRunnable3(int i, Object obj) {
    this.kind = i;
    this.target = obj;
  }

  @Override
  public final void run() {
    switch (this.kind) {
      case 10:
        ((PermissionsActivity) this.target).processQueue();
        return;
      case 21: {
        // The host is used in three roles: speech control, accessibility bridge, and Context for
        // strings and system services.
        ReaderTimerController ticker = (ReaderTimerController) this.target;
        ReaderHost bridge = ticker.host;
        ReaderHost speech = bridge;
        Context context = ticker.host;
        SharedPreferences prefs = ticker.prefs;
        // When the controller is not running, nothing is checked and scheduleTick is not called,
        // so the tick chain ends.
        if (ticker.running) {
          // A single monotonic timestamp serves both deadlines, so changing the wall clock cannot
          // move either timer.
          long elapsedRealtime = SystemClock.elapsedRealtime();
          long sleepTimerEnd = ticker.sleepDeadline;
          // A deadline of zero means no sleep timer is set.
          if (sleepTimerEnd > 0L) {
            long remaining = sleepTimerEnd - elapsedRealtime;
            if (remaining <= 0L) {
              // Clearing the deadline and the stored flag first keeps later ticks from firing
              // completion again.
              ticker.sleepDeadline = 0L;
              prefs.edit().putBoolean("accessimind.updates.".concat("sleep_timer_active"), false).apply();
              ticker.announce(context.getString(R.string.reader_timer_sleep_timer_finished), true);
              // Any stored value other than stop_speech or pause_media, including the default,
              // takes the full path: stop speech, pause media and lock the screen.
              String string = prefs.getString("accessimind.updates.".concat("sleep_timer_action"), "all");
              if ("stop_speech".equals(string)) {
                speech.stopSpeech();
              } else if ("pause_media".equals(string)) {
                ticker.sendMediaPause();
              } else {
                speech.stopSpeech();
                ticker.sendMediaPause();
                // The lock action needs the bridge's accessibility service, so it runs only while
                // the bridge is active.
                if (bridge.isActive()) {
                  bridge.service.performGlobalAction(AccessibilityService.GLOBAL_ACTION_LOCK_SCREEN);
                }
              }
            } else if (remaining <= 60000L && !ticker.sleepAnnounced) {
              ticker.sleepAnnounced = true;
              if (AnnouncementSharedPreferences.enabled(prefs, "sleep_timer_warn", true)) {
                ticker.announce(context.getString(R.string.reader_timer_sleep_timer_warning), false);
              }
            }
          }
          long countdownEnd = ticker.countdownDeadline;
          if (countdownEnd > 0L) {
            long remaining = countdownEnd - elapsedRealtime;
            if (remaining <= 0L) {
              ticker.countdownDeadline = 0L;
              // Setting -1 resets the last announced second count, so the next countdown's first
              // value always differs from it.
              ticker.countdownRemainingSeconds = -1L;
              prefs.edit().putBoolean("accessimind.updates.".concat("countdown_active"), false).apply();
              ticker.announce(context.getString(R.string.reader_timer_countdown_finished), true);
              if (AnnouncementSharedPreferences.enabled(prefs, "countdown_sound", true) && ticker.running && bridge.isActive()) {
                try {
                  AudioManager audioManager = (AudioManager) context.getSystemService("audio");
                  // The tone plays when the silent option is off, when there is no AudioManager,
                  // or when the ringer is in normal mode. Vibration does not depend on this check.
                  if (!AnnouncementSharedPreferences.enabled(prefs, "silent", true) || audioManager == null || audioManager.getRingerMode() == AudioManager.RINGER_MODE_NORMAL) {
                    ToneGenerator toneGenerator = new ToneGenerator(5, 80);
                    toneGenerator.startTone(24, 200);
                    // The release runs 300 ms later, after the 200 ms tone has finished.
                    ticker.handler.postDelayed(new TaskRunnable3(22, toneGenerator), 300L);
                  }
                  Vibrator vibrator = (Vibrator) context.getSystemService("vibrator");
                  if (vibrator != null && vibrator.hasVibrator()) {
                    vibrator.vibrate(VibrationEffect.createOneShot(200L, VibrationEffect.DEFAULT_AMPLITUDE));
                  }
                } catch (Throwable th) {
                }
              }
            } else {
              // Rounds up to whole seconds: 1 ms gives 1, 1000 ms gives 1, 1001 ms gives 2.
              long secondsLeft = (remaining + 999L) / 1000L;
              // Compares against the last announced count, so several ticks within the same second
              // announce only once.
              if (AnnouncementSharedPreferences.enabled(prefs, "countdown_announcements", true) && secondsLeft != ticker.countdownRemainingSeconds) {
                String announcement = null;
                boolean shouldAnnounce = true;
                // Above one minute, only whole minutes are spoken: 120 gives "2 minutes". Exactly
                // 60 falls to the next test and stays silent. Only 30 and 10 are spoken as
                // seconds.
                if (secondsLeft > 60L && secondsLeft % 60L == 0L) {
                  announcement = context.getString(R.string.reader_timer_countdown_minutes_left, Integer.valueOf((int) (secondsLeft / 60L)));
                } else if (secondsLeft != 30L && secondsLeft != 10L) {
                  shouldAnnounce = false;
                } else {
                  announcement = context.getString(R.string.reader_timer_countdown_seconds_left, Integer.valueOf((int) secondsLeft));
                }
                if (shouldAnnounce && announcement != null) {
                  ticker.countdownRemainingSeconds = secondsLeft;
                  ticker.announce(announcement, false);
                }
              }
            }
          }
          // Reschedules after both checks, even when a timer has just finished.
          ticker.scheduleTick();
        }
        return;
      }
      case 22:
        ((ToneGenerator) this.target).release();
        return;
      case 23: {
        ReaderTimerPreferenceFragment fragment = (ReaderTimerPreferenceFragment) this.target;
        // Scrolls to the shared announcement category; without a list view the scroll waits,
        // otherwise it runs now.
        fragment.scrollToPreference("reader_timer_common");
        return;
      }
      case 24:
        ((TranslationEngine) this.target).onError("Translation failed");
        return;
      case 25:
        ((Dialog) this.target).dismiss();
        return;
    }
  }
}

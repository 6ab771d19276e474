package unnamed;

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
import com.google.android.material.sidesheet.SideSheetBehavior;
import com.google.android.material.timepicker.ClockFaceView;
import com.ixlezo.accessimind.OCRActivity;
import com.ixlezo.accessimind.settings.ManagerActivity;
import com.ixlezo.accessimindreader.R;
import com.ixlezo.accessimindreader.home.settings.PermissionsActivity;
import com.ixlezo.accessimindsdk.ai.local.LiteRtLmLocalLlm;
import com.ixlezo.accessimindsdk.ai.local.LocalModelManager;
import com.ixlezo.accessimindsdk.host.HostRetryScheduler;
import com.ixlezo.accessimindsdk.host.ReaderSpeechQueue;
import com.ixlezo.accessimindsdk.host.SpeechController;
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
 * to, or run throws ClassCastException.
 */
public final class TaskRunnable3 implements Runnable {
  public final int kind;
  public final Object target;

  public TaskRunnable3(int i, Object obj) {
    this.kind = i;
    this.target = obj;
  }

  @Override
  public final void run() {
    switch (this.kind) {
      case 0: {
        FontRequestWorker worker = (FontRequestWorker) this.target;
        synchronized (worker.lock) {
          // Nobody is waiting for the result, so the font is never loaded.
          if (worker.callback == null) {
            return;
          }
        }
        try {
          FontInfoResult info = worker.fetchFontInfo();
          int resultCode = info.resultCode;
          if (resultCode == 2) {
            synchronized (worker.lock) {
            }
          }
          if (resultCode != 0) {
            throw new RuntimeException("fetchFonts result is not OK. (" + resultCode + ")");
          }
          EmojiMetadata metadata;
          try {
            // Every beginSection here has an endSection in a finally, so the trace stack stays
            // balanced when a step throws.
            Trace.beginSection("EmojiCompat.FontRequestEmojiCompatConfig.buildTypeface");
            Context context = worker.context;
            FontInfoResult[] infos = new FontInfoResult[]{info};
            TraceHelper.beginSection("TypefaceCompat.createFromFontInfo");
            Typeface typeface;
            try {
              typeface = TypefaceFactory.impl.createFromFontInfo(context, infos, 0);
            } finally {
              Trace.endSection();
            }
            MappedByteBuffer buffer = FontFiles.mapFile(worker.context, info.uri);
            // Both the mapped file and the typeface are required to build the metadata.
            if (buffer == null || typeface == null) {
              throw new RuntimeException("Unable to open file.");
            }
            try {
              Trace.beginSection("EmojiCompat.MetadataRepo.create");
              metadata = new EmojiMetadata(typeface, MetadataParser.parse(buffer));
            } finally {
              Trace.endSection();
            }
          } finally {
            Trace.endSection();
          }
          // The callback is read and invoked under the lock, so it cannot be cleared between the
          // check and the call.
          synchronized (worker.lock) {
            ResultCallback3 callback = worker.callback;
            if (callback != null) {
              callback.onLoaded(metadata);
            }
          }
          worker.cleanUp();
        } catch (Throwable th) {
          synchronized (worker.lock) {
            ResultCallback3 callback = worker.callback;
            if (callback != null) {
              callback.onFailed(th);
            }
          }
          worker.cleanUp();
        }
        return;
      }
      case 1: {
        FragmentState fragment = (FragmentState) this.target;
        fragment.viewLifecycleOwner.stateController.restore(fragment.savedViewState);
        // Cleared so the saved state is applied only once.
        fragment.savedViewState = null;
        return;
      }
      case 2: {
        Iterator it = ((ListenerHost) this.target).listeners.iterator();
        if (it.hasNext()) {
          throw ThrowHelper.castFailure(it);
        }
        return;
      }
      case 3:
        LiteRtLmLocalLlm.runDeferred((LiteRtLmLocalLlm) this.target);
        return;
      case 4:
        LocalModelManager.runLoadTask((ModelLoadTask) this.target);
        return;
      case 5:
        ManagerActivity.runDeferred((ManagerActivity) this.target);
        return;
      case 6:
        MaterialButton.a((MaterialButton) this.target);
        return;
      case 7:
        OCRActivity.runDeferred((OCRActivity) this.target);
        return;
      case 8:
        AudioStreamer.releaseRecord((AudioRecord) this.target);
        return;
      case 9: {
        AudioStreamer streamer = (AudioStreamer) this.target;
        AudioRecord record = null;
        try (OutputStream stream = new ParcelFileDescriptor.AutoCloseOutputStream(streamer.outputDescriptor)) {
          // 16 kHz, mono, 16-bit PCM; a non-positive size means this format is unsupported.
          int minBufferSize = AudioRecord.getMinBufferSize(16000, 16, 2);
          if (minBufferSize <= 0) {
            throw new IllegalStateException("audio_format");
          }
          // At least twice the minimum and never below 6400 bytes, which is 200 ms at 16 kHz mono
          // 16-bit.
          record = new AudioRecord(6, 16000, 16, 2, Math.max(minBufferSize * 2, 6400));
          // Stored before any check can throw, so the finally block always has this record in
          // activeRecord to clear.
          streamer.activeRecord.set(record);
          if (record.getState() != 1) {
            throw new IllegalStateException("audio_init");
          }
          // If a stop arrived while the record was being set up, recording never starts.
          if (!streamer.stopped.get()) {
            record.startRecording();
            if (record.getRecordingState() != 3) {
              throw new IllegalStateException("audio_start");
            }
            // 640 bytes is 320 samples, or 20 ms per read.
            byte[] buffer = new byte[640];
            while (!streamer.stopped.get()) {
              int read = record.read(buffer, 0, 640);
              if (read < 0) {
                throw new IllegalStateException("audio_read");
              }
              if (read == 0) {
                continue;
              }
              // Scans for leading silence; the result is not used.
              for (int i = 0; i < read && buffer[i] == 0; i++) {
              }
              // Muted audio is still written as zeros, so the stream keeps its timing.
              if (streamer.muted) {
                Arrays.fill(buffer, 0, read, (byte) 0);
              }
              stream.write(buffer, 0, read);
            }
          }
        } catch (IOException | RuntimeException e) {
          // Failures after a stop are expected and are not reported.
          if (!streamer.stopped.get()) {
            streamer.handler.post(streamer.errorCallback);
          }
        } finally {
          if (record != null) {
            // Release the record only if it is still the active one.
            AtomicReference<AudioRecord> active = streamer.activeRecord;
            boolean cleared;
            // Retries only while the reference still holds this record; if another thread replaced
            // or cleared it, this thread does not release it.
            do {
              cleared = active.compareAndSet(record, null);
            } while (!cleared && active.get() == record);
            if (cleared) {
              AudioStreamer.releaseRecord(record);
            }
          }
        }
        return;
      }
      case 10:
        ((PermissionsActivity) this.target).processQueue();
        return;
      case 11: {
        IntervalScheduler scheduler = (IntervalScheduler) this.target;
        HashMap nextRunTimes = scheduler.nextRunTimes;
        // Nothing runs and no next tick is scheduled unless the scheduler is started, enabled and
        // not paused.
        if (scheduler.started && !scheduler.paused && scheduler.enabled) {
          long uptimeMillis = SystemClock.uptimeMillis();
          for (ScheduledEntry entry : (List<ScheduledEntry>) scheduler.entries) {
            EntryConfig config = entry.config;
            String key = entry.key;
            // Entries with a zero period never fire; the first due time is seeded once per key,
            // and entries sharing a key share one due time.
            if (config.enabled && config.active && entry.schedule.period != 0
                && uptimeMillis >= (Long) nextRunTimes.computeIfAbsent(key, new SchedulerFunction(scheduler, uptimeMillis, entry, 0))) {
              // The next due time is stored before triggering, measured from this tick rather than
              // from the previous due time.
              nextRunTimes.put(key, scheduler.intervalFor(entry) + uptimeMillis);
              scheduler.trigger(entry, "interval", scheduler.currentMode, true);
            }
          }
          scheduler.scheduleNext();
        }
        return;
      }
      case 12:
        ((CloseableSession) this.target).close();
        return;
      case 13:
        ((BridgeRequestEngine) this.target).listener.onEvent("worker_failed", "");
        return;
      case 14: {
        AppLifecycleTracker tracker = (AppLifecycleTracker) this.target;
        androidx.lifecycle.a registry = tracker.registry;
        // ON_PAUSE is sent first; ON_STOP follows only once a pause has been sent and nothing is
        // started.
        if (tracker.resumedCounter == 0) {
          tracker.pauseSent = true;
          registry.e(LifecycleEvent.ON_PAUSE);
        }
        if (tracker.startedCounter == 0 && tracker.pauseSent) {
          registry.e(LifecycleEvent.ON_STOP);
          tracker.stopSent = true;
        }
        return;
      }
      case 15:
        ((ClockFaceView) this.target).n();
        return;
      case 16:
        ((RefreshRequest) this.target).owner.refresh();
        return;
      case 17: {
        HostRetryScheduler retryScheduler = (HostRetryScheduler) this.target;
        HostRetryScheduler.cancelScheduled();
        // Cleared before retry so that retry can schedule a fresh task.
        retryScheduler.scheduledTask = null;
        retryScheduler.retry();
        return;
      }
      case 18:
        ReaderSpeechQueue.processNext((ReaderSpeechQueue) this.target);
        return;
      case 19:
        ReaderSpeechQueue.PauseLease.releaseLease((ReaderSpeechQueue.PauseLease) this.target);
        return;
      case 20: {
        PendingTask task = (PendingTask) this.target;
        task.scheduler.complete(task);
        return;
      }
      case 21: {
        ReaderTimerTicker ticker = (ReaderTimerTicker) this.target;
        HostBridge bridge = ticker.bridge;
        SpeechController speech = bridge.speech;
        Context context = ticker.context;
        SharedPreferences prefs = ticker.prefs;
        if (ticker.running) {
          long elapsedRealtime = SystemClock.elapsedRealtime();
          long sleepTimerEnd = ticker.sleepTimerEnd;
          // An end time of 0 means the timer is off.
          if (sleepTimerEnd > 0L) {
            long remaining = sleepTimerEnd - elapsedRealtime;
            if (remaining <= 0L) {
              ticker.sleepTimerEnd = 0L;
              // The timer is switched off before any action runs, so it fires only once.
              prefs.edit().putBoolean("accessimind.updates.".concat("sleep_timer_active"), false).apply();
              ticker.announce(context.getString(R.string.reader_timer_sleep_timer_finished), true);
              String string = prefs.getString("accessimind.updates.".concat("sleep_timer_action"), "all");
              if ("stop_speech".equals(string)) {
                speech.stopSpeech();
              } else if ("pause_media".equals(string)) {
                ticker.pauseMedia();
              } else {
                speech.stopSpeech();
                ticker.pauseMedia();
                if (bridge.isServiceActive()) {
                  bridge.service.performGlobalAction(8);
                }
              }
            } else if (remaining <= 60000L && !ticker.sleepWarningGiven) {
              ticker.sleepWarningGiven = true;
              if (EasyPrefLoader.readBoolean(prefs, "sleep_timer_warn", true)) {
                ticker.announce(context.getString(R.string.reader_timer_sleep_timer_warning), false);
              }
            }
          }
          long countdownEnd = ticker.countdownEnd;
          if (countdownEnd > 0L) {
            long remaining = countdownEnd - elapsedRealtime;
            if (remaining <= 0L) {
              ticker.countdownEnd = 0L;
              // Reset so the next countdown can announce any value again.
              ticker.lastAnnouncedSeconds = -1L;
              prefs.edit().putBoolean("accessimind.updates.".concat("countdown_active"), false).apply();
              ticker.announce(context.getString(R.string.reader_timer_countdown_finished), true);
              if (EasyPrefLoader.readBoolean(prefs, "countdown_sound", true) && ticker.running && bridge.isServiceActive()) {
                try {
                  AudioManager audioManager = (AudioManager) context.getSystemService("audio");
                  // The tone plays unless the "silent" preference is on and the ringer is not in
                  // normal mode; vibration does not depend on this.
                  if (!EasyPrefLoader.readBoolean(prefs, "silent", true) || audioManager == null || audioManager.getRingerMode() == 2) {
                    ToneGenerator toneGenerator = new ToneGenerator(5, 80);
                    toneGenerator.startTone(24, 200);
                    // The tone lasts 200 ms, and the generator is released 300 ms later, after it
                    // has finished.
                    ticker.handler.postDelayed(new TaskRunnable3(22, toneGenerator), 300L);
                  }
                  Vibrator vibrator = (Vibrator) context.getSystemService("vibrator");
                  if (vibrator != null && vibrator.hasVibrator()) {
                    vibrator.vibrate(VibrationEffect.createOneShot(200L, -1));
                  }
                } catch (Throwable th) {
                }
              }
            } else {
              // Rounds up: 1 to 1000 ms gives 1 second, and 1001 ms gives 2.
              long secondsLeft = (remaining + 999L) / 1000L;
              if (EasyPrefLoader.readBoolean(prefs, "countdown_announcements", true) && secondsLeft != ticker.lastAnnouncedSeconds) {
                String str = null;
                boolean shouldAnnounce = true;
                // Whole minutes are announced only above 60 s (e.g. 120 s gives 2), and otherwise
                // only 30 and 10 s; 60 s itself is silent.
                if (secondsLeft > 60L && secondsLeft % 60L == 0L) {
                  str = context.getString(R.string.reader_timer_countdown_minutes_left, Integer.valueOf((int) (secondsLeft / 60L)));
                } else if (secondsLeft != 30L && secondsLeft != 10L) {
                  shouldAnnounce = false;
                } else {
                  str = context.getString(R.string.reader_timer_countdown_seconds_left, Integer.valueOf((int) secondsLeft));
                }
                if (shouldAnnounce && str != null) {
                  ticker.lastAnnouncedSeconds = secondsLeft;
                  ticker.announce(str, false);
                }
              }
            }
          }
          // Ticks continue only while the ticker is running.
          ticker.scheduleNextTick();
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
      case 26: {
        SettlingTracker tracker = (SettlingTracker) this.target;
        // Cleared first so continuing to settle can post this runnable again.
        tracker.runnablePosted = false;
        SideSheetBehavior behavior = (SideSheetBehavior) tracker.behavior;
        DragHelper dragHelper = behavior.i;
        if (dragHelper != null && dragHelper.continueSettling()) {
          tracker.continueSettlingToState(tracker.targetState);
        } else if (behavior.h == 2) {
          behavior.r(tracker.targetState);
        }
        return;
      }
      case 27: {
        SuggestionEngine engine = (SuggestionEngine) this.target;
        // Gives this thread a Looper for the session callbacks; Looper.prepare throws if the
        // thread already has one, so this must run on its own thread.
        Looper.prepare();
        CharSequence charSequence = (Spannable) engine.text;
        Logger4.debug("SpellChecker", "Start a session for [%s]", new Object[]{charSequence});
        if (TextUtils.isEmpty(charSequence)) {
          Logger4.error("SpellChecker", "Spell checking in an empty text.");
        } else {
          TextServicesManager textServicesManager = (TextServicesManager) engine.service;
          if (textServicesManager == null) {
            Logger4.error("SpellChecker", "TextServicesManager is null.");
          } else {
            SpellCheckerSession session = textServicesManager.newSpellCheckerSession(null, null, (SpellCheckListener) engine.delegate, true);
            if (session != null) {
              // Asks for up to 5 suggestions for the whole text as one sentence.
              session.getSentenceSuggestions(new TextInfo[]{new TextInfo(charSequence.toString())}, 5);
              // Blocks this thread until the looper quits; returning here skips the failure log
              // below.
              Looper.loop();
              return;
            }
            Logger4.error("SpellChecker", "Fail to create a SpellingCheckerSession.");
          }
        }
        Logger4.error("SpellChecker", "Fail to perform spell checker.");
        return;
      }
      case 28: {
        BrailleIme brailleIme = ((BrailleImeCallback) this.target).ime;
        if (brailleIme.m.j() || brailleIme.h == InputState.INTRO) {
          return;
        }
        BrailleIme.a(brailleIme);
        return;
      }
      default: {
        DictionaryLoader dictionaryLoader = (DictionaryLoader) ((SuggestionEngine) this.target).delegate;
        Context imeService = (AccessimindIME) dictionaryLoader.ime;
        // Loads only once; when an exception occurs, loaded stays false, so a later run tries
        // again.
        if (!dictionaryLoader.loaded) {
          try {
            int identifier = imeService.getResources().getIdentifier("turkish_dictionary", "raw", imeService.getPackageName());
            // A dictionary missing from the resources is skipped, and the load still counts as
            // done.
            if (identifier != 0) {
              dictionaryLoader.loadWords(identifier, (LinkedHashSet) dictionaryLoader.turkishWords);
            }
            int identifier2 = imeService.getResources().getIdentifier("english_dictionary", "raw", imeService.getPackageName());
            if (identifier2 != 0) {
              dictionaryLoader.loadWords(identifier2, (LinkedHashSet) dictionaryLoader.englishWords);
            }
            dictionaryLoader.loaded = true;
            return;
          } catch (Exception e) {
            Log.e("BuiltInDictionary", "Error loading dictionaries", e);
            return;
          }
        } else {
          return;
        }
      }
    }
  }
}

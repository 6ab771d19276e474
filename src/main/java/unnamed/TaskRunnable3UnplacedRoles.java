/*
 * The roles of TaskRunnable3 that belong to other versions of the program and have no place in
 * the running one: deferred runs of the local model, manager and OCR screens, microphone
 * streaming, an interval scheduler, closing the tree reader of PluginScheduler's worker
 * connection, worker bridge failure, refresh and retry requests, speech queue steps, pending task
 * completion and the keyboard's built-in dictionary load. Nothing in the running program builds
 * TaskRunnable3 with these kinds (only 10 and 21 to 24; 12 only PluginScheduler's worker
 * connection, itself of another version) and the callees or their types are absent from the tree,
 * so these branches were taken out of TaskRunnable3 as they were written; nothing calls this class
 * and it stays out of the build.
 */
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
import com.ixlezo.accessimindsdk.host.ReaderHost;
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

public final class TaskRunnable3UnplacedRoles implements Runnable {
  public final int kind;
  public final Object target;

  public TaskRunnable3UnplacedRoles(int i, Object obj) {
    this.kind = i;
    this.target = obj;
  }

  @Override
  public final void run() {
    switch (this.kind) {
      case 3:
        LiteRtLmLocalLlm.runDeferred((LiteRtLmLocalLlm) this.target);
        return;
      case 4:
        LocalModelManager.runLoadTask((ModelLoadTask) this.target);
        return;
      case 5:
        ManagerActivity.runDeferred((ManagerActivity) this.target);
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
        ((AccessibilityTreeReader) this.target).close();
        return;
      case 13:
        ((BridgeRequestEngine) this.target).listener.onEvent("worker_failed", "");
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

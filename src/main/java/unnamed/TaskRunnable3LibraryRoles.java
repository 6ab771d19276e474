/*
 * The roles of TaskRunnable3 that belong to library copies with no place in the running program:
 * EmojiCompat's font loading, fragment view state restore, a listener host check, MaterialButton,
 * process lifecycle dispatch, the Material clock face and side sheet settling, and the spell
 * checker and intro check of TalkBack's braille IME. Their types are absent from the tree, so
 * these branches were taken out of TaskRunnable3 as they were written; nothing calls this class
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

public final class TaskRunnable3LibraryRoles implements Runnable {
  public final int kind;
  public final Object target;

  public TaskRunnable3LibraryRoles(int i, Object obj) {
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
      case 6:
        MaterialButton.a((MaterialButton) this.target);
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
    }
  }
}

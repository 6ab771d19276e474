/*
 * Routes input hooks for a service's reader session: gestures feed guided practice, suggestion
 * gestures drive the active IME's suggestion strip, keys go to the braille toggle controller, and
 * one check decides whether a commit echo is suppressed. Each hook returns false when no session
 * exists. Guided practice state, namely the current step, dialog, hint view, region lease and
 * recent gesture list, is read and changed here after GuidedPractice.ensureMainThread.
 */
package com.ixlezo.accessimindsdk.host;

import android.content.DialogInterface;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;

import com.google.android.accessibility.accessimind.keyboard.ime.AccessimindIME;
import com.ixlezo.accessimind.AccessiMindAccessibilityService;
import com.ixlezo.accessimindreader.R;

import java.util.ArrayDeque;

import unnamed.AiService;
import unnamed.AiSession;
import unnamed.BrailleImeForReader;
import unnamed.BrailleToggleController;
import unnamed.KeyGate;
import unnamed.NullChecks;
import unnamed.StepLabels;
import unnamed.SuggestionStrip;

public final class ReaderInputHooksImpl implements ReaderInputHooks.Provider {

  @Override
  public boolean gesture(AccessiMindAccessibilityService service, int gestureId, int currentlyReadingId) {
    ReaderContext sessionGesture = ReaderLifecycleListener.INSTANCE.sessionFor(service);
    if (sessionGesture == null || sessionGesture.reader == null || sessionGesture.reader.closed) return false;
    GuidedPractice practice = sessionGesture.reader.guidedPractice;
    ArrayDeque<String> recentGestureNames = practice.pendingSteps;
    ReaderContext practiceHost = (ReaderContext) practice.host;
    GuidedPractice.ensureMainThread();
    if (practice.closed || !practiceHost.isActive()) return false;
    String localized = StepLabels.labelFor(practiceHost, gestureId);
    String gestureName = localized != null
        ? localized
        : practiceHost.getString(R.string.reader_gesture_number, gestureId);
    // Entries hold the label followed by the id in brackets, so id 3 becomes "<label> [3]".
    String recordedGesture = gestureName + " [" + gestureId + "]";
    recentGestureNames.addLast(recordedGesture);
    // Only the 50 most recent entries remain, and the oldest is dropped first.
    while (recentGestureNames.size() > 50) {
      recentGestureNames.removeFirst();
    }
    if (practice.dialog == null || !practice.dialog.isShowing() || practice.hintView == null) {
      return false;
    }
    ReaderInputRegions.Lease sessionLease = practice.regionLease;
    // Ignored unless the region lease is active, currentlyReadingId is 0, and the id is positive
    // and neither 17 nor 18.
    if (sessionLease == null || !sessionLease.isActive() || currentlyReadingId != 0 || gestureId <= 0 || gestureId == 17 || gestureId == 18) {
      return false;
    }
    // Step -1 is free mode: the name of any gesture is shown and spoken.
    if (practice.currentStep == -1) {
      String result = practiceHost.getString(R.string.reader_practice_result, gestureName);
      practice.hintView.setText(result);
      practiceHost.speak2(gestureName, true);
      return true;
    }
    // A wrong gesture repeats the current step's text without advancing.
    if (gestureId != GuidedPractice.practiceSteps[practice.currentStep]) {
      String retry = practiceHost.getString(R.string.reader_guided_practice_retry, gestureName, practice.getStepText());
      practice.hintView.setText(retry);
      practiceHost.speak2(retry, true);
      return true;
    }
    // There are four steps. A correct gesture at step 3 raises the counter to 4, which resets it
    // to -1 and relabels the neutral button to start again.
    if (++practice.currentStep == 4) {
      practice.currentStep = -1;
      practice.dialog.getButton(DialogInterface.BUTTON_NEUTRAL).setText(R.string.reader_guided_practice_start);
      String complete = practiceHost.getString(R.string.reader_guided_practice_complete);
      practice.hintView.setText(complete);
      practiceHost.speak2(complete, true);
    } else {
      String correct = practiceHost.getString(R.string.reader_guided_practice_correct, practice.getStepText());
      practice.hintView.setText(correct);
      practiceHost.speak2(correct, true);
    }
    return true;
  }

  @Override
  public boolean suggestionGesture(AccessiMindAccessibilityService service, int gestureId) {
    if (ReaderLifecycleListener.INSTANCE.sessionFor(service) == null) return false;
    AccessimindIME ime;
    boolean handled = false;
    if (NullChecks.areEqual(Looper.myLooper(), Looper.getMainLooper())
        && AccessimindIME.activeInstance != null
        && (ime = AccessimindIME.activeInstance.get()) != null
        && ime.isInputViewShown()
        && ime.currentConnection() != null
        && !ime.isPasswordField()) {
      AiSession currentSession = ime.getSession();
      boolean sessionReady;
      // ready is read under the session's monitor, and a missing session counts as ready.
      if (currentSession != null) {
        synchronized (currentSession) {
          sessionReady = currentSession.started;
        }
      } else {
        sessionReady = true;
      }
      if (sessionReady && !(ime.isSpeechActive() || ime.aiRequestActive) && (ime.aiPanel == null || ime.aiPanel.getVisibility() != View.VISIBLE)) {
        SuggestionStrip strip = ime.suggestionStrip;
        if (strip != null) {
          // Gestures 1 and 2 click the selected suggestion only if its index lies within the list;
          // 3 and 4 call moveSelection with false and true; other ids stay unhandled.
          if (gestureId == 1 || gestureId == 2) {
            if (strip.isShown()
                && strip.selectedIndex >= 0
                && strip.selectedIndex < strip.suggestions.size()) {
              handled = strip.container.getChildAt(strip.selectedIndex).performClick();
            }
          } else if (gestureId == 3) {
            handled = strip.moveSelection(false);
          } else if (gestureId == 4) {
            handled = strip.moveSelection(true);
          }
        }
      }
    }
    return handled;
  }

  @Override
  public boolean key(AccessiMindAccessibilityService service, KeyEvent event) {
    ReaderContext sessions = ReaderLifecycleListener.INSTANCE.sessionFor(service);
    if (sessions != null && !sessions.closed && sessions.isActive()) {
      BrailleToggleController coord = sessions.brailleToggle;
      BrailleToggleController.assertMainThread();
      // The bridge is polled on every key while not paused, before the key decision and regardless
      // of it.
      if (!coord.paused) coord.bridge.poll();
      if (coord.enabled) {
        KeyGate gate = coord.gate;
        // Only KEYCODE_BUTTON_1 is consumed, and only when the controller is enabled and its
        // gate's toggle is enabled.
        if (gate != null && event != null && gate.toggle.isEnabled()
            && event.getKeyCode() == KeyEvent.KEYCODE_BUTTON_1) {
          return true;
        }
      }
    }
    return false;
  }

  @Override
  public boolean suppressCommitEcho(AccessiMindAccessibilityService service) {
    ReaderContext sessionEcho = ReaderLifecycleListener.INSTANCE.sessionFor(service);
    if (sessionEcho == null) return false;
    AiService speech = sessionEcho.speechCallback;
    BrailleToggleController brailleBridge = sessionEcho.brailleToggle;
    BrailleImeForReader active = (BrailleImeForReader) brailleBridge.bridge.target;
    // The echo is suppressed when the unpaused bridge's IME shows its input view, or when the
    // speech callback is ready and running.
    if ((!brailleBridge.paused && active != null && active.isInputViewShown())
        || (speech != null && speech.ready && speech.isRunning())) {
      return true;
    }
    return false;
  }
}

/*
 * Connects braille keyboard and gesture callbacks to a BrailleIme. Each handler reads the
 * service's fields and works on its edit buffer, gesture tables, idle timer, feedback player or
 * speech service, then reports whether the event was consumed. Typed dots go through commitText
 * into the edit buffer. Swipes are mapped from gesture to command to action in the
 * GestureController. Calibration keys trigger announcements, dot repositioning and delayed
 * follow-ups on the service's w handler, and most calibration handlers first clear w so that only
 * the newest step's pending work remains.
 */
package unnamed;

import android.content.Context;
import android.inputmethodservice.InputMethodService;
import android.os.Handler;
import android.text.TextUtils;
import android.view.KeyEvent;

import com.google.android.accessibility.brailleime.BrailleIme;
import com.ixlezo.accessimindreader.R;

import java.util.ArrayList;
import java.util.HashMap;

public final class BrailleImeController implements BrailleInputCallback, GestureCallback {

    /**
     * Every handler reaches the IME state through this one service reference, so this controller
     * keeps no state of its own.
     */
    public final BrailleIme ime;

    public BrailleImeController(BrailleIme ime) {
        this.ime = ime;
    }

    /**
     * Commits any pending braille in the edit buffer. Nothing is done when no buffer exists yet.
     */
    public void flushBrailleInput() {
        BrailleIme brailleIme = this.ime;
        EditBuffer editBuffer = brailleIme.h;
        if (editBuffer != null) {
            editBuffer.commit(brailleIme.m());
        }
    }

    public boolean sendEnterKey() {
        flushBrailleInput();
        InputMethodService inputMethodService = this.ime;
        // Sends an Enter key-down (action 0, keycode 66) and then a key-up (action 1). Because of
        // && short-circuiting, the up event is not sent if the down event fails. The pending
        // braille is flushed first so that it lands before the newline.
        return inputMethodService.getCurrentInputConnection().sendKeyEvent(new KeyEvent(0, 66)) && inputMethodService.getCurrentInputConnection().sendKeyEvent(new KeyEvent(1, 66));
    }

    @Override
    public String commitText(BrailleCharacter dots) {
        BrailleIme brailleIme = this.ime;
        // Returns null when p() is false, so no dots are appended and no stats are recorded.
        if (!brailleIme.p()) {
            return null;
        }
        BrailleIme.Y.c();
        if (BrailleIme.Y.d()) {
            BrailleIme.Y.g();
        }
        brailleIme.q.getClass();
        // The text produced from the dots is whatever appendBraille returns for the current m()
        // context.
        String text = brailleIme.h.appendBraille(brailleIme.m(), dots);
        // The idle timer is reset only when the dots produced visible text. The dwell is cleared
        // with removeCallbacksAndMessages before the restart, so no earlier timeout can still
        // fire.
        if (!TextUtils.isEmpty(text)) {
            IdleTimer idleTimer = brailleIme.p;
            ((Handler) idleTimer.handler).removeCallbacksAndMessages(null);
            idleTimer.restart();
            BrailleIme.e(brailleIme);
        }
        // Recorded on every call that passes the p() check, including calls whose text was empty.
        SessionStats.getInstance(brailleIme).record(1);
        return text;
    }

    public void playBeep() {
        this.ime.B.play(FeedbackSound.BEEP);
    }

    @Override
    public boolean onSwipe(Swipe swipe) {
        BrailleIme brailleIme = this.ime;
        GestureController gestureController = brailleIme.t;
        // The lookup takes two steps: swipe to command in gestureToCommand, then command to action
        // in commandToAction. A swipe with no command is logged and reported as unhandled.
        GestureCommand command = (GestureCommand) ((HashMap) gestureController.gestureToCommand).get(swipe);
        boolean handled;
        if (command == null) {
            ImeLog.log("BrailleImeGestureController", "unknown swipe");
            handled = false;
        } else {
            handled = gestureController.perform((GestureAction) ((HashMap) gestureController.commandToAction).get(command));
        }
        if (handled) {
            BrailleIme.e(brailleIme);
            // The idle timer is only restarted while x is false. Dot-hold swipes never restart it.
            if (!brailleIme.x) {
                IdleTimer idleTimer = brailleIme.p;
                ((Handler) idleTimer.handler).removeCallbacksAndMessages(null);
                idleTimer.restart();
            }
            return true;
        }
        return false;
    }

    public void completeTutorial() {
        BrailleIme brailleIme = this.ime;
        Context applicationContext = brailleIme.getApplicationContext();
        // Stores false under the auto-launch-tutorial preference, then clears the tutorial type
        // and reader state before restoring the normal input view and restarting the idle timer.
        BrailleUserPrefs.getSharedPreferences(applicationContext).edit()
                .putBoolean(applicationContext.getString(R.string.pref_brailleime_auto_launch_tutorial), false).apply();
        brailleIme.g = TutorialType.NONE;
        ((ReaderState) BrailleIme.Y.a.b).reset();
        BrailleIme.a(brailleIme);
        brailleIme.r_2.a(brailleIme.L);
        brailleIme.p.restart();
        brailleIme.q.getClass();
        brailleIme.o.c();
    }

    public void announce(String announcement) {
        // Posts three feedback tasks on a Handler bound to the calling thread's Looper, at delays
        // of 0, 500 and 1000 ms. The speech call below is issued right away, without waiting for
        // them.
        for (int i = 0; i < 3; i++) {
            FeedbackPlayer player = this.ime.B;
            player.getClass();
            new Handler().postDelayed(new TaskRunnable(28, player), i * 500);
        }
        BrailleService speech = BrailleService.getInstance();
        speech.getClass();
        speech.speak(announcement, 1500, BrailleService.speechOptions(1, null));
    }

    @Override
    public boolean needsExtendedEditingCommands(int keyCode, boolean isControlKey) {
        BrailleIme brailleIme = this.ime;
        // Worked cases: with r() false, keys 5 and 6 return true. With r() true, keys 5 to 8
        // return true. For a control key, the answer is true only for key 4 when r() is true, or
        // key 3 when r() is false. Any other combination returns false.
        if (keyCode == 5 || keyCode == 6) {
            if (!brailleIme.r()) {
                return true;
            }
        }
        if (5 <= keyCode && keyCode <= 8) {
            if (brailleIme.r()) {
                return true;
            }
        }
        if (isControlKey) {
            return brailleIme.r() ? keyCode == 4 : keyCode == 3;
        }
        return false;
    }

    @Override
    public boolean onDotHoldSwipe(Swipe swipe, BrailleCharacter dots) {
        BrailleIme brailleIme = this.ime;
        GestureController gestureController = brailleIme.t;
        GestureCommand command = (GestureCommand) ((HashMap) gestureController.gestureToCommand).get(new DotHoldSwipe(swipe.fingers, swipe.direction, dots));
        boolean handled;
        if (command == null) {
            ImeLog.log("BrailleImeGestureController", "unknown dot hold and swipe");
            handled = false;
        } else {
            handled = gestureController.perform((GestureAction) ((HashMap) gestureController.commandToAction).get(command));
        }
        if (handled) {
            BrailleIme.e(brailleIme);
            return true;
        }
        return false;
    }

    @Override
    public boolean onCalibrationKey(int hand, int key) {
        BrailleIme brailleIme = this.ime;
        // Clears any follow-up posted by an earlier calibration step before handling this key.
        brailleIme.w.removeCallbacksAndMessages(null);
        boolean r = brailleIme.r();
        // Finishing keys depend on the mode: 7 or 2 when r() is false, 9 or 4 when r() is true.
        // Keys 7 and 9 use the "remaining" finish announcement, and keys 2 and 4 use the plain
        // one. In r() mode, key 2 does not match here and falls through to the next branch.
        if ((key == 7 && !r) || (key == 9 && r) || (key == 2 && !r) || (key == 4 && r)) {
            announce(brailleIme.getString(key != 7 && key != 9 ? R.string.calibration_finish_announcement
                    : R.string.remaining_calibration_finish_announcement));
            TouchInputView inputView = brailleIme.r_2.b;
            if (inputView != null) {
                DotsLayout layout = inputView.dotsLayout;
                layout.getClass();
                ArrayList list = new ArrayList<>();
                // Collects each dot target's current center and re-applies those positions with
                // the layout's current orientation.
                for (DotTarget target : (ArrayList<DotTarget>) layout.dotTargets) {
                    list.add(target.center);
                }
                layout.applyPositions(list, layout.orientation);
            }
            brailleIme.p.restart();
            CalibrationListener listener = brailleIme.q;
            NodeBounds.describe(hand);
            brailleIme.q();
            brailleIme.r();
            listener.getClass();
            return true;
        }
        // Handles the intermediate keys: hand 5 with key 1, or key 5, 2 or 3. The idle timer is
        // stopped and an ArgRunnable carrying the key is posted on w after 1500 ms. A later
        // calibration key can cancel it through w.removeCallbacksAndMessages.
        if ((hand == 5 && key == 1) || key == 5 || key == 2 || key == 3) {
            ((Handler) brailleIme.p.handler).removeCallbacksAndMessages(null);
            CalibrationListener listener = brailleIme.q;
            NodeBounds.describe(hand);
            brailleIme.q();
            brailleIme.r();
            listener.getClass();
            brailleIme.w.postDelayed(new ArgRunnable(key, 2, this), 1500L);
            return true;
        }
        // Keys 6 and 8 only announce the text that BrailleIme.c returns for the key. Any other key
        // is reported as unhandled.
        if (key != 6 && key != 8) {
            return false;
        }
        announce(BrailleIme.c(brailleIme, key));
        return true;
    }

    @Override
    public void announceHandPrompt(boolean firstCalibration) {
        BrailleIme brailleIme = this.ime;
        brailleIme.w.removeCallbacksAndMessages(null);
        boolean n = BrailleUserPrefs.isHandsSwapped(brailleIme);
        // Which hand is named depends on two flags. On the first calibration it is the left hand,
        // or the right hand if the hands are swapped; later calibrations name the opposite hand.
        // When r() is true the four-finger wording is used, and otherwise the three-finger
        // wording.
        String string = brailleIme.getString(brailleIme.r() ? R.string.calibration_hold_left_or_right_four_finger_announcement : R.string.calibration_hold_left_or_right_three_finger_announcement, brailleIme.getString(firstCalibration ? n ? R.string.right_hand : R.string.left_hand : n ? R.string.left_hand : R.string.right_hand));
        BrailleService speech = BrailleService.getInstance();
        // The callback returned by n(string) is attached to the speech request, so the service can
        // react to that utterance.
        SpeechCallback callback = brailleIme.n(string);
        speech.getClass();
        speech.speak(string, 0, BrailleService.speechOptions(1, callback));
    }

    @Override
    public boolean handleMenuKey(int keyCode) {
        GestureController gestureController = this.ime.t;
        gestureController.getClass();
        // Only menu keys 1, 2 and 3 are consumed. Each one records a stat of type 4, and nothing
        // else is done here.
        if (keyCode != 1 && keyCode != 2 && keyCode != 3) {
            return false;
        }
        SessionStats.getInstance((BrailleIme) gestureController.ime).record(4);
        return true;
    }

    @Override
    public void onCalibrationFailed(int handCalibrated) {
        BrailleIme brailleIme = this.ime;
        CalibrationListener listener = brailleIme.q;
        NodeBounds.describe(handCalibrated);
        brailleIme.q();
        brailleIme.r();
        listener.getClass();
        brailleIme.w.removeCallbacksAndMessages(null);
        BrailleService.getInstance().announce(1, brailleIme.getString(R.string.calibration_fail_announcement));
        // The retry prompt is skipped when handCalibrated is 5. Otherwise the prompt includes a
        // count that NodeBounds.count derives from the current typing mode.
        if (handCalibrated != 5) {
            BrailleService.getInstance().enqueue(brailleIme.getString(R.string.calibration_fail_try_again_announcement, Integer.valueOf(NodeBounds.count(BrailleUserPrefs.getTypingMode(brailleIme.getApplicationContext())))));
        }
    }
}

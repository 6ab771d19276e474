/*
 * Connects gesture and key callbacks from the braille keyboard to the BrailleIme instance passed
 * to the constructor, and keeps no state of its own. Typed braille cells are appended through the
 * ime.i tracker. Swipes and dot-hold swipes are looked up in the GestureRouter's two binding maps
 * and the bound action is run. Calibration events speak announcements and may schedule a
 * CalibrationRetry. Several methods clear pending callbacks on ime.x or the ime.q handler before
 * they post or speak anything new, so earlier work does not fire afterwards.
 */
package unnamed;

import android.content.Context;
import android.os.Handler;
import android.text.TextUtils;
import android.view.KeyEvent;

import com.google.android.accessibility.brailleime.BrailleIme;
import com.ixlezo.accessimindreader.R;

import java.util.ArrayList;

public final class BrailleImeActions implements GestureCallbacks, KeyCallbacks {

    /**
     * The service that every callback reads and changes; all behaviour of this class goes through
     * it.
     */
    public final BrailleIme ime;

    public BrailleImeActions(BrailleIme brailleIme) {
        this.ime = brailleIme;
    }

    /**
     * Returns null with no side effects when ime.p() is false; otherwise it appends the cell to
     * the tracker and returns the text that produced, then vibrates for every cell, including one
     * that produced no text.
     */
    @Override
    public String commitPending(BrailleCharacter brailleCharacter) {
        if (!ime.p()) {
            return null;
        }
        BrailleIme.Z.c();
        if (BrailleIme.Z.d()) {
            BrailleIme.Z.g();
        }
        ime.r_2.getClass();
        String character = ime.i.appendBraille(ime.m(), brailleCharacter);
        // Only non-empty text cancels the queued delayed actions: callbacks already posted to q's
        // handler are removed first, then q is cleared, and only then does BrailleIme.e run.
        if (!TextUtils.isEmpty(character)) {
            DelayedActions q = ime.q;
            Handler refreshSuggestionsHandler = (Handler) q.handler;
            refreshSuggestionsHandler.removeCallbacksAndMessages(null);
            q.clear();
            BrailleIme.e(ime);
        }
        VibrationController.getInstance(ime).vibrate(1);
        return character;
    }

    /**
     * Does nothing when the tracker is still null.
     */
    public void flushInput() {
        TextTracker textTracker = ime.i;
        if (textTracker != null) {
            textTracker.cancelComposing(ime.m());
        }
    }

    /**
     * Flushes composing text, then sends keycode 66 (KEYCODE_ENTER) as key-down (action 0) and
     * key-up (action 1). The && skips the key-up when the key-down is rejected, so the result is
     * true only when both are accepted.
     */
    public boolean sendEnter() {
        flushInput();
        BrailleIme brailleIme = ime;
        return brailleIme.getCurrentInputConnection().sendKeyEvent(new KeyEvent(0, 66)) &&
                brailleIme.getCurrentInputConnection().sendKeyEvent(new KeyEvent(1, 66));
    }

    /**
     * Resolves the gesture through swipeBindings, then through dotBindings, to an action and runs
     * it; an unknown gesture is only logged. The result is true exactly when the bound action
     * succeeds, and in that case BrailleIme.e runs and, unless ime.y is set, delayed actions on q
     * are cancelled.
     */
    @Override
    public boolean handleSwipe(SwipeGesture gesture) {
        BrailleIme brailleIme = ime;
        GestureRouter controller = brailleIme.u;
        SwipeBinding binding = (SwipeBinding) controller.swipeBindings.get(gesture);
        boolean result = false;
        if (binding == null) {
            DebugLogger.log("BrailleImeGestureController", "unknown swipe");
        } else {
            result = controller.runBinding((ActionBinding) controller.dotBindings.get(binding));
        }
        if (result) {
            BrailleIme.e(brailleIme);
            if (!brailleIme.y) {
                DelayedActions q = brailleIme.q;
                Handler refreshSuggestionsHandler = (Handler) q.handler;
                refreshSuggestionsHandler.removeCallbacksAndMessages(null);
                q.clear();
            }
            return true;
        }
        return false;
    }

    /**
     * Looks up the binding like handleSwipe, but the key is a DotHoldKey made from direction,
     * finger count and the held character, so one swipe can map to different actions depending on
     * the dots held. It does not touch q on success.
     */
    @Override
    public boolean handleDotHoldSwipe(SwipeGesture gesture, BrailleCharacter character) {
        BrailleIme brailleIme;
        GestureRouter controller = (brailleIme = ime).u;
        SwipeBinding binding = (SwipeBinding) controller.swipeBindings.get(
                new DotHoldKey(gesture.direction, gesture.fingerCount, character));
        boolean result = false;
        if (binding == null) {
            DebugLogger.log("BrailleImeGestureController", "unknown dot hold and swipe");
        } else {
            result = controller.runBinding((ActionBinding) controller.dotBindings.get(binding));
        }
        if (result) {
            BrailleIme.e(brailleIme);
            return true;
        }
        return false;
    }

    public void playBeep() {
        ime.C.notifyItem(SoundType.BEEP);
    }

    /**
     * Stores false under the auto-launch tutorial preference (apply() writes asynchronously), sets
     * the input state to NONE and stops the session from BrailleIme.Z before the remaining service
     * calls.
     */
    public void finishTutorial() {
        BrailleIme brailleIme = ime;
        Context ctx = brailleIme.getApplicationContext();
        NotificationHelper.getPreferences(ctx).edit()
                .putBoolean(ctx.getString(R.string.pref_brailleime_auto_launch_tutorial), false).apply();
        brailleIme.h = InputState.NONE;
        ((BrailleInputSession) BrailleIme.Z.a.b).stop();
        BrailleIme.a(brailleIme);
        brailleIme.s.a(brailleIme.M);
        DelayedActions q = brailleIme.q;
        q.clear();
        brailleIme.r_2.getClass();
        brailleIme.p.e();
    }

    /**
     * Posts RunnableTask(29) for ime.C three times, at 0, 500 and 1000 ms (ix is 0, 1, 2 and the
     * loop stops at 3), then passes the text and 1500 to speakInternal. new Handler() binds to the
     * calling thread's Looper, so the thread must have one.
     */
    public void announce(String text) {
        int ix = 0;
        do {
            TypedAdapter sounds = ime.C;
            sounds.getClass();
            Handler h = new Handler();
            RunnableTask task = new RunnableTask(29, sounds);
            h.postDelayed(task, 500 * ix++);
        } while (ix < 3);
        ServiceAdapter adapter = ServiceAdapter.getAltInstance();
        adapter.getClass();
        adapter.speakInternal(text, 1500, ServiceAdapter.buildConfig(1, null));
    }

    /**
     * Records the reason, removes everything pending on ime.x and speaks the failure text; for
     * every reason except 5 it also speaks a try-again hint with a retry count worked out from the
     * stored calibration value.
     */
    @Override
    public void onCalibrationFailed(int reason) {
        BrailleIme brailleIme = ime;
        Streams streams = brailleIme.r_2;
        TextFieldHelper.recordResult(reason);
        brailleIme.q();
        brailleIme.r();
        streams.getClass();
        Handler h = brailleIme.x;
        h.removeCallbacksAndMessages(null);
        ServiceAdapter adapter = ServiceAdapter.getAltInstance();
        adapter.speakWithConfig(1, brailleIme.getString(R.string.calibration_fail_announcement));
        if (reason != 5) {
            ServiceAdapter retryAdapter = ServiceAdapter.getAltInstance();
            Context ctx = brailleIme.getApplicationContext();
            retryAdapter.speak(brailleIme.getString(R.string.calibration_fail_try_again_announcement,
                    TextFieldHelper.retryCount(NotificationHelper.getCalibrationValue(ctx))));
        }
    }

    /**
     * Returns whether the event was handled. The finish branch needs the flag to match ime.r():
     * flags 7 or 2 when r() is false, 9 or 4 when it is true, and 7 and 9 choose the
     * remaining-calibration text. Example: flag 9 with r() false skips every branch and returns
     * false.
     */
    @Override
    public boolean onCalibrationStep(int step, int flag) {
        BrailleIme brailleIme = ime;
        brailleIme.x.removeCallbacksAndMessages(null);
        BrailleIme instance = BrailleIme.Y;
        boolean r = brailleIme.r();
        if (flag == 7 && !r || flag == 9 && r || flag == 2 && !r || flag == 4 && r) {
            int fx = flag != 7 && flag != 9 ? R.string.calibration_finish_announcement
                    : R.string.remaining_calibration_finish_announcement;
            announce(brailleIme.getString(fx));
            // Builds a list of each dot's current position and passes it back with the unchanged
            // state; skipped when there is no input view.
            InputView inputView = brailleIme.s.b;
            if (inputView != null) {
                DotLayout dotLayout = inputView.dotLayout;
                dotLayout.getClass();
                ArrayList list = new ArrayList<>();
                for (Dot dot : (ArrayList<Dot>) dotLayout.dots) {
                    list.add(dot.position);
                }
                dotLayout.setDots(list, dotLayout.state);
            }
            brailleIme.q.clear();
            Streams streams = brailleIme.r_2;
            TextFieldHelper.recordResult(step);
            brailleIme.q();
            brailleIme.r();
            streams.getClass();
            return true;
        }
        // && binds tighter than ||, so this reads (step 5 and flag 1) or flag 5, 2 or 3. Flag 2
        // only gets here when r() is true, because with r() false it finished above. The retry
        // posted 1500 ms later goes onto ime.x, which was cleared at the start of the method.
        if (step == 5 && flag == 1 || flag == 5 || flag == 2 || flag == 3) {
            DelayedActions q = brailleIme.q;
            Handler refreshSuggestionsHandler = (Handler) q.handler;
            refreshSuggestionsHandler.removeCallbacksAndMessages(null);
            Streams streams = brailleIme.r_2;
            TextFieldHelper.recordResult(step);
            brailleIme.q();
            brailleIme.r();
            streams.getClass();
            Handler h3 = brailleIme.x;
            Runnable retry = new CalibrationRetry(flag, 2, this);
            h3.postDelayed(retry, 1500L);
            return true;
        }
        // Flags 6 and 8 announce the text from BrailleIme.c; every other flag is left unhandled.
        if (flag != 6 && flag != 8) {
            return false;
        }
        announce(BrailleIme.c(brailleIme, flag));
        return true;
    }

    /**
     * Picks the three-finger text when ime.r() is false and the four-finger text when it is true.
     * It names the configured hand when b1 is true and the opposite hand otherwise. Example:
     * right-handed with b1 false gives the left-hand string.
     */
    @Override
    public void announceHand(boolean b1) {
        BrailleIme brailleIme = ime;
        Handler h = brailleIme.x;
        h.removeCallbacksAndMessages(null);
        boolean right = NotificationHelper.isRightHanded(brailleIme);
        boolean r = brailleIme.r();
        int fx = R.string.calibration_hold_left_or_right_three_finger_announcement;
        if (r) {
            fx = R.string.calibration_hold_left_or_right_four_finger_announcement;
        }
        int hx;
        if (b1) {
            hx = right ? R.string.right_hand : R.string.left_hand;
        } else {
            hx = !right ? R.string.right_hand : R.string.left_hand;
        }
        String calibrationAnnouncement = brailleIme.getString(fx, brailleIme.getString(hx));
        ServiceAdapter altInstance = ServiceAdapter.getAltInstance();
        Announcement announcement = brailleIme.n(calibrationAnnouncement);
        altInstance.getClass();
        altInstance.speakInternal(calibrationAnnouncement, 0, ServiceAdapter.buildConfig(1, announcement));
    }

    /**
     * Consumes only directions 1, 2 and 3, each vibrating with argument 4; any other value returns
     * false.
     */
    @Override
    public boolean handleNavigation(int dir) {
        GestureRouter gr = ime.u;
        gr.getClass();
        if (dir == 1 || dir == 2 || dir == 3) {
            VibrationController.getInstance(gr.context).vibrate(4);
            return true;
        }
        return false;
    }

    /**
     * With ime.r() false, codes 5 and 6 are always consumed and code 3 only when flag is set. With
     * r() true, codes 5 to 8 are always consumed and code 4 only when flag is set. Example: code 7
     * is consumed only when r() is true.
     */
    @Override
    public boolean shouldConsumeKey(int keyCode, boolean flag) {
        BrailleIme brailleIme = ime;
        if ((keyCode == 5 || keyCode == 6) && !brailleIme.r()) {
            return true;
        }
        if (5 <= keyCode && keyCode <= 8 && brailleIme.r()) {
            return true;
        }
        if (flag && (brailleIme.r() ? keyCode == 4 : keyCode == 3)) {
            return true;
        }
        return false;
    }
}

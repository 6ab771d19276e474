/*
 * Implements the reader's input hooks for an accessibility service: gesture events, key events,
 * and a check on whether a braille IME view or keyboard session is visible. Each hook first finds
 * the ReaderHost registered for the service and returns false without one. gesture turns a gesture
 * id into a localized name and appends it to a bounded history. When a practice dialog is showing
 * with an active region lease, it also shows and speaks that name and returns true. key keeps the
 * braille IME bridge in sync and consumes one button while braille interception is on.
 * suppressCommitEcho returns true when the braille IME input view is shown or a keyboard session
 * is showing and attached.
 */
package com.ixlezo.accessimindsdk.host;

import android.app.Dialog;
import android.view.KeyEvent;

import com.ixlezo.accessimind.AccessiMindAccessibilityService;
import com.ixlezo.accessimindreader.R;

import java.util.ArrayDeque;

import unnamed.AccessibilityFlags;
import unnamed.BrailleImeReaderListener;
import unnamed.BrailleKeyHandler;
import unnamed.BrailleSession;
import unnamed.KeyboardSession;
import unnamed.ServiceSession;

// Gesture learning and braille key interception.
public final class ReaderInputHookImpl implements ReaderInputHooks.Provider {
    @Override
    public boolean gesture(AccessiMindAccessibilityService service, int id, int type) {
        // Every path that does not end in the practice branch returns false. That includes no
        // host, a null or closed session, a disposed policy, or a context that is not ready.
        ReaderHost host = ReaderSessionHooks.registry.findSession(service);
        if (host != null) {
            ServiceSession session = host.session;
            if (session != null && !session.closed) {
                GesturePolicy policy = session.gesturePolicy;
                ArrayDeque<String> history = policy.history;
                ReaderContext context = policy.context;
                // The main-thread assertion runs before the history and dialog state are read or
                // changed.
                GesturePolicy.assertMainThread();
                if (!policy.disposed && context.isReady()) {
                    String name = null;
                    // Maps the gesture id to a localized title. Negative ids cover the two rotor
                    // directions, split typing, touch explore and pass-through. Ids 1 to 45 cover
                    // swipes, taps and holds. Ids -2, -1, 0, 17, 18 and 43 to 45 get a name only
                    // when extended gestures are enabled.
                    switch (id) {
                        case -8:
                            name = context.getString(R.string.title_pref_shortcut_2finger_rotor_counterclockwise);
                            break;
                        case -7:
                            name = context.getString(R.string.title_pref_shortcut_2finger_rotor_clockwise);
                            break;
                        case -3:
                            name = context.getString(R.string.shortcut_value_split_typing);
                            break;
                        case -2:
                            if (AccessibilityFlags.extendedGestures()) {
                                name = context.getString(R.string.gesture_name_touch_explore);
                            }
                            break;
                        case -1:
                            if (AccessibilityFlags.extendedGestures()) {
                                name = context.getString(R.string.gesture_name_pass_through);
                            }
                            break;
                        case 0:
                            if (AccessibilityFlags.extendedGestures()) {
                                name = context.getString(R.string.gesture_name_unknown);
                            }
                            break;
                        case 1:
                            name = context.getString(R.string.title_pref_shortcut_up);
                            break;
                        case 2:
                            name = context.getString(R.string.title_pref_shortcut_down);
                            break;
                        case 3:
                            name = context.getString(R.string.title_pref_shortcut_left);
                            break;
                        case 4:
                            name = context.getString(R.string.title_pref_shortcut_right);
                            break;
                        case 5:
                            name = context.getString(R.string.title_pref_shortcut_left_and_right);
                            break;
                        case 6:
                            name = context.getString(R.string.title_pref_shortcut_right_and_left);
                            break;
                        case 7:
                            name = context.getString(R.string.title_pref_shortcut_up_and_down);
                            break;
                        case 8:
                            name = context.getString(R.string.title_pref_shortcut_down_and_up);
                            break;
                        case 9:
                            name = context.getString(R.string.title_pref_shortcut_left_and_up);
                            break;
                        case 10:
                            name = context.getString(R.string.title_pref_shortcut_left_and_down);
                            break;
                        case 11:
                            name = context.getString(R.string.title_pref_shortcut_right_and_up);
                            break;
                        case 12:
                            name = context.getString(R.string.title_pref_shortcut_right_and_down);
                            break;
                        case 13:
                            name = context.getString(R.string.title_pref_shortcut_up_and_left);
                            break;
                        case 14:
                            name = context.getString(R.string.title_pref_shortcut_up_and_right);
                            break;
                        case 15:
                            name = context.getString(R.string.title_pref_shortcut_down_and_left);
                            break;
                        case 16:
                            name = context.getString(R.string.title_pref_shortcut_down_and_right);
                            break;
                        case 17:
                            if (AccessibilityFlags.extendedGestures()) {
                                name = context.getString(R.string.gesture_name_double_tap);
                            }
                            break;
                        case 18:
                            if (AccessibilityFlags.extendedGestures()) {
                                name = context.getString(R.string.gesture_name_double_tap_and_hold);
                            }
                            break;
                        case 19:
                            name = context.getString(R.string.title_pref_shortcut_2finger_1tap);
                            break;
                        case 20:
                            name = context.getString(R.string.title_pref_shortcut_2finger_2tap);
                            break;
                        case 21:
                            name = context.getString(R.string.title_pref_shortcut_2finger_3tap);
                            break;
                        case 22:
                            name = context.getString(R.string.title_pref_shortcut_3finger_1tap);
                            break;
                        case 23:
                            name = context.getString(R.string.title_pref_shortcut_3finger_2tap);
                            break;
                        case 24:
                            name = context.getString(R.string.title_pref_shortcut_3finger_3tap);
                            break;
                        case 25:
                            name = context.getString(R.string.title_pref_shortcut_2finger_swipe_up);
                            break;
                        case 26:
                            name = context.getString(R.string.title_pref_shortcut_2finger_swipe_down);
                            break;
                        case 27:
                            name = context.getString(R.string.title_pref_shortcut_2finger_swipe_left);
                            break;
                        case 28:
                            name = context.getString(R.string.title_pref_shortcut_2finger_swipe_right);
                            break;
                        case 29:
                            name = context.getString(R.string.title_pref_shortcut_3finger_swipe_up);
                            break;
                        case 30:
                            name = context.getString(R.string.title_pref_shortcut_3finger_swipe_down);
                            break;
                        case 31:
                            name = context.getString(R.string.title_pref_shortcut_3finger_swipe_left);
                            break;
                        case 32:
                            name = context.getString(R.string.title_pref_shortcut_3finger_swipe_right);
                            break;
                        case 33:
                            name = context.getString(R.string.title_pref_shortcut_4finger_swipe_up);
                            break;
                        case 34:
                            name = context.getString(R.string.title_pref_shortcut_4finger_swipe_down);
                            break;
                        case 35:
                            name = context.getString(R.string.title_pref_shortcut_4finger_swipe_left);
                            break;
                        case 36:
                            name = context.getString(R.string.title_pref_shortcut_4finger_swipe_right);
                            break;
                        case 37:
                            name = context.getString(R.string.title_pref_shortcut_4finger_1tap);
                            break;
                        case 38:
                            name = context.getString(R.string.title_pref_shortcut_4finger_2tap);
                            break;
                        case 39:
                            name = context.getString(R.string.title_pref_shortcut_4finger_3tap);
                            break;
                        case 40:
                            name = context.getString(R.string.title_pref_shortcut_2finger_2tap_hold);
                            break;
                        case 41:
                            name = context.getString(R.string.title_pref_shortcut_3finger_2tap_hold);
                            break;
                        case 42:
                            name = context.getString(R.string.title_pref_shortcut_4finger_2tap_hold);
                            break;
                        case 43:
                            if (AccessibilityFlags.extendedGestures()) {
                                name = context.getString(R.string.gesture_name_2finger_3tap_hold);
                            }
                            break;
                        case 44:
                            if (AccessibilityFlags.extendedGestures()) {
                                name = context.getString(R.string.gesture_name_3finger_tap_hold);
                            }
                            break;
                        case 45:
                            if (AccessibilityFlags.extendedGestures()) {
                                name = context.getString(R.string.gesture_name_3finger_3tap_hold);
                            }
                            break;
                        default:
                            break;
                    }
                    // Unmapped ids, and flag-gated ids when the flag is off, fall back to a
                    // numbered name. Both id 99 and id 17 without the flag end up here.
                    if (name == null) {
                        name = context.getString(R.string.reader_gesture_number, Integer.valueOf(id));
                    }
                    // Each entry pairs the name with the raw id. Id 3 is stored as the left-swipe
                    // title followed by " [3]", so named gestures and numbered fallbacks both keep
                    // their id.
                    history.addLast(name + " [" + id + "]");
                    // Keep only the most recent 50 gestures.
                    while (history.size() > 50) {
                        // Entries are appended at the tail, so trimming the head drops the oldest.
                        // The 51st entry evicts the first one recorded.
                        history.removeFirst();
                    }
                    // The gesture is recorded whether or not anything is shown. The practice
                    // result appears only while the dialog is showing and a result view exists.
                    Dialog dialog = policy.dialog;
                    if (dialog != null && dialog.isShowing() && policy.resultView != null) {
                        ReaderInputRegions.Lease lease = policy.regionLease;
                        // Only type 0 events with a positive id are shown, and ids 17 and 18 are
                        // excluded. Zero and negative ids, such as the rotor and split-typing
                        // gestures, are logged but return false. The region lease must also still
                        // be active.
                        if (lease != null && lease.isActive() && type == 0 && id > 0 && id != 17 && id != 18) {
                            policy.resultView.setText(context.getString(R.string.reader_practice_result, name));
                            context.speak(name, true);
                            // This is the only path where gesture returns true, after the result
                            // text is set and the name is spoken.
                            return true;
                        }
                    }
                }
            }
        }
        return false;
    }

    @Override
    public boolean key(AccessiMindAccessibilityService service, KeyEvent event) {
        ReaderHost host = ReaderSessionHooks.registry.findSession(service);
        // The host must be open and active before its braille session is used.
        if (host != null && !host.closed && host.isActive()) {
            BrailleSession session = host.lifecycle;
            // The main-thread assertion runs before both the bridge sync and the interception
            // check.
            BrailleSession.assertMainThread();
            if (!session.closed) {
                // The bridge is synced on every key event while the braille session is open, even
                // when the key is not consumed.
                session.imeBridge.sync();
            }
            // A key is consumed only when interception is on, a handler exists, its settings are
            // enabled and the key code is 188. Every other key, including a null event, returns
            // false.
            if (session.intercepting) {
                BrailleKeyHandler handler = session.keyHandler;
                // 188 is KEYCODE_BUTTON_1.
                if (handler != null && event != null && handler.settings.isEnabled() && event.getKeyCode() == 188) {
                    return true;
                }
            }
        }
        return false;
    }

    @Override
    public boolean suppressCommitEcho(AccessiMindAccessibilityService service) {
        // Returns false when no host is registered for the service. Otherwise either of the two
        // conditions below is enough to return true.
        ReaderHost host = ReaderSessionHooks.registry.findSession(service);
        if (host != null) {
            KeyboardSession keyboard = host.keyboardSession;
            BrailleSession session = host.lifecycle;
            // The cast requires the bridge listener to be a BrailleImeReaderListener, and any
            // other type throws ClassCastException. A null listener passes the cast and is checked
            // on the next line.
            BrailleImeReaderListener listener = (BrailleImeReaderListener) session.imeBridge.listener;
            // The IME condition needs an open braille session. The keyboard condition is tested on
            // its own, so a closed braille session still returns true while the keyboard is
            // showing and attached.
            if ((!session.closed && listener != null && listener.ime.isInputViewShown())
                    || (keyboard != null && keyboard.showing && keyboard.isAttached())) {
                return true;
            }
        }
        return false;
    }
}

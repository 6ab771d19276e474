package com.ixlezo.accessimind;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.accessibilityservice.AccessibilityService;
import android.accessibilityservice.TouchInteractionController;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Looper;
import android.os.SystemClock;
import android.view.Display;
import android.view.MotionEvent;
import android.view.View;
import android.view.accessibility.AccessibilityEvent;
import android.view.accessibility.AccessibilityNodeInfo;
import android.view.accessibility.AccessibilityWindowInfo;

import com.ixlezo.accessimindreader.R;
import com.ixlezo.accessimindreader.SystemTtsEngine;
import com.ixlezo.accessimindsdk.core.accessibility.PreferenceStore;

import java.lang.reflect.Method;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Set;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowWindowManagerImpl;

/** The touch, gesture and edge switches of the settings screens, read on connect and acting where their names say. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = SystemTtsEngine.class)
public class TouchSwitchesTest {

    private final List<Integer> performed = new ArrayList<>();

    private static SharedPreferences prefs() { return PreferenceStore.getPreferences(RuntimeEnvironment.getApplication()); }

    private AccessiMindAccessibilityService connect() {
        AccessiMindAccessibilityService service = Robolectric.buildService(AccessiMindAccessibilityService.class).create().get();
        service.onServiceConnected();
        shadowOf(Looper.getMainLooper()).idle();
        AmCommandType.reloadLabels();
        return service;
    }

    /** A clickable, long-clickable item that records the actions performed on it. */
    private AccessibilityNodeInfo item(String text) {
        AccessibilityNodeInfo n = AccessibilityNodeInfo.obtain(new View(RuntimeEnvironment.getApplication()));
        n.setText(text);
        n.setVisibleToUser(true);
        n.setClickable(true);
        n.setLongClickable(true);
        shadowOf(n).setOnPerformActionListener((action, args) -> performed.add(action));
        return n;
    }

    private static void touch(AccessiMindAccessibilityService service, long heldMillis) {
        service.onAccessibilityEvent(AccessibilityEvent.obtain(AccessibilityEvent.TYPE_TOUCH_EXPLORATION_GESTURE_START));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(heldMillis));
        service.onAccessibilityEvent(AccessibilityEvent.obtain(AccessibilityEvent.TYPE_TOUCH_EXPLORATION_GESTURE_END));
    }

    private static AccessibilityWindowInfo window(int type) {
        AccessibilityWindowInfo w = AccessibilityWindowInfo.obtain();
        shadowOf(w).setType(type);
        return w;
    }

    @Test
    public void liftingAfterExplorationActivatesAsTheTapSwitchesSay() {
        AccessiMindAccessibilityService service = connect();
        AccessibilityNodeInfo button = item("Send");
        service.accessibilityFocus(button, true);
        touch(service, 50);
        assertFalse(performed.contains(AccessibilityNodeInfo.ACTION_CLICK));   // both switches off: a lift only explores

        prefs().edit().putBoolean("use_single_tap", true).putBoolean("use_up_long_click", true)
                .putString("long_click", "300").putBoolean("use_input_method_double_tap", true).commit();
        service = connect();
        service.accessibilityFocus(button, true);
        performed.clear();
        touch(service, 50);
        assertEquals(List.of(AccessibilityNodeInfo.ACTION_CLICK), performed);
        performed.clear();
        touch(service, 350);   // held past the long press time read on connect
        assertEquals(List.of(AccessibilityNodeInfo.ACTION_LONG_CLICK), performed);

        // A key of the keyboard waits for its double tap.
        AccessibilityNodeInfo key = item("q");
        shadowOf(key).setAccessibilityWindowInfo(window(AccessibilityWindowInfo.TYPE_INPUT_METHOD));
        service.accessibilityFocus(key, true);
        performed.clear();
        touch(service, 50);
        assertEquals(List.of(), performed);

        // Activate on lift: any lift activates, also after a long touch.
        prefs().edit().putBoolean("use_up_tap", true).putBoolean("use_up_long_click", false).commit();
        service = connect();
        service.accessibilityFocus(button, true);
        performed.clear();
        touch(service, 350);
        assertEquals(List.of(AccessibilityNodeInfo.ACTION_CLICK), performed);
    }

    @Test
    public void theNavigationBarAndTheKeyboardTakeLiftsAndGesturesOnlyAsSet() {
        AccessiMindAccessibilityService service = connect();
        AccessibilityNodeInfo home = item("Home");
        assertFalse(service.activateExploredNavigationButton(home, 10, 460));
        assertEquals(List.of(), performed);

        prefs().edit().putBoolean("navigation_up_tap", true).putBoolean("use_input_method_no_gesture", true)
                .putBoolean("menu_up_tap", true).commit();
        service = connect();
        assertTrue(service.activateExploredNavigationButton(home, 10, 460));
        assertEquals(List.of(AccessibilityNodeInfo.ACTION_CLICK), performed);

        // Right-then-left goes back, but not while the keyboard is shown.
        shadowOf(service).setWindows(List.of(window(AccessibilityWindowInfo.TYPE_INPUT_METHOD)));
        assertFalse(service.onGesture(AccessibilityService.GESTURE_SWIPE_RIGHT_AND_LEFT));
        shadowOf(service).setWindows(List.of(window(AccessibilityWindowInfo.TYPE_APPLICATION)));
        assertTrue(service.onGesture(AccessibilityService.GESTURE_SWIPE_RIGHT_AND_LEFT));
        assertEquals(List.of(AccessibilityService.GLOBAL_ACTION_BACK), shadowOf(service).getGlobalActionsPerformed());

        // Lift to activate in menus: while the main menu shows, a lift activates the item.
        assertTrue(service.execute(service.getString(R.string.main_menu)));
        shadowOf(Looper.getMainLooper()).idle();
        service.accessibilityFocus(home, true);
        performed.clear();
        touch(service, 50);
        assertEquals(List.of(AccessibilityNodeInfo.ACTION_CLICK), performed);
    }

    @Test
    public void theEdgePanelsLeaveTheScreenToAGameInGameMode() {
        prefs().edit().putBoolean("use_edge_gesture", true).putBoolean("use_game_mode_no_edge", true)
                .putStringSet("game_mode", Set.of("com.example.game")).commit();
        AccessiMindAccessibilityService service = connect();
        ShadowWindowManagerImpl windows = Shadow.extract(service.getSystemService(Context.WINDOW_SERVICE));
        int shown = windows.getViews().size();
        AccessibilityEvent game = AccessibilityEvent.obtain(AccessibilityEvent.TYPE_WINDOW_STATE_CHANGED);
        game.setPackageName("com.example.game");
        service.onAccessibilityEvent(game);
        assertEquals(shown - 2, windows.getViews().size());
        AccessibilityEvent mail = AccessibilityEvent.obtain(AccessibilityEvent.TYPE_WINDOW_STATE_CHANGED);
        mail.setPackageName("com.example.mail");
        service.onAccessibilityEvent(mail);
        assertEquals(shown, windows.getViews().size());
    }

    @Test
    public void theTouchMonitorTakesItsDelayAndTheNavigationEdgesFromTheSettings() throws Exception {
        prefs().edit().putBoolean(RuntimeEnvironment.getApplication().getString(R.string.use_gesture_detection), true)
                .putString("touch_focus_time_out", "100").putBoolean("use_navigation_gesture", true)
                .putString("navigation_gesture_width", "40").commit();
        AccessiMindAccessibilityService service = connect();
        TouchInteractionController controller = service.getTouchInteractionController(Display.DEFAULT_DISPLAY);
        Method state = TouchInteractionController.class.getDeclaredMethod("onStateChanged", int.class);
        Method motion = TouchInteractionController.class.getDeclaredMethod("onMotionEvent", MotionEvent.class);
        state.setAccessible(true);
        motion.setAccessible(true);
        state.invoke(controller, TouchInteractionController.STATE_TOUCH_INTERACTING);
        shadowOf(Looper.getMainLooper()).idle();
        // A finger held in the middle starts exploring after the touch focus delay read on connect (200 ms unset).
        long t = SystemClock.uptimeMillis();
        motion.invoke(controller, MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 160, 200, 0));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        assertFalse(service.isTouch());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        assertTrue(service.isTouch());
        motion.invoke(controller, MotionEvent.obtain(t, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, 160, 200, 0));
        state.invoke(controller, TouchInteractionController.STATE_CLEAR);
        state.invoke(controller, TouchInteractionController.STATE_TOUCH_INTERACTING);
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(service.isTouch());
        // A finger down at a side edge goes to the system's navigation gesture at once.
        t = SystemClock.uptimeMillis();
        motion.invoke(controller, MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, 200, 0));
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(service.isTouch());
    }
}

package com.ixlezo.accessimind;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.accessibilityservice.AccessibilityService;
import android.accessibilityservice.TouchInteractionController;
import android.app.Activity;
import android.content.ClipboardManager;
import android.content.SharedPreferences;
import android.graphics.Rect;
import android.os.Looper;
import android.os.SystemClock;
import android.view.Display;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.accessibility.AccessibilityEvent;
import android.view.accessibility.AccessibilityNodeInfo;
import android.view.accessibility.AccessibilityWindowInfo;
import android.widget.EditText;

import com.ixlezo.accessimind.settings.SettingsPreservationManager;
import com.ixlezo.accessimind.voice.CustomVoiceCommandManager;
import com.ixlezo.accessimind.voice.VoiceCommandAndDictationActivity;
import com.ixlezo.accessimindreader.R;
import com.ixlezo.accessimindreader.SystemTtsEngine;
import com.ixlezo.accessimindsdk.AccessiMindSdkApplication;
import com.ixlezo.accessimindsdk.core.accessibility.PreferenceStore;
import com.ixlezo.accessimindsdk.gesture.VolumeKeyController;
import com.ixlezo.accessimindsdk.host.ReaderActionRegistry;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.lang.reflect.Method;
import java.util.List;
import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** Navigation, keys, commands and announcements of the connected service on windows the tests build. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = SystemTtsEngine.class)
public class NavigationKeysJobsTest {

    private AccessibilityNodeInfo focused;

    private static SharedPreferences prefs() { return PreferenceStore.getPreferences(RuntimeEnvironment.getApplication()); }

    private AccessiMindAccessibilityService connect() {
        AccessiMindAccessibilityService service = Robolectric.buildService(AccessiMindAccessibilityService.class).create().get();
        service.onServiceConnected();
        shadowOf(Looper.getMainLooper()).idle();
        AmCommandType.reloadLabels();
        return service;
    }

    /** A visible plain text node (not focusable, not clickable) of its own view; focusing it moves the focus mark. */
    private AccessibilityNodeInfo text(String text, int top) {
        AccessibilityNodeInfo n = AccessibilityNodeInfo.obtain(new View(RuntimeEnvironment.getApplication()));
        n.setText(text);
        n.setClassName("android.widget.TextView");
        n.setVisibleToUser(true);
        n.setBoundsInScreen(new Rect(0, top, 1080, top + 100));
        shadowOf(n).setOnPerformActionListener((action, args) -> {
            if (action == AccessibilityNodeInfo.ACTION_ACCESSIBILITY_FOCUS) {
                if (focused != null) focused.setAccessibilityFocused(false);
                (focused = n).setAccessibilityFocused(true);
            }
            return true;
        });
        return n;
    }

    private AccessibilityNodeInfo window(AccessiMindAccessibilityService service, AccessibilityNodeInfo... children) {
        AccessibilityNodeInfo root = text(null, 0);
        root.setBoundsInScreen(new Rect(0, 0, 1080, 1920));
        for (AccessibilityNodeInfo c : children) shadowOf(root).addChild(c);
        shadowOf(service).setRootInActiveWindow(root);
        return root;
    }

    private static boolean key(AccessiMindAccessibilityService service, int action, int code, long down, long at) {
        return service.onKeyEvent(new KeyEvent(down, at, action, code, 0));
    }

    private static String lastSpoken() {
        shadowOf(Looper.getMainLooper()).idle();
        return SystemTtsEngine.spoken().isEmpty() ? "" : SystemTtsEngine.spoken().get(SystemTtsEngine.spoken().size() - 1);
    }

    @Test
    public void nextVisitsPlainTextViewsAndSkipsBlacklistedOnes() {
        AccessiMindAccessibilityService service = connect();
        AccessibilityNodeInfo title = text("Title", 0), ad = text("Sponsored", 200), body = text("Body", 400);
        window(service, title, ad, body);
        service.accessibilityFocus(title, true);
        assertTrue(service.execute(service.getString(R.string.command_to_next_focus)));
        assertEquals(ad, service.getFocusView());

        service.setContentBlacklist("Sponsored");
        service.accessibilityFocus(title, true);
        assertTrue(service.execute(service.getString(R.string.command_to_next_focus)));
        assertEquals(body, service.getFocusView());
        // A blacklisted node that gets focus anyway is not read.
        AccessibilityEvent event = AccessibilityEvent.obtain(AccessibilityEvent.TYPE_VIEW_ACCESSIBILITY_FOCUSED);
        shadowOf(event).setSourceNode(ad);
        service.onAccessibilityEvent(event);
        assertFalse(SystemTtsEngine.spoken().contains("Sponsored"));
    }

    @Test
    public void volumeAndDpadKeysFollowTheirSettingsAndKeepTheirReleases() {
        prefs().edit().putBoolean("use_key_shortcut", true).putBoolean("use_dpad_key", true)
                .putString(VolumeKeyController.preferenceKey(KeyEvent.KEYCODE_VOLUME_UP, false), "HOME").commit();
        AccessiMindAccessibilityService service = connect();
        long t = SystemClock.uptimeMillis();
        assertTrue(key(service, KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_UP, t, t));
        assertTrue(key(service, KeyEvent.ACTION_UP, KeyEvent.KEYCODE_VOLUME_UP, t, t + 50));
        assertTrue(shadowOf(service).getGlobalActionsPerformed().contains(AccessibilityService.GLOBAL_ACTION_HOME));
        // Volume down has no assignment: it stays the system's.
        assertFalse(key(service, KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_DOWN, t, t));

        AccessibilityNodeInfo one = text("One", 0), two = text("Two", 200);
        window(service, one, two);
        service.accessibilityFocus(one, true);
        assertTrue(key(service, KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_DOWN, t, t));
        assertEquals(two, service.getFocusView());
        assertTrue(key(service, KeyEvent.ACTION_UP, KeyEvent.KEYCODE_DPAD_DOWN, t, t + 50));
        assertFalse(key(service, KeyEvent.ACTION_UP, KeyEvent.KEYCODE_DPAD_DOWN, t, t + 60));
        service.setUseDpadKey(false);
        assertFalse(key(service, KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_UP, t, t));
        assertEquals(two, service.getFocusView());
    }

    @Test
    public void aGesturePackageThatFailsToLoadKeepsTheLoadedOne() throws IOException {
        AccessiMindAccessibilityService service = connect();
        String dir = AccessiMindSdkApplication.getInstance().getGesturesDir("mine");
        new File(dir).mkdirs();
        try (FileWriter w = new FileWriter(new File(dir, "config"))) {
            w.write("{\"up_left\": \"" + service.getString(R.string.command_to_home) + "\"}");
        }
        assertTrue(service.loadGesturePackage("mine"));
        assertFalse(service.loadGesturePackage("missing"));
        assertEquals("mine", service.getGesturePackage());
        assertTrue(service.onGesture(AccessibilityService.GESTURE_SWIPE_UP_AND_LEFT));
        assertTrue(shadowOf(service).getGlobalActionsPerformed().contains(AccessibilityService.GLOBAL_ACTION_HOME));
    }

    @Test
    public void aDoubleFlingRunsItsSecondStrokeOrLetsTheFirstRunAlone() throws IOException {
        prefs().edit().putBoolean("use_double_fling", true).putString("double_fling_time", "300").commit();
        AccessiMindAccessibilityService service = connect();
        String dir = AccessiMindSdkApplication.getInstance().getGesturesDir("flings");
        new File(dir).mkdirs();
        try (FileWriter w = new FileWriter(new File(dir, "config"))) {
            w.write("{\"up\": \"" + service.getString(R.string.command_to_home) + "\", \"up_double_fling\": "
                    + "\"{\\\"enabled\\\": \\\"true\\\", \\\"left_right\\\": \\\"" + service.getString(R.string.command_to_back) + "\\\"}\"}");
        }
        assertTrue(service.loadGesturePackage("flings"));
        assertTrue(service.onGesture(AccessibilityService.GESTURE_SWIPE_UP));
        // Follow-ups of one straight stroke need the licence; a two-part one does not.
        assertTrue(service.onGesture(AccessibilityService.GESTURE_SWIPE_LEFT_AND_RIGHT));
        assertEquals(List.of(AccessibilityService.GLOBAL_ACTION_BACK), shadowOf(service).getGlobalActionsPerformed());
        assertTrue(service.onGesture(AccessibilityService.GESTURE_SWIPE_UP));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(400));
        assertEquals(List.of(AccessibilityService.GLOBAL_ACTION_BACK, AccessibilityService.GLOBAL_ACTION_HOME),
                shadowOf(service).getGlobalActionsPerformed());
    }

    @Test
    public void touchLockCommandsAndNativeTypeMoves() {
        AccessiMindAccessibilityService service = connect();
        assertTrue(service.execute(service.getString(R.string.command_false_touch_prevention)));
        assertFalse(service.onGesture(AccessibilityService.GESTURE_SWIPE_RIGHT_AND_LEFT));
        assertTrue(service.execute(service.getString(R.string.command_false_touch_prevention)));
        assertTrue(service.onGesture(AccessibilityService.GESTURE_SWIPE_RIGHT_AND_LEFT));

        AccessibilityNodeInfo one = text("One", 0), button = text("OK", 200), last = text("Last", 400);
        button.setClickable(true);
        window(service, one, button, last);
        service.accessibilityFocus(one, true);
        assertTrue(service.execute(service.getString(R.string.command_to_next_control), one));
        assertEquals(button, service.getFocusView());
        assertFalse(service.execute(service.getString(R.string.command_to_next_link), button));
        assertEquals(service.getString(R.string.message_no_thing), lastSpoken());
        assertTrue(service.execute(service.getString(R.string.command_end)));
        assertEquals(last, service.getFocusView());
        assertTrue(service.execute(service.getString(R.string.list_mode_title)));
        assertEquals(service.getResources().getStringArray(R.array.view_type_title)[8], lastSpoken());
    }

    @Test
    public void nodeScrollActionsScrollTheScrollableAncestor() {
        AccessiMindAccessibilityService service = connect();
        AccessibilityNodeInfo item = text("Item", 0);
        AccessibilityNodeInfo list = window(service, item);
        list.setScrollable(true);
        list.addAction(AccessibilityNodeInfo.AccessibilityAction.ACTION_SCROLL_DOWN);
        boolean[] scrolled = {false};
        shadowOf(list).setOnPerformActionListener((action, args) ->
                scrolled[0] = action == AccessibilityNodeInfo.AccessibilityAction.ACTION_SCROLL_DOWN.getId());
        assertTrue(ReaderActionRegistry.resolve("scroll_down").perform(service, item));
        assertTrue(scrolled[0]);
    }

    @Test
    public void windowTitlesAndLauncherPagesAreAnnounced() {
        prefs().edit().putBoolean("use_window_title_changed", true).commit();
        AccessiMindAccessibilityService service = connect();
        AccessibilityEvent window = AccessibilityEvent.obtain(AccessibilityEvent.TYPE_WINDOW_STATE_CHANGED);
        window.setPackageName("com.example.mail");
        window.getText().add("Inbox");
        service.onAccessibilityEvent(window);
        assertEquals("Inbox", lastSpoken().trim());

        AccessibilityEvent page = AccessibilityEvent.obtain(AccessibilityEvent.TYPE_VIEW_SCROLLED);
        page.setPackageName("com.android.launcher3");
        page.getText().add("Page 2 of 3");
        service.onAccessibilityEvent(page);
        assertEquals("Page 2 of 3", lastSpoken());
    }

    @Test
    public void aSwipeOnTheServicesTouchMonitorRunsTheGestureCommand() throws Exception {
        prefs().edit().putBoolean(RuntimeEnvironment.getApplication().getString(R.string.use_gesture_detection), true).commit();
        AccessiMindAccessibilityService service = connect();
        AccessibilityNodeInfo one = text("One", 0), two = text("Two", 200);
        window(service, one, two);
        service.accessibilityFocus(one, true);
        TouchInteractionController controller = service.getTouchInteractionController(Display.DEFAULT_DISPLAY);
        Method state = TouchInteractionController.class.getDeclaredMethod("onStateChanged", int.class);
        Method motion = TouchInteractionController.class.getDeclaredMethod("onMotionEvent", MotionEvent.class);
        state.setAccessible(true);
        motion.setAccessible(true);
        state.invoke(controller, TouchInteractionController.STATE_TOUCH_INTERACTING);
        shadowOf(Looper.getMainLooper()).idle();
        long t = SystemClock.uptimeMillis();
        motion.invoke(controller, MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 20, 200, 0));
        for (int i = 1; i <= 7; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(15));
            motion.invoke(controller, MotionEvent.obtain(t, SystemClock.uptimeMillis(), MotionEvent.ACTION_MOVE, 20 + i * 40, 200, 0));
        }
        motion.invoke(controller, MotionEvent.obtain(t, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, 300, 200, 0));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        assertEquals(two, service.getFocusView());
    }

    @Test
    public void typingInAKeyboardIsEchoedAsTheInputMethodSwitchesSay() {
        prefs().edit().putBoolean("use_input_method_speak_key", true).putBoolean("use_input_method_speak_word", true).commit();
        AccessiMindAccessibilityService service = connect();
        AccessibilityWindowInfo keyboard = AccessibilityWindowInfo.obtain();
        shadowOf(keyboard).setType(AccessibilityWindowInfo.TYPE_INPUT_METHOD);
        shadowOf(service).setWindows(List.of(keyboard));
        AccessibilityEvent typed = AccessibilityEvent.obtain(AccessibilityEvent.TYPE_VIEW_TEXT_CHANGED);
        typed.getText().add("hi");
        typed.setFromIndex(1);
        typed.setAddedCount(1);
        service.onAccessibilityEvent(typed);
        assertEquals("i", lastSpoken());
        AccessibilityEvent space = AccessibilityEvent.obtain(AccessibilityEvent.TYPE_VIEW_TEXT_CHANGED);
        space.getText().add("say hi ");
        space.setFromIndex(6);
        space.setAddedCount(1);
        service.onAccessibilityEvent(space);
        assertEquals("hi", lastSpoken());
        // A password field stays silent while its switch is off.
        AccessibilityEvent secret = AccessibilityEvent.obtain(AccessibilityEvent.TYPE_VIEW_TEXT_CHANGED);
        secret.getText().add("x");
        secret.setAddedCount(1);
        secret.setPassword(true);
        service.onAccessibilityEvent(secret);
        assertEquals("hi", lastSpoken());
    }

    @Test
    public void aKeyAssignedToAReaderAddOnRunsItThroughTheSession() throws InterruptedException {
        prefs().edit().putBoolean("use_key_shortcut", true)
                .putString(VolumeKeyController.preferenceKey(KeyEvent.KEYCODE_VOLUME_UP, false), "read_from_top").commit();
        AccessiMindAccessibilityService service = connect();
        AccessibilityNodeInfo title = text("Title", 0), body = text("Body", 200);
        AccessibilityNodeInfo root = window(service, title, body);
        for (AccessibilityNodeInfo n : new AccessibilityNodeInfo[] {root, title, body}) n.setEnabled(true);
        long t = SystemClock.uptimeMillis();
        assertTrue(key(service, KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_UP, t, t));
        assertTrue(key(service, KeyEvent.ACTION_UP, KeyEvent.KEYCODE_VOLUME_UP, t, t + 50));
        // The window's nodes are collected off the main thread, then read from the top.
        for (int i = 0; i < 100 && !SystemTtsEngine.spoken().contains("Body"); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(SystemTtsEngine.spoken().contains("Title Body"));
        assertEquals("Body", lastSpoken());
    }

    /** The moves in selection mode extend a selection, and the focus menu copies it by the text mover's rule. */
    @Test
    public void theFocusMenuCopiesWhatWasReadSinceSelectionModeStarted() {
        AccessiMindAccessibilityService service = connect();
        Activity screen = Robolectric.buildActivity(Activity.class).setup().get();
        EditText edit = new EditText(screen);
        edit.setText("Hello world");
        screen.setContentView(edit);
        AccessibilityNodeInfo box = edit.createAccessibilityNodeInfo();
        shadowOf(box).setOnPerformActionListener((action, args) -> edit.performAccessibilityAction(action, args));
        shadowOf(service).setRootInActiveWindow(box);
        AccessibilityEvent focused = AccessibilityEvent.obtain(AccessibilityEvent.TYPE_VIEW_ACCESSIBILITY_FOCUSED);
        shadowOf(focused).setSourceNode(box);
        service.onAccessibilityEvent(focused);
        for (int i = 0; i < 6; i++) assertTrue(service.execute(service.getString(R.string.command_to_next_char)));
        assertEquals("space", lastSpoken());   // "H", "e", "l", "l", "o", "space"
        assertTrue(service.execute(service.getString(R.string.command_selection_mode)));
        for (int i = 0; i < 5; i++) assertTrue(service.execute(service.getString(R.string.command_to_next_char)));
        assertEquals("d", lastSpoken().trim());   // "w", "o", "r", "l", "d"
        assertTrue(service.execute(service.getString(R.string.command_node_menu)));
        assertEquals(service.getString(R.string.message_copy), lastSpoken());
        // From the character before the selection's start (the last one read before it) to its end.
        assertEquals(" world", service.getSystemService(ClipboardManager.class).getPrimaryClip().getItemAt(0).getText().toString());
    }

    /** The voice commands screen opens and built-in phrases run while the stored commands can't be read. */
    @Test
    public void voiceCommandsScreenAndBuiltInPhrasesWorkWhileStoredCommandsCannotBeRead() {
        SettingsPreservationManager.getDefaultPrefs(RuntimeEnvironment.getApplication()).edit()
                .putString(CustomVoiceCommandManager.PREF_CUSTOM_VOICE_COMMANDS_JSON, "[{\"phrase\": \"hello\"}]").commit();
        assertFalse(Robolectric.buildActivity(VoiceCommandAndDictationActivity.class).setup().get().isFinishing());
        AccessiMindAccessibilityService service = connect();
        assertTrue(CustomVoiceCommandManager.getInstance(service).executeRecognizedVoiceCommand("go back"));
        assertTrue(shadowOf(service).getGlobalActionsPerformed().contains(AccessibilityService.GLOBAL_ACTION_BACK));
    }
}

package com.ixlezo.accessimind;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.accessibilityservice.AccessibilityService;
import android.accessibilityservice.TouchInteractionController;
import android.os.Looper;
import android.preference.PreferenceFragment;
import android.preference.PreferenceGroup;
import android.view.Display;
import android.view.KeyEvent;
import android.view.accessibility.AccessibilityEvent;
import android.view.View;
import android.view.accessibility.AccessibilityNodeInfo;

import com.ixlezo.accessimind.settings.GestureSetting;
import com.ixlezo.accessimindreader.R;
import com.ixlezo.accessimindreader.SystemTtsEngine;
import com.ixlezo.accessimindsdk.AccessiMindSdkApplication;
import com.ixlezo.accessimindsdk.core.accessibility.HotKeyManager;
import com.ixlezo.accessimindsdk.core.accessibility.PreferenceStore;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** Gesture and key jobs of the connected service: gesture schemes, hotkeys, volume keys, touch exploration. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = SystemTtsEngine.class)
public class GestureKeyJobsTest {

    private AccessiMindAccessibilityService connect() {
        AccessiMindAccessibilityService service = Robolectric.buildService(AccessiMindAccessibilityService.class).create().get();
        service.onServiceConnected();
        shadowOf(Looper.getMainLooper()).idle();
        AmCommandType.reloadLabels();
        return service;
    }

    private static List<Integer> actions(AccessiMindAccessibilityService service) {
        return shadowOf(service).getGlobalActionsPerformed();
    }

    private static void write(String dir, String json) throws IOException {
        new File(dir).mkdirs();
        try (FileWriter w = new FileWriter(new File(dir, "config"))) {
            w.write(json);
        }
    }

    @Test
    public void gesturesRunTheCommandsTheirSchemeAssigns() {
        AccessiMindAccessibilityService service = connect();
        // The default package, loaded on connect: right-then-left runs its built-in command, back.
        assertTrue(service.onGesture(AccessibilityService.GESTURE_SWIPE_RIGHT_AND_LEFT));
        assertTrue(actions(service).contains(AccessibilityService.GLOBAL_ACTION_BACK));
        // The "TalkBack" scheme: up-then-left goes home.
        assertTrue(service.loadGesturePackage("TalkBack"));
        assertTrue(service.onGesture(AccessibilityService.GESTURE_SWIPE_UP_AND_LEFT));
        assertTrue(actions(service).contains(AccessibilityService.GLOBAL_ACTION_HOME));
    }

    @Test
    public void hotKeysAndVolumeKeysInCharacterMode() throws IOException {
        AccessiMindAccessibilityService service = connect();
        KeyEvent ctrlH = new KeyEvent(0, 0, KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_H, 0, KeyEvent.META_CTRL_ON);
        // "CTRL+H" on a device; Robolectric has no native key names, so the name is asked for.
        write(AccessiMindSdkApplication.getInstance().getHotKeysDir("keys"),
                "{\"" + HotKeyManager.keyEventToHotKey(ctrlH) + "\": \"" + service.getString(R.string.command_to_home) + "\"}");
        service.loadHotKeyPackage("keys");
        assertTrue(service.onKeyEvent(ctrlH));
        assertEquals(List.of(AccessibilityService.GLOBAL_ACTION_HOME), actions(service));

        AccessibilityNodeInfo field = AccessibilityNodeInfo.obtain();
        field.setText("ok");
        AccessibilityEvent focused = AccessibilityEvent.obtain(AccessibilityEvent.TYPE_VIEW_ACCESSIBILITY_FOCUSED);
        shadowOf(focused).setSourceNode(field);
        service.onAccessibilityEvent(focused);
        KeyEvent volumeDown = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_DOWN);
        assertFalse(service.onKeyEvent(volumeDown));   // outside character mode the volume key is the system's
        service.setUseVolumeKeyMoveText(true);
        service.setCharMode(true);
        int before = SystemTtsEngine.spoken().size();
        assertTrue(service.onKeyEvent(volumeDown));   // moves to the first character and speaks it
        shadowOf(Looper.getMainLooper()).idle();
        List<String> spoken = SystemTtsEngine.spoken();
        assertTrue(spoken.toString(), spoken.size() > before && spoken.get(spoken.size() - 1).trim().endsWith("o"));
    }

    @Test
    public void touchExplorationRunsThroughTheControllerWhenGestureDetectionIsOn() throws Exception {
        PreferenceStore.getPreferences(RuntimeEnvironment.getApplication()).edit()
                .putBoolean(RuntimeEnvironment.getApplication().getString(R.string.use_gesture_detection), true).commit();
        AccessiMindAccessibilityService service = connect();
        TouchInteractionController controller = service.getTouchInteractionController(Display.DEFAULT_DISPLAY);
        Method state = TouchInteractionController.class.getDeclaredMethod("onStateChanged", int.class);
        state.setAccessible(true);
        state.invoke(controller, TouchInteractionController.STATE_TOUCH_EXPLORING);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(service.isTouch());
    }

    @Test
    public void perAppGestureTablesStayOffWithoutALicence() throws IOException {
        AccessiMindAccessibilityService service = connect();
        String app = service.getAppName(service.getPackageName());
        String dir = AccessiMindSdkApplication.getInstance().getGesturesDir("mine");
        write(dir, "{\"up_left\": \"" + service.getString(R.string.command_to_home) + "\"}");
        write(new File(dir, app).getPath(), "{\"up_left\": \"" + service.getString(R.string.command_to_back)
                + "\", \"down_left\": \"" + service.getString(R.string.command_to_back) + "\"}");
        assertTrue(service.loadGesturePackage("mine"));
        AccessibilityEvent inApp = AccessibilityEvent.obtain(AccessibilityEvent.TYPE_WINDOW_CONTENT_CHANGED);
        inApp.setPackageName(service.getPackageName());
        service.onAccessibilityEvent(inApp);

        assertFalse(AccessiMindSdkApplication.getInstance().isAbc());
        assertTrue(service.onGesture(AccessibilityService.GESTURE_SWIPE_UP_AND_LEFT));   // global entry, not the app's
        assertFalse(service.onGesture(AccessibilityService.GESTURE_SWIPE_DOWN_AND_LEFT)); // only the app table has it
        assertEquals(List.of(AccessibilityService.GLOBAL_ACTION_HOME), actions(service));
    }

    @Test
    public void defaultDoubleTapClicksAndDoubleTapHoldLongClicks() {
        AccessiMindAccessibilityService service = connect();
        AccessibilityNodeInfo button = AccessibilityNodeInfo.obtain(new View(service));
        button.setText("Send");
        button.setClickable(true);
        button.setLongClickable(true);
        List<Integer> performed = new ArrayList<>();
        shadowOf(button).setOnPerformActionListener((action, args) -> performed.add(action));
        AccessibilityEvent focused = AccessibilityEvent.obtain(AccessibilityEvent.TYPE_VIEW_ACCESSIBILITY_FOCUSED);
        shadowOf(focused).setSourceNode(button);
        service.onAccessibilityEvent(focused);
        assertTrue(service.onGesture(AccessibilityService.GESTURE_DOUBLE_TAP));
        assertTrue(service.onGesture(AccessibilityService.GESTURE_DOUBLE_TAP_AND_HOLD));
        assertEquals(List.of(AccessibilityNodeInfo.ACTION_CLICK, AccessibilityNodeInfo.ACTION_LONG_CLICK), performed);
    }

    @Test
    public void hotKeysStillWorkAfterTheDeviceIsUnlockedOnBoot() throws IOException {
        KeyEvent ctrlH = new KeyEvent(0, 0, KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_H, 0, KeyEvent.META_CTRL_ON);
        write(AccessiMindSdkApplication.getInstance().getHotKeysDir("keys"), "{\"" + HotKeyManager.keyEventToHotKey(ctrlH)
                + "\": \"" + RuntimeEnvironment.getApplication().getString(R.string.command_to_home) + "\"}");
        PreferenceStore.getPreferences(RuntimeEnvironment.getApplication()).edit()
                .putString(RuntimeEnvironment.getApplication().getString(R.string.hot_key_package), "keys").commit();
        AccessiMindAccessibilityService service = connect();
        service.onUnlockedBootCompleted();
        assertTrue(service.onKeyEvent(ctrlH));
        assertTrue(actions(service).contains(AccessibilityService.GLOBAL_ACTION_HOME));
    }

    @Test
    public void doubleSwipeIsOfferedForEveryOneFingerSwipe() {
        PreferenceStore.putResourcePref(RuntimeEnvironment.getApplication(), R.string.use_double_fling, true);
        GestureSetting screen = Robolectric.buildActivity(GestureSetting.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        PreferenceGroup group = ((PreferenceFragment) screen.getFragmentManager()
                .findFragmentById(android.R.id.content)).getPreferenceScreen();
        int doubles = 0;
        for (int i = 0; i < group.getPreferenceCount(); i++) {
            String key = group.getPreference(i).getKey();
            if (key != null && key.endsWith("_double_fling")) doubles++;
        }
        assertEquals(16, doubles);
    }
}

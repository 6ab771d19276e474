package com.ixlezo.accessimind;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.accessibilityservice.AccessibilityService;
import android.accessibilityservice.TouchInteractionController;
import android.graphics.Rect;
import android.os.Looper;
import android.os.SystemClock;
import android.view.Display;
import android.view.MotionEvent;
import android.view.View;
import android.view.accessibility.AccessibilityEvent;
import android.view.accessibility.AccessibilityNodeInfo;
import android.view.accessibility.AccessibilityWindowInfo;

import com.ixlezo.accessimind.customgesture.CustomGesture;
import com.ixlezo.accessimind.customgesture.CustomGestureAction;
import com.ixlezo.accessimind.customgesture.CustomGestureManager;
import com.ixlezo.accessimind.customgesture.LegacyDrawnPath;
import com.ixlezo.accessimind.dialog.AmGlobalMenuDialog;
import com.ixlezo.accessimindreader.HostRun;
import com.ixlezo.accessimindreader.R;
import com.ixlezo.accessimindreader.SystemTtsEngine;
import com.ixlezo.accessimindsdk.core.accessibility.PreferenceStore;

import java.lang.reflect.Method;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.UUID;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowAccessibilityWindowInfo;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

/** A drawn gesture of no layout runs by drawing it; the focus tools work from the main menu. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = {SystemTtsEngine.class, DrawnGesturesFocusToolsJobsTest.Windows.class})
public class DrawnGesturesFocusToolsJobsTest {

    /** The system's side: each getWindows hands out new window objects over the app's one window, as the platform does. */
    @Implements(AccessibilityService.class)
    public static class Windows extends HostRun.Connection {
        static AccessibilityNodeInfo root;

        @Implementation
        protected List<AccessibilityWindowInfo> getWindows() {
            if (root == null) return Collections.emptyList();
            AccessibilityWindowInfo window = AccessibilityWindowInfo.obtain();
            ShadowAccessibilityWindowInfo shadow = Shadow.extract(window);
            shadow.setId(1);
            shadow.setType(AccessibilityWindowInfo.TYPE_APPLICATION);
            shadow.setActive(true);
            shadow.setFocused(true);
            shadow.setRoot(root);
            return Arrays.asList(window);
        }
    }

    /** Each test runs as a fresh process and leaves one: the gesture manager an earlier application made goes. */
    @Before
    @After
    public void freshGestureManager() {
        ReflectionHelpers.setStaticField(CustomGestureManager.class, "instance", null);
    }

    private static AccessiMindAccessibilityService connect() {
        AccessiMindAccessibilityService service = Robolectric.buildService(AccessiMindAccessibilityService.class).create().get();
        service.onServiceConnected();
        shadowOf(Looper.getMainLooper()).idle();
        AmCommandType.reloadLabels();
        return service;
    }

    /** Lets the main looper and the focus tools' worker thread run for two seconds. */
    private static void settle() throws InterruptedException {
        for (int i = 0; i < 40; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            Thread.sleep(10);
        }
    }

    private static float[] path(float... corners) {
        List<Float> points = new ArrayList<>();
        for (int c = 0; c + 2 < corners.length; c += 2) {
            for (int step = 0; step < 10; step++) {
                points.add(corners[c] + (corners[c + 2] - corners[c]) * step / 10f);
                points.add(corners[c + 1] + (corners[c + 3] - corners[c + 1]) * step / 10f);
            }
        }
        points.add(corners[corners.length - 2]);
        points.add(corners[corners.length - 1]);
        return LegacyDrawnPath.normalize(points);
    }

    @Test
    public void aDrawnGestureOfNoLayoutRunsWhenDrawnAfterAHold() throws Exception {
        PreferenceStore.getPreferences(RuntimeEnvironment.getApplication()).edit()
                .putBoolean(RuntimeEnvironment.getApplication().getString(R.string.use_gesture_detection), true).commit();
        AccessiMindAccessibilityService service = connect();
        // An "L" drawn twice in the builder and saved with no layout, as the builder saves it: in the created list.
        CustomGestureAction back = new CustomGestureAction("screen_reader", service.getString(R.string.command_to_back), "Back");
        float[][] samples = {path(200, 200, 200, 600, 500, 600), path(210, 190, 200, 620, 520, 610)};
        JSONObject l = new JSONObject().put("id", UUID.randomUUID().toString()).put("name", "L").put("kind", "drawn")
                .put("gestureType", "legacy_addon_drawn").put("accessimindLegacyAddon", true).put("action", back.toJson())
                .put("samples", new JSONArray().put(LegacyDrawnPath.json(samples[0])).put(LegacyDrawnPath.json(samples[1])));
        CustomGestureManager.getInstance(service).getStore().editOwnedGesture(CustomGesture.fromJson(l), "L", back, samples, true);

        // Hold, then draw the L on the service's touch monitor.
        TouchInteractionController controller = service.getTouchInteractionController(Display.DEFAULT_DISPLAY);
        Method state = TouchInteractionController.class.getDeclaredMethod("onStateChanged", int.class);
        Method motion = TouchInteractionController.class.getDeclaredMethod("onMotionEvent", MotionEvent.class);
        state.setAccessible(true);
        motion.setAccessible(true);
        state.invoke(controller, TouchInteractionController.STATE_TOUCH_INTERACTING);
        // A second passes first: a touch that comes soon after a short tap (the clock starts near zero) holds nothing.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        long t = SystemClock.uptimeMillis();
        motion.invoke(controller, MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 200, 200, 0));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        float[] stroke = {200, 200, 200, 600, 500, 600};
        for (int c = 0; c + 2 < stroke.length; c += 2) {
            for (int step = 1; step <= 10; step++) {
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(15));
                motion.invoke(controller, MotionEvent.obtain(t, SystemClock.uptimeMillis(), MotionEvent.ACTION_MOVE,
                        stroke[c] + (stroke[c + 2] - stroke[c]) * step / 10f, stroke[c + 1] + (stroke[c + 3] - stroke[c + 1]) * step / 10f, 0));
            }
        }
        motion.invoke(controller, MotionEvent.obtain(t, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, 500, 600, 0));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        assertEquals(List.of(AccessibilityService.GLOBAL_ACTION_BACK), shadowOf(service).getGlobalActionsPerformed());
    }

    /** Draws an L on the open drawn-gesture panel's canvas, as a finger would, and confirms it (the two-finger double tap's call). */
    private static void drawAndConfirmL(float left, float top, float right, float bottom) {
        View canvas = ShadowDialog.getLatestDialog().findViewById(R.id.drawn_gesture_canvas);
        float[] stroke = {left, top, left, bottom, right, bottom};
        long t = SystemClock.uptimeMillis();
        canvas.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, left, top, 0));
        for (int c = 0; c + 2 < stroke.length; c += 2) {
            for (int step = 1; step <= 10; step++) {
                canvas.dispatchTouchEvent(MotionEvent.obtain(t, t + c * 50 + step * 10, MotionEvent.ACTION_MOVE,
                        stroke[c] + (stroke[c + 2] - stroke[c]) * step / 10f, stroke[c + 1] + (stroke[c + 3] - stroke[c + 1]) * step / 10f, 0));
            }
        }
        canvas.dispatchTouchEvent(MotionEvent.obtain(t, t + 250, MotionEvent.ACTION_UP, right, bottom, 0));
        com.ixlezo.accessimind.customgesture.LegacyDrawnGesturePanel.getCurrent().confirm();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Gestures -> Custom gestures -> Create drawn gesture: an L drawn twice, under the offered name, given Go back. */
    private static void drawAndBindL(AccessiMindAccessibilityService service) throws InterruptedException {
        android.app.Activity builder = Robolectric.buildActivity(com.ixlezo.accessimind.customgesture.CustomGestureBuilderActivity.class).setup().get();
        ArrayList<View> found = new ArrayList<>();
        for (String text : new String[] {"Create and import/export gestures", builder.getString(R.string.drawn_gesture_create)}) {
            found.clear();
            builder.getWindow().getDecorView().findViewsWithText(found, text, View.FIND_VIEWS_WITH_TEXT);
            found.get(0).performClick();
            shadowOf(Looper.getMainLooper()).idle();
        }
        // Drawn and confirmed twice, then given Go back.
        drawAndConfirmL(30.3f, 40.7f, 130.9f, 260.1f);
        drawAndConfirmL(30.3f, 40.7f, 130.9f, 260.1f);
        ((android.app.AlertDialog) ShadowDialog.getLatestDialog()).getListView().performItemClick(null, 0, 0);
        shadowOf(Looper.getMainLooper()).idle();
        android.widget.ListView actions = ((android.app.AlertDialog) ShadowDialog.getLatestDialog()).getListView();
        for (int i = 0; i < actions.getCount(); i++) {
            if (service.getString(R.string.command_to_back).equals(actions.getItemAtPosition(i))) actions.performItemClick(null, i, 0);
        }
        settle();
    }

    /** A drawn L at a place whose path came out a hair outside [0, 1] is saved and runs. */
    @Test
    public void aDrawnGestureIsSavedFromThePanelAndRuns() throws Exception {
        AccessiMindAccessibilityService service = connect();
        service.setServiceInfo(new android.accessibilityservice.AccessibilityServiceInfo());
        drawAndBindL(service);
        // Saved: the panel's run mode opens, recognises the L and runs its action.
        assertTrue(com.ixlezo.accessimind.customgesture.LegacyDrawnGesturePanel.recognize(service));
        shadowOf(Looper.getMainLooper()).idle();
        drawAndConfirmL(30.3f, 40.7f, 130.9f, 260.1f);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        assertEquals(List.of(AccessibilityService.GLOBAL_ACTION_BACK), shadowOf(service).getGlobalActionsPerformed());
    }

    /** With an L saved, another L under the same name is refused, and the builder says so. */
    @Test
    public void aRefusedDrawnGestureShowsTheSaveError() throws Exception {
        AccessiMindAccessibilityService service = connect();
        service.setServiceInfo(new android.accessibilityservice.AccessibilityServiceInfo());
        drawAndBindL(service);
        drawAndBindL(service);
        assertEquals(service.getString(R.string.drawn_gesture_save_error), org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
        assertEquals(1, CustomGestureManager.getInstance(service).getStore().getCreatedDrawnGestures().size());
    }

    /** A saved Z's Edit dialog: Rename to the L's name, then Teach shape again with an L, are refused, and the builder says so. */
    @Test
    public void aRefusedRenameOrReteachShowsTheSaveError() throws Exception {
        AccessiMindAccessibilityService service = connect();
        service.setServiceInfo(new android.accessibilityservice.AccessibilityServiceInfo());
        drawAndBindL(service);
        float[][] z = {path(100, 100, 500, 100, 100, 500, 500, 500), path(110, 90, 500, 110, 100, 510, 490, 500)};
        CustomGestureAction back = new CustomGestureAction("screen_reader", service.getString(R.string.command_to_back), "Back");
        JSONObject json = new JSONObject().put("id", UUID.randomUUID().toString()).put("name", "Z").put("kind", "drawn")
                .put("gestureType", "legacy_addon_drawn").put("accessimindLegacyAddon", true).put("action", back.toJson())
                .put("samples", new JSONArray().put(LegacyDrawnPath.json(z[0])).put(LegacyDrawnPath.json(z[1])));
        CustomGestureManager.getInstance(service).getStore().editOwnedGesture(CustomGesture.fromJson(json), "Z", back, z, true);
        android.app.Activity builder = Robolectric.buildActivity(com.ixlezo.accessimind.customgesture.CustomGestureBuilderActivity.class).setup().get();
        ArrayList<View> found = new ArrayList<>();
        builder.getWindow().getDecorView().findViewsWithText(found, "Defined Custom Gestures", View.FIND_VIEWS_WITH_TEXT);
        found.get(0).performClick();
        // The Z's Edit dialog: Rename to the L's offered name, then Teach shape again with an L.
        for (int choice : new int[] {0, 2}) {
            found.clear();
            builder.getWindow().getDecorView().findViewsWithText(found, "Edit: Z", View.FIND_VIEWS_WITH_CONTENT_DESCRIPTION);
            found.get(0).performClick();
            shadowOf(Looper.getMainLooper()).idle();
            ((android.app.AlertDialog) ShadowDialog.getLatestDialog()).getListView().performItemClick(null, choice, 0);
            shadowOf(Looper.getMainLooper()).idle();
            if (choice == 0) {
                android.app.AlertDialog rename = (android.app.AlertDialog) ShadowDialog.getLatestDialog();
                ((android.widget.EditText) shadowOf(rename).getView()).setText("Saved shape");
                rename.getButton(android.app.AlertDialog.BUTTON_POSITIVE).performClick();
                shadowOf(Looper.getMainLooper()).idle();
            } else {
                drawAndConfirmL(30.3f, 40.7f, 130.9f, 260.1f);
                drawAndConfirmL(30.3f, 40.7f, 130.9f, 260.1f);
            }
            assertEquals(service.getString(R.string.drawn_gesture_save_error), org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
            org.robolectric.shadows.ShadowToast.reset();
        }
    }

    /** Opens the main menu, its Settings & Extensions level, and runs the focus tool's row there. */
    private static List<String> runFocusTool(AccessiMindAccessibilityService service, String tool) throws InterruptedException {
        int before = SystemTtsEngine.spoken().size();
        assertTrue(service.execute(service.getString(R.string.main_menu)));
        shadowOf(Looper.getMainLooper()).idle();
        AmGlobalMenuDialog menu = service.getFocusNavigationEngine().globalMenu;
        for (String row : new String[] {"__GROUP__:5", "accessimind.addon:focus." + tool}) {
            MenusToolsSettingsJobsTest.rows(AmGlobalMenuDialog.getMenuDialog(menu).getWindow().getDecorView())
                    .performItemClick(null, Arrays.asList(AmGlobalMenuDialog.getMenuCommands(menu)).indexOf(row), 0);
            shadowOf(Looper.getMainLooper()).idle();
        }
        settle();
        return new ArrayList<>(SystemTtsEngine.spoken().subList(before, SystemTtsEngine.spoken().size()));
    }

    @Test
    public void focusToolsSaveListWatchAndStopFromTheMainMenu() throws Exception {
        AccessiMindAccessibilityService service = connect();
        AccessibilityNodeInfo root = AccessibilityNodeInfo.obtain(new View(RuntimeEnvironment.getApplication()));
        root.setPackageName("com.example.app");
        root.setVisibleToUser(true);
        AccessibilityNodeInfo button = AccessibilityNodeInfo.obtain(new View(RuntimeEnvironment.getApplication()));
        button.setPackageName("com.example.app");
        button.setClassName("android.widget.Button");
        button.setText("Send");
        button.setClickable(true);
        button.setFocusable(true);
        button.setEnabled(true);
        button.setVisibleToUser(true);
        button.setBoundsInScreen(new Rect(0, 0, 200, 200));
        shadowOf(root).addChild(button);
        Windows.root = root;
        AccessibilityEvent focused = AccessibilityEvent.obtain(AccessibilityEvent.TYPE_VIEW_ACCESSIBILITY_FOCUSED);
        focused.setPackageName("com.example.app");
        shadowOf(focused).setSourceNode(button);
        service.onAccessibilityEvent(focused);
        shadowOf(Looper.getMainLooper()).idle();

        assertTrue(runFocusTool(service, "focus_tools_save").contains(service.getString(R.string.focus_tools_save)));
        assertTrue(RuntimeEnvironment.getApplication().getSharedPreferences("accessimind_focus_points", 0).getString("points", "").contains("com.example.app"));
        runFocusTool(service, "focus_tools_points");
        android.app.AlertDialog points = (android.app.AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("Send", points.getListView().getAdapter().getItem(0).toString());
        points.dismiss();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(runFocusTool(service, "focus_tools_watch").contains(service.getString(R.string.focus_tools_watching)));
        // The watched item changes: the watch speaks its new text.
        button.setText("Sent");
        AccessibilityEvent changed = AccessibilityEvent.obtain(AccessibilityEvent.TYPE_WINDOW_CONTENT_CHANGED);
        changed.setPackageName("com.example.app");
        service.onAccessibilityEvent(changed);
        settle();
        assertEquals("Sent", SystemTtsEngine.spoken().get(SystemTtsEngine.spoken().size() - 1));
        assertTrue(runFocusTool(service, "focus_tools_stop").contains(service.getString(R.string.focus_tools_stopped)));
    }

    /** A saved point's Go to point takes the reader back to its item; Remove point takes it out of the store. */
    @Test
    public void aSavedFocusPointGoesToItsItemAndIsRemoved() throws Exception {
        AccessiMindAccessibilityService service = connect();
        AccessibilityNodeInfo root = AccessibilityNodeInfo.obtain(new View(RuntimeEnvironment.getApplication()));
        root.setPackageName("com.example.app");
        root.setVisibleToUser(true);
        List<AccessibilityEvent> focus = new ArrayList<>();
        for (String text : new String[] {"Send", "Battery 40 percent"}) {
            AccessibilityNodeInfo item = AccessibilityNodeInfo.obtain(new View(RuntimeEnvironment.getApplication()));
            item.setPackageName("com.example.app");
            item.setClassName("android.widget.Button");
            item.setText(text);
            item.setClickable(true);
            item.setEnabled(true);
            item.setVisibleToUser(true);
            item.setBoundsInScreen(new Rect(0, 200 * focus.size(), 200, 200 * focus.size() + 200));
            shadowOf(root).addChild(item);
            focus.add(AccessibilityEvent.obtain(AccessibilityEvent.TYPE_VIEW_ACCESSIBILITY_FOCUSED));
            focus.get(focus.size() - 1).setPackageName("com.example.app");
            shadowOf(focus.get(focus.size() - 1)).setSourceNode(item);
        }
        Windows.root = root;
        service.onAccessibilityEvent(focus.get(0));
        runFocusTool(service, "focus_tools_save");
        service.onAccessibilityEvent(focus.get(1));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("Battery 40 percent", service.getFocusView().getText().toString());

        for (int button : new int[] {android.app.AlertDialog.BUTTON_POSITIVE, android.app.AlertDialog.BUTTON_NEUTRAL}) {
            runFocusTool(service, "focus_tools_points");
            ((android.app.AlertDialog) ShadowDialog.getLatestDialog()).getListView().performItemClick(null, 0, 0);
            shadowOf(Looper.getMainLooper()).idle();
            ((android.app.AlertDialog) ShadowDialog.getLatestDialog()).getButton(button).performClick();
            settle();
        }
        assertEquals("Send", service.getFocusView().getText().toString());
        assertEquals("[]", RuntimeEnvironment.getApplication().getSharedPreferences("accessimind_focus_points", 0).getString("points", ""));
        assertEquals(service.getString(R.string.focus_tools_removed), SystemTtsEngine.spoken().get(SystemTtsEngine.spoken().size() - 1));
    }

    /** Every kind of the list factory behind the focus tools' item lists makes an array of the asked size. */
    @Test
    public void everyListFactoryKindMakesAnArrayOfTheAskedSize() {
        for (int kind = 0; kind <= 9; kind++) {
            Object[] labels = Arrays.asList("Battery 40 percent", "Send").stream().toArray(new unnamed.ArrayFactory(kind));
            assertEquals("kind " + kind, Arrays.asList("Battery 40 percent", "Send"), Arrays.asList(labels));
        }
    }
}

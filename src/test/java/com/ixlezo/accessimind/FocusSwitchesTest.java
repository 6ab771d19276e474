package com.ixlezo.accessimind;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.SharedPreferences;
import android.graphics.Rect;
import android.os.Looper;
import android.view.View;
import android.view.accessibility.AccessibilityEvent;
import android.view.accessibility.AccessibilityNodeInfo;

import com.ixlezo.accessimindreader.R;
import com.ixlezo.accessimindreader.SystemTtsEngine;
import com.ixlezo.accessimindsdk.core.accessibility.PreferenceStore;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.util.ReflectionHelpers;

/** The focus navigation switches of the settings screens, read on connect, acting on the service's moves. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = SystemTtsEngine.class)
public class FocusSwitchesTest {

    private AccessibilityNodeInfo focused;
    /** The actions performed on the nodes, other than focusing, as "text:action". */
    private final List<String> actions = new ArrayList<>();

    private static SharedPreferences prefs() { return PreferenceStore.getPreferences(RuntimeEnvironment.getApplication()); }

    private AccessiMindAccessibilityService connect() {
        AccessiMindAccessibilityService service = Robolectric.buildService(AccessiMindAccessibilityService.class).create().get();
        service.onServiceConnected();
        shadowOf(Looper.getMainLooper()).idle();
        AmCommandType.reloadLabels();
        return service;
    }

    /** A visible node of its own view; focusing it moves the focus mark, other actions are recorded and succeed. */
    private AccessibilityNodeInfo node(String text, String className, Rect bounds) {
        AccessibilityNodeInfo n = AccessibilityNodeInfo.obtain(new View(RuntimeEnvironment.getApplication()));
        n.setText(text);
        n.setClassName(className);
        n.setVisibleToUser(true);
        n.setBoundsInScreen(bounds);
        shadowOf(n).setOnPerformActionListener((action, args) -> {
            if (action == AccessibilityNodeInfo.ACTION_ACCESSIBILITY_FOCUS) {
                if (focused != null) focused.setAccessibilityFocused(false);
                (focused = n).setAccessibilityFocused(true);
            } else actions.add(n.getText() + ":" + action);
            return true;
        });
        return n;
    }

    private AccessibilityNodeInfo text(String text, int top) { return node(text, "android.widget.TextView", new Rect(0, top, 1080, top + 100)); }

    private static AccessibilityNodeInfo add(AccessibilityNodeInfo parent, AccessibilityNodeInfo... children) {
        for (AccessibilityNodeInfo c : children) shadowOf(parent).addChild(c);
        return parent;
    }

    /** The window's root, sealed as the system hands it out, so that it can be searched. */
    private AccessibilityNodeInfo window(AccessiMindAccessibilityService service, AccessibilityNodeInfo... children) {
        AccessibilityNodeInfo root = add(node(null, "android.widget.FrameLayout", new Rect(0, 0, 1080, 1920)), children);
        ReflectionHelpers.callInstanceMethod(root, "setSealed", ReflectionHelpers.ClassParameter.from(boolean.class, true));
        shadowOf(service).setRootInActiveWindow(root);
        return root;
    }

    private static boolean run(AccessiMindAccessibilityService service, int command) {
        boolean done = service.execute(service.getString(command));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(400));
        return done;
    }

    @Test
    public void imageSmallAndStrongFiltersSkipTheirItems() {
        prefs().edit().putBoolean("use_image_filter", true).commit();
        AccessiMindAccessibilityService service = connect();
        AccessibilityNodeInfo start = text("Start", 0), end = text("End", 340);
        AccessibilityNodeInfo image = node(null, "android.widget.ImageView", new Rect(0, 100, 200, 200));
        image.setClickable(true);
        AccessibilityNodeInfo dot = node("Dot", "android.widget.TextView", new Rect(0, 210, 1080, 212));
        AccessibilityNodeInfo decoration = node(null, "android.view.View", new Rect(0, 220, 1080, 320));
        decoration.setFocusable(true);
        window(service, start, image, dot, decoration, end);

        // Each filter takes away one stop: the image without a label, the two-pixel line, the item without text or action.
        service.accessibilityFocus(start, true);
        assertTrue(run(service, R.string.command_to_next_focus));
        assertEquals(dot, service.getFocusView());
        service.setUseSmallFilter(true);
        service.accessibilityFocus(start, true);
        run(service, R.string.command_to_next_focus);
        assertEquals(decoration, service.getFocusView());
        service.setUseSupperFilter(true);
        service.accessibilityFocus(start, true);
        run(service, R.string.command_to_next_focus);
        assertEquals(end, service.getFocusView());
        service.setUseImageFilter(false);
        service.accessibilityFocus(start, true);
        run(service, R.string.command_to_next_focus);
        assertEquals(image, service.getFocusView());
    }

    @Test
    public void keepFocusPositionFocusesTheItemThatTakesTheRebuiltItemsPlace() {
        prefs().edit().putBoolean("keep_focus_position", true).commit();
        AccessiMindAccessibilityService service = connect();
        AccessibilityNodeInfo old = text("Inbox 3", 100);
        window(service, text("Mail", 0), old);
        service.accessibilityFocus(old, true);
        assertEquals(old, service.getFocusView());
        AccessibilityNodeInfo rebuilt = text("Inbox 4", 100);
        window(service, text("Mail", 0), rebuilt);
        shadowOf(old).setRefreshReturnValue(false);
        service.onAccessibilityEvent(AccessibilityEvent.obtain(AccessibilityEvent.TYPE_WINDOW_CONTENT_CHANGED));
        assertTrue(rebuilt.isAccessibilityFocused());
    }

    @Test
    public void classicPreviousTakesThePreviousGroupWhole() {
        prefs().edit().putBoolean("use_old_previous", true).commit();
        AccessiMindAccessibilityService service = connect();
        AccessibilityNodeInfo first = text("First", 0), second = text("Second", 100), below = text("Below", 400);
        AccessibilityNodeInfo group = add(node(null, "android.widget.LinearLayout", new Rect(0, 0, 1080, 200)), first, second);
        group.setFocusable(true);
        window(service, group, below);

        service.accessibilityFocus(below, true);
        assertTrue(run(service, R.string.command_to_previous_focus));
        assertEquals(group, service.getFocusView());
        service.setUseOldPrevious(false);
        service.accessibilityFocus(below, true);
        run(service, R.string.command_to_previous_focus);
        assertEquals(second, service.getFocusView());
    }

    @Test
    public void scrollPagesTurnsThePagerPastTheLastItemOfAPage() {
        AccessiMindAccessibilityService service = connect();
        AccessibilityNodeInfo one = text("One", 0), two = text("Two", 100), three = text("Three", 0);
        AccessibilityNodeInfo page1 = add(node(null, "android.widget.LinearLayout", new Rect(0, 0, 1080, 1800)), one, two);
        AccessibilityNodeInfo page2 = add(node(null, "android.widget.LinearLayout", new Rect(1080, 0, 2160, 1800)), three);
        page2.setVisibleToUser(false);
        three.setVisibleToUser(false);
        AccessibilityNodeInfo pager = add(node("", "androidx.viewpager.widget.ViewPager", new Rect(0, 0, 1080, 1800)), page1, page2);
        pager.setScrollable(true);
        // The pager turns its page as an app does: the second page comes on screen, the first goes off.
        shadowOf(pager).setOnPerformActionListener((action, args) -> {
            actions.add("pager:" + action);
            page1.setBoundsInScreen(new Rect(-1080, 0, 0, 1800));
            page1.setVisibleToUser(false);
            page2.setBoundsInScreen(new Rect(0, 0, 1080, 1800));
            page2.setVisibleToUser(true);
            three.setVisibleToUser(true);
            return true;
        });
        AccessibilityNodeInfo root = window(service, pager);

        service.accessibilityFocus(two, true);
        run(service, R.string.command_to_next_focus);
        assertEquals(two, service.getFocusView());
        assertFalse(actions.contains("pager:" + AccessibilityNodeInfo.ACTION_SCROLL_FORWARD));

        prefs().edit().putBoolean("use_pager_scroll", true).commit();
        service = connect();
        shadowOf(service).setRootInActiveWindow(root);
        service.accessibilityFocus(two, true);
        assertTrue(run(service, R.string.command_to_next_focus));
        assertTrue(actions.contains("pager:" + AccessibilityNodeInfo.ACTION_SCROLL_FORWARD));
        assertEquals(three, service.getFocusView());
    }

    @Test
    public void keepPositionWhileScrollingLeavesTheFocusOnItsItem() {
        prefs().edit().putBoolean("use_view_type_move", false).commit();
        AccessiMindAccessibilityService service = connect();
        AccessibilityNodeInfo item = text("Item", 300);
        AccessibilityNodeInfo list = add(node(null, "android.widget.ListView", new Rect(0, 0, 1080, 1800)), text("Row", 0), item);
        list.setScrollable(true);
        list.setFocusable(true);
        window(service, list);

        // The previous-item shortcut scrolls the list back; the list's scroll event then places the focus.
        for (boolean keep : new boolean[]{false, true}) {
            service.setUseScrollListKeepPosition(keep);
            service.accessibilityFocus(item, true);
            actions.clear();
            service.execute(service.getString(R.string.command_left_shortcut));
            assertTrue(actions.contains("null:" + AccessibilityNodeInfo.ACTION_SCROLL_BACKWARD));
            AccessibilityEvent scrolled = AccessibilityEvent.obtain(AccessibilityEvent.TYPE_VIEW_SCROLLED);
            shadowOf(scrolled).setSourceNode(list);
            service.onAccessibilityEvent(scrolled);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(400));
            assertEquals(keep ? item : list, service.getFocusView());
        }
    }

    @Test
    public void newTextNavigationMovesByTheNodesGranularity() {
        AccessiMindAccessibilityService service = connect();
        AccessibilityNodeInfo word = text("Hello", 0);
        word.addAction(AccessibilityNodeInfo.AccessibilityAction.ACTION_NEXT_AT_MOVEMENT_GRANULARITY);
        AccessibilityNodeInfo root = window(service, word);

        service.accessibilityFocus(word, true);
        assertTrue(run(service, R.string.command_to_next_char));
        assertFalse(actions.contains("Hello:" + AccessibilityNodeInfo.ACTION_NEXT_AT_MOVEMENT_GRANULARITY));

        prefs().edit().putBoolean("use_new_text_move_type", true).commit();
        service = connect();
        shadowOf(service).setRootInActiveWindow(root);
        service.accessibilityFocus(word, true);
        assertTrue(run(service, R.string.command_to_next_char));
        assertTrue(actions.contains("Hello:" + AccessibilityNodeInfo.ACTION_NEXT_AT_MOVEMENT_GRANULARITY));
    }

    @Test
    public void aNavigationTypeEndsWithItsWindowUnlessTheTypeIsKept() {
        AccessiMindAccessibilityService service = connect();
        unnamed.ReadingControlNavigator navigator = com.ixlezo.accessimindsdk.host.ReaderLifecycleListener.INSTANCE.sessionFor(service).browser;
        String type = unnamed.ControlGroup.values()[0].name();
        for (boolean keep : new boolean[]{false, true}) {
            service.setUseKeepType(keep);
            // A navigation type chosen in one app; then another app's window comes up.
            navigator.currentControlName = type;
            navigator.selectedNodePackage = "com.example.one";
            AccessibilityEvent opened = AccessibilityEvent.obtain(AccessibilityEvent.TYPE_WINDOW_STATE_CHANGED);
            opened.setPackageName("com.example.two");
            service.onAccessibilityEvent(opened);
            assertEquals(keep ? type : null, navigator.currentControlName);
        }
    }

    @Test
    public void focusAutomaticallyFocusesTheFirstItemOfANewWindow() {
        AccessiMindAccessibilityService service = connect();
        AccessibilityNodeInfo first = text("First", 0);
        AccessibilityNodeInfo root = window(service, first, text("Second", 200));
        AccessibilityEvent opened = AccessibilityEvent.obtain(AccessibilityEvent.TYPE_WINDOW_STATE_CHANGED);
        service.onAccessibilityEvent(opened);
        assertEquals(null, focused);

        prefs().edit().putBoolean("auto_focus", true).commit();
        service = connect();
        shadowOf(service).setRootInActiveWindow(root);
        service.onAccessibilityEvent(AccessibilityEvent.obtain(AccessibilityEvent.TYPE_WINDOW_STATE_CHANGED));
        assertEquals(first, focused);
    }
}

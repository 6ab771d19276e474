package com.ixlezo.accessimind;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.accessibilityservice.AccessibilityService;
import android.graphics.Rect;
import android.os.Looper;
import android.speech.tts.TextToSpeech;
import android.view.View;
import android.view.accessibility.AccessibilityEvent;
import android.view.accessibility.AccessibilityNodeInfo;

import com.ixlezo.accessimindreader.R;
import com.ixlezo.accessimindreader.SystemTtsEngine;

import java.util.Arrays;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowAccessibilityRecord;
import org.robolectric.util.ReflectionHelpers;

/** Jobs of the connected service: focus navigation, speech through the system engine, focus announcements. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = SystemTtsEngine.class)
public class FocusSpeechJobsTest {

    private AccessiMindAccessibilityService service;
    private AccessibilityNodeInfo focused;

    @Before
    public void connect() {
        service = Robolectric.buildService(AccessiMindAccessibilityService.class).create().get();
        service.onServiceConnected();
        shadowOf(Looper.getMainLooper()).idle();
        AmCommandType.reloadLabels();
    }

    /** A visible node of its own view (nodes of one view count as equal); focusing it moves the focus mark to it, as the system does. */
    private AccessibilityNodeInfo node(String text, int left, int top, int right, int bottom) {
        AccessibilityNodeInfo n = AccessibilityNodeInfo.obtain(new View(RuntimeEnvironment.getApplication()));
        n.setText(text);
        n.setVisibleToUser(true);
        n.setFocusable(true);
        n.setBoundsInScreen(new Rect(left, top, right, bottom));
        shadowOf(n).setOnPerformActionListener((action, args) -> {
            if (action == AccessibilityNodeInfo.ACTION_ACCESSIBILITY_FOCUS) {
                if (focused != null) focused.setAccessibilityFocused(false);
                (focused = n).setAccessibilityFocused(true);
            }
            if (action == AccessibilityNodeInfo.ACTION_CLEAR_ACCESSIBILITY_FOCUS) n.setAccessibilityFocused(false);
            return true;
        });
        return n;
    }

    private void focusEvent(AccessibilityNodeInfo source) {
        AccessibilityEvent event = AccessibilityEvent.obtain(AccessibilityEvent.TYPE_VIEW_ACCESSIBILITY_FOCUSED);
        event.setPackageName("com.example.app");
        ((ShadowAccessibilityRecord) Shadow.extract(event)).setSourceNode(source);
        service.onAccessibilityEvent(event);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The rate the engine was last set to (TextToSpeech keeps it in its parameters). */
    private static float rate(TextToSpeech engine) {
        Object rate = ReflectionHelpers.<android.os.Bundle>getField(engine, "mParams").get(TextToSpeech.Engine.KEY_PARAM_RATE);
        return ((Number) rate).floatValue();
    }

    @Test
    public void nextAndPreviousFocusCommandsWalkTheWindow() {
        AccessibilityNodeInfo root = node(null, 0, 0, 1080, 1920);
        AccessibilityNodeInfo first = node("Inbox", 0, 0, 1080, 100);
        AccessibilityNodeInfo second = node("Sent", 0, 200, 1080, 300);
        shadowOf(root).addChild(first);
        shadowOf(root).addChild(second);
        shadowOf(service).setRootInActiveWindow(root);
        focusEvent(first);

        assertTrue(service.execute(service.getString(R.string.command_to_next_focus)));
        assertEquals(second, service.getFocusView());
        assertTrue(service.execute(service.getString(R.string.command_to_previous_focus)));
        assertEquals(first, service.getFocusView());
        // The default gestures move left and right ("8"): a swipe right goes to the next node.
        assertTrue(service.onGesture(AccessibilityService.GESTURE_SWIPE_RIGHT));
        assertEquals(second, service.getFocusView());
    }

    @Test
    public void focusedNodeIsSpokenByItsTextOrDescription() {
        focusEvent(node("Send", 0, 0, 100, 100));
        AccessibilityNodeInfo icon = node(null, 0, 100, 100, 200);
        icon.setContentDescription("Attach file");
        focusEvent(icon);
        List<String> spoken = SystemTtsEngine.spoken();
        assertTrue(spoken.toString(), spoken.contains("Send"));
        assertTrue(spoken.toString(), spoken.contains("Attach file"));
    }

    @Test
    public void speechGoesThroughTheSystemEngineStopsAndSpeedsUp() {
        AccessiMindAccessibilityService.speak("Hello");
        shadowOf(Looper.getMainLooper()).idle();
        TextToSpeech engine = null;
        for (TextToSpeech e : ReflectionHelpers.<List<TextToSpeech>>getStaticField(SystemTtsEngine.class, "ENGINES")) {
            if (shadowOf(e).getSpokenTextList().contains("Hello")) engine = e;
        }
        assertTrue(SystemTtsEngine.spoken().toString(), engine != null);
        float before = rate(engine);

        service.stop();
        assertTrue(shadowOf(engine).isStopped());

        assertTrue(service.execute(service.getString(R.string.command_speed_to_fast)));
        AccessiMindAccessibilityService.speak("Faster");
        shadowOf(Looper.getMainLooper()).idle();
        float after = rate(engine);
        assertTrue(before + " -> " + after, after > before);
    }

    @Test
    public void listsAreEnteredAtTheirNearEdge() {
        AccessibilityNodeInfo root = node(null, 0, 0, 320, 470);
        AccessibilityNodeInfo title = node("Mail", 0, 0, 320, 50);
        AccessibilityNodeInfo list = node(null, 0, 50, 320, 350);
        list.setClassName("android.widget.ListView");
        list.setFocusable(false);
        AccessibilityNodeInfo one = node("One", 0, 50, 320, 150);
        AccessibilityNodeInfo two = node("Two", 0, 150, 320, 250);
        AccessibilityNodeInfo compose = node("Compose", 0, 350, 320, 450);
        shadowOf(list).addChild(one);
        shadowOf(list).addChild(two);
        shadowOf(root).addChild(title);
        shadowOf(root).addChild(list);
        shadowOf(root).addChild(compose);
        shadowOf(service).setRootInActiveWindow(root);

        focusEvent(title);
        assertTrue(service.toNext());
        assertEquals(one, service.getFocusView());
        focusEvent(compose);
        assertTrue(service.toPrevious());
        assertEquals(two, service.getFocusView());
    }

    @Test
    public void readingOrderIsRowsTopDownThenLeftToRight() {
        AccessibilityNodeInfo parent = node(null, 0, 0, 1080, 1920);
        AccessibilityNodeInfo below = node("below", 0, 300, 500, 400);
        AccessibilityNodeInfo right = node("right", 600, 100, 900, 200);
        AccessibilityNodeInfo leftSlightlyLower = node("left", 0, 130, 500, 230);
        shadowOf(parent).addChild(below);
        shadowOf(parent).addChild(right);
        shadowOf(parent).addChild(leftSlightlyLower);
        assertEquals(Arrays.asList(leftSlightlyLower, right, below), AmFocusNavigationEngine.sortedChildren(parent));
        assertTrue(AmFocusNavigationEngine.sortedChildren(null).isEmpty());
    }
}

/*
 * Builds the matchers of GestureManifold. The double tap (17), double tap and hold (18) and the
 * two split-typing matchers (-3, -8) are always made; then one matcher per gesture name, whose id
 * is the name's place in GestureDispatcher.gestureNames: one-finger swipes of one or two strokes
 * and their "_long" variants (when swipes are on), and taps, held taps and swipes of two to four
 * fingers. Edge gestures come from the edge panels, not from touch matching, so their names and
 * unknown names give null.
 */
package com.ixlezo.accessimindsdk.core.feedback;

import android.accessibilityservice.AccessibilityService;
import android.content.Context;

import com.ixlezo.accessimindsdk.core.accessibility.GestureDispatcher;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public final class GestureMatcherFactory {
    private static final Pattern MULTI_TAP = Pattern.compile("([234])_(single|double|triple)_tap(_hold)?");
    private static final Pattern MULTI_SWIPE = Pattern.compile("([234])_swipe_(up|down|left|right)");

    private GestureMatcherFactory() {
    }

    public static List<GestureMatcher> createMatchers(Context context, List<String> names,
            GestureMatcher.MatcherListener listener, GestureManifold.GestureSettings settings,
            GestureMatcher.MatcherOptions options) {
        ArrayList<GestureMatcher> matchers = new ArrayList<>();
        matchers.add(new DoubleTapMatcher(context, AccessibilityService.GESTURE_DOUBLE_TAP, listener, options));
        matchers.add(new HoldMatcher(context, AccessibilityService.GESTURE_DOUBLE_TAP_AND_HOLD, listener, options));
        matchers.add(new PassthroughMatcher(context, -3, listener, options));
        matchers.add(new DragMatcher(context, -8, listener, options));
        for (String name : names) {
            matchers.add(create(context, name, listener, settings, options));
        }
        return matchers;
    }

    private static GestureMatcher create(Context context, String name, GestureMatcher.MatcherListener listener,
            GestureManifold.GestureSettings settings, GestureMatcher.MatcherOptions options) {
        int id = Arrays.asList(GestureDispatcher.gestureNames).indexOf(name);
        if (id <= 0 || name.startsWith("edge_")) return null;
        float sensitivity = settings.getSensitivity();
        Matcher tap = MULTI_TAP.matcher(name);
        if (tap.matches()) {
            int taps = "single".equals(tap.group(2)) ? 1 : "double".equals(tap.group(2)) ? 2 : 3;
            return new MultiFingerTapMatcher(context, Integer.parseInt(tap.group(1)), taps, tap.group(3) != null,
                    id, listener, options);
        }
        Matcher swipe = MULTI_SWIPE.matcher(name);
        if (swipe.matches()) {
            return new MultiFingerSwipeMatcher(context, Integer.parseInt(swipe.group(1)), direction(swipe.group(2)),
                    sensitivity, id, listener, options);
        }
        boolean longSwipe = name.endsWith("_long");
        String[] strokes = (longSwipe ? name.substring(0, name.length() - 5) : name).split("_");
        if (strokes.length > 2 || !settings.isSwipeEnabled()) return null;
        int[] directions = new int[strokes.length];
        for (int i = 0; i < strokes.length; i++) {
            directions[i] = direction(strokes[i]);
            if (directions[i] == 0) return null;
        }
        return new SwipeMatcher(context, directions, longSwipe, sensitivity, id, listener, options);
    }

    private static int direction(String word) {
        switch (word) {
            case "up":
                return AccessibilityService.GESTURE_SWIPE_UP;
            case "down":
                return AccessibilityService.GESTURE_SWIPE_DOWN;
            case "left":
                return AccessibilityService.GESTURE_SWIPE_LEFT;
            case "right":
                return AccessibilityService.GESTURE_SWIPE_RIGHT;
            default:
                return 0;
        }
    }
}

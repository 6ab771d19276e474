/*
 * Sideways swipe of several fingers that GestureManifold adds when exploration gestures are on:
 * side 1 swipes right, side 2 swipes left.
 */
package com.ixlezo.accessimindsdk.core.feedback;

import android.accessibilityservice.AccessibilityService;
import android.content.Context;

public class SideSwipeMatcher extends MultiFingerSwipeMatcher {
    public SideSwipeMatcher(Context context, int fingers, int side, int gestureId, MatcherListener listener,
            MatcherOptions options) {
        super(context, fingers,
                side == 1 ? AccessibilityService.GESTURE_SWIPE_RIGHT : AccessibilityService.GESTURE_SWIPE_LEFT,
                1f, gestureId, listener, options);
    }
}

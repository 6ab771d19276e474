/*
 * Taps of several fingers at once: "2_double_tap", "3_single_tap", and with hold, "2_double_tap_hold"
 * or "3_single_tap_hold" (the last tap stays down for the long-press timeout). Fingers must not
 * move beyond the touch slop, each tap must end within the double-tap timeout, and the next tap
 * must start within it. A finished tap count waits one more double-tap timeout before completing,
 * so that a matcher for more taps can still take the gesture.
 */
package com.ixlezo.accessimindsdk.core.feedback;

import android.content.Context;
import android.view.MotionEvent;

public class MultiFingerTapMatcher extends FingerJoinMatcher {
    private final int taps;
    private final boolean hold;
    private int completedTaps;

    public MultiFingerTapMatcher(Context context, int fingers, int taps, boolean hold, int gestureId,
            MatcherListener listener, MatcherOptions options) {
        super(context, fingers, gestureId, listener, options);
        this.taps = taps;
        this.hold = hold;
    }

    @Override
    protected boolean beforeJoin(MotionEvent event) {
        // A further tap after the full count means a gesture of more taps.
        if (completedTaps >= taps) {
            cancelGesture(event);
            return false;
        }
        return true;
    }

    @Override
    protected void onJoined(MotionEvent event) {
        if (hold && completedTaps == taps - 1) {
            completeAfter(options.longPressTimeout, event);
        } else {
            cancelAfter(options.doubleTapTimeout, event);
        }
    }

    @Override
    protected void onJoinedMove(MotionEvent event) {
        if (movedBeyond(event, options.touchSlop)) cancelGesture(event);
    }

    @Override
    protected void onJoinedUp(MotionEvent event, boolean last) {
        if (!last) return;
        // Lifting before the hold has lasted ends a hold gesture.
        if (hold && completedTaps == taps - 1) {
            cancelGesture(event);
            return;
        }
        completedTaps++;
        joined = false;
        if (completedTaps == taps) {
            completeAfter(options.doubleTapTimeout, event);
        } else {
            cancelAfter(options.doubleTapTimeout, event);
        }
    }

    @Override
    protected void onReset() {
        completedTaps = 0;
        joined = false;
    }
}

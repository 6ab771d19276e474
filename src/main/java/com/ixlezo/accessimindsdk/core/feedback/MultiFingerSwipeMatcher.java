/*
 * Swipe of several fingers at once ("2_swipe_up", ...): after the fingers join, the centre of the
 * fingers must travel the confirm distance in the gesture's direction before any finger lifts, and
 * within the long-press timeout of joining.
 */
package com.ixlezo.accessimindsdk.core.feedback;

import android.content.Context;
import android.view.MotionEvent;

public class MultiFingerSwipeMatcher extends FingerJoinMatcher {
    private final int direction;
    private final float confirmDistance;
    private float startX, startY;
    private boolean reached;

    public MultiFingerSwipeMatcher(Context context, int fingers, int direction, float sensitivity, int gestureId,
            MatcherListener listener, MatcherOptions options) {
        super(context, fingers, gestureId, listener, options);
        this.direction = direction;
        this.confirmDistance = options.pixelsPerCm / sensitivity;
    }

    @Override
    protected void onJoined(MotionEvent event) {
        reached = false;
        startX = centreX(event);
        startY = centreY(event);
        cancelAfter(options.longPressTimeout, event);
    }

    @Override
    protected void onJoinedMove(MotionEvent event) {
        if (event.getPointerCount() != fingers) return;
        float dx = centreX(event) - startX;
        float dy = centreY(event) - startY;
        if (Math.hypot(dx, dy) < confirmDistance) return;
        if (SwipeMatcher.directionOf(dx, dy) != direction) {
            cancelGesture(event);
            return;
        }
        if (!reached) {
            reached = true;
            cancelPending();
        }
    }

    @Override
    protected void onJoinedUp(MotionEvent event, boolean last) {
        if (reached) {
            completeGesture(event);
        } else {
            cancelGesture(event);
        }
    }

    @Override
    protected void onReset() {
        reached = false;
        joined = false;
    }

    private static float centreX(MotionEvent event) {
        float sum = 0;
        for (int i = 0; i < event.getPointerCount(); i++) sum += event.getX(i);
        return sum / event.getPointerCount();
    }

    private static float centreY(MotionEvent event) {
        float sum = 0;
        for (int i = 0; i < event.getPointerCount(); i++) sum += event.getY(i);
        return sum / event.getPointerCount();
    }
}

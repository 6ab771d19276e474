/*
 * Split typing, always active and kept during exploration: while one finger rests on an item, a
 * second finger taps anywhere (gesture -3), which the touch monitor turns into a double tap on the
 * item. The second finger must come later than the double-tap timeout after the first (sooner is a
 * two-finger gesture), must not move beyond the touch slop and must lift within the double-tap
 * timeout; the first finger must stay down. DragMatcher is the same with the second finger held.
 */
package com.ixlezo.accessimindsdk.core.feedback;

import android.content.Context;
import android.view.MotionEvent;

public class PassthroughMatcher extends GestureMatcher {
    private long firstDownTime;
    private int secondId = -1;
    private float secondX, secondY;

    public PassthroughMatcher(Context context, int gestureId, MatcherListener listener, MatcherOptions options) {
        super(context, gestureId, listener, options);
    }

    @Override
    public boolean isPersistent() {
        return true;
    }

    @Override
    protected void onDown(MotionEvent event) {
        firstDownTime = event.getEventTime();
        secondId = -1;
    }

    @Override
    protected void onPointerDown(MotionEvent event) {
        if (event.getPointerCount() != 2 || secondId != -1
                || event.getEventTime() - firstDownTime < options.doubleTapTimeout) {
            cancelGesture(event);
            return;
        }
        int index = event.getActionIndex();
        secondId = event.getPointerId(index);
        secondX = event.getX(index);
        secondY = event.getY(index);
        startGesture(event);
        onSecondFingerDown(event);
    }

    /** The second finger is down. */
    protected void onSecondFingerDown(MotionEvent event) {
        cancelAfter(options.doubleTapTimeout, event);
    }

    @Override
    protected void onMove(MotionEvent event) {
        if (secondId == -1) return;
        int index = event.findPointerIndex(secondId);
        if (index >= 0 && Math.hypot(event.getX(index) - secondX, event.getY(index) - secondY) > options.touchSlop) {
            cancelGesture(event);
        }
    }

    @Override
    protected void onPointerUp(MotionEvent event) {
        if (secondId != -1 && event.getPointerId(event.getActionIndex()) == secondId) {
            onSecondFingerUp(event);
        } else {
            cancelGesture(event);
        }
    }

    /** The second finger has lifted while the first stays down. */
    protected void onSecondFingerUp(MotionEvent event) {
        completeGesture(event);
    }

    @Override
    protected void onUp(MotionEvent event) {
        cancelGesture(event);
    }

    @Override
    protected void onReset() {
        secondId = -1;
    }
}

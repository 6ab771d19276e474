/*
 * One-finger double tap (gesture 17), always active. Each press must end within the double-tap
 * timeout without moving beyond the touch slop, and the second must start within that timeout of
 * the first and within the double-tap slop of it. After the first tap the matcher reports paused,
 * which lets the touch monitor delay exploration; the second press reports started.
 */
package com.ixlezo.accessimindsdk.core.feedback;

import android.content.Context;
import android.view.MotionEvent;

public class DoubleTapMatcher extends GestureMatcher {
    protected int taps;
    private float firstX, firstY, downX, downY;

    public DoubleTapMatcher(Context context, int gestureId, MatcherListener listener, MatcherOptions options) {
        super(context, gestureId, listener, options);
    }

    @Override
    protected void onDown(MotionEvent event) {
        downX = event.getX();
        downY = event.getY();
        if (taps == 0) {
            firstX = downX;
            firstY = downY;
            cancelAfter(options.doubleTapTimeout, event);
            return;
        }
        if (Math.hypot(downX - firstX, downY - firstY) > options.doubleTapSlop) {
            cancelGesture(event);
            return;
        }
        startGesture(event);
        onSecondDown(event);
    }

    /** The second press has started. */
    protected void onSecondDown(MotionEvent event) {
        cancelAfter(options.doubleTapTimeout, event);
    }

    @Override
    protected void onPointerDown(MotionEvent event) {
        cancelGesture(event);
    }

    @Override
    protected void onMove(MotionEvent event) {
        if (Math.hypot(event.getX() - downX, event.getY() - downY) > options.touchSlop) cancelGesture(event);
    }

    @Override
    protected void onUp(MotionEvent event) {
        taps++;
        if (taps == 1) {
            pauseGesture(event);
            cancelAfter(options.doubleTapTimeout, event);
        } else {
            onSecondUp(event);
        }
    }

    /** The second press has ended. */
    protected void onSecondUp(MotionEvent event) {
        completeGesture(event);
    }

    @Override
    protected void onReset() {
        taps = 0;
    }
}

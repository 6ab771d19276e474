/*
 * One-finger double tap and hold (gesture 18), always active: a double tap whose second press
 * stays down for the long-press timeout.
 */
package com.ixlezo.accessimindsdk.core.feedback;

import android.content.Context;
import android.view.MotionEvent;

public class HoldMatcher extends DoubleTapMatcher {
    public HoldMatcher(Context context, int gestureId, MatcherListener listener, MatcherOptions options) {
        super(context, gestureId, listener, options);
    }

    @Override
    protected void onSecondDown(MotionEvent event) {
        completeAfter(options.longPressTimeout, event);
    }

    @Override
    protected void onSecondUp(MotionEvent event) {
        cancelGesture(event);
    }
}

/*
 * Split typing with a hold, always active and kept during exploration: while one finger rests on
 * an item, a second finger touches and stays down for the long-press timeout (gesture -8), which
 * the touch monitor turns into a double tap and hold on the item, to drag it.
 */
package com.ixlezo.accessimindsdk.core.feedback;

import android.content.Context;
import android.view.MotionEvent;

public class DragMatcher extends PassthroughMatcher {
    public DragMatcher(Context context, int gestureId, MatcherListener listener, MatcherOptions options) {
        super(context, gestureId, listener, options);
    }

    @Override
    protected void onSecondFingerDown(MotionEvent event) {
        completeAfter(options.longPressTimeout, event);
    }

    @Override
    protected void onSecondFingerUp(MotionEvent event) {
        cancelGesture(event);
    }
}

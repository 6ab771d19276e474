/*
 * Base of the gestures made with several fingers at once. Each touch must bring exactly the
 * gesture's number of fingers down within the double-tap timeout of the first; until then no
 * finger may lift and, unless movement while the fingers join is allowed (TalkBack mode), none may
 * move beyond the touch slop. Once joined, the subclass takes over.
 */
package com.ixlezo.accessimindsdk.core.feedback;

import android.content.Context;
import android.graphics.PointF;
import android.util.SparseArray;
import android.view.MotionEvent;

public abstract class FingerJoinMatcher extends GestureMatcher {
    protected final int fingers;
    /** Down position of each finger of the current touch, by pointer id. */
    protected final SparseArray<PointF> downPoints = new SparseArray<>();
    protected boolean joined;
    private boolean allowMovementWhileFingersJoin;

    protected FingerJoinMatcher(Context context, int fingers, int gestureId, MatcherListener listener, MatcherOptions options) {
        super(context, gestureId, listener, options);
        this.fingers = fingers;
    }

    public void setAllowMovementWhileFingersJoin(boolean allow) {
        allowMovementWhileFingersJoin = allow;
    }

    @Override
    protected final void onDown(MotionEvent event) {
        downPoints.clear();
        joined = false;
        recordDown(event, 0);
        if (!beforeJoin(event)) return;
        if (fingers == 1) {
            join(event);
        } else {
            cancelAfter(options.doubleTapTimeout, event);
        }
    }

    @Override
    protected final void onPointerDown(MotionEvent event) {
        if (joined || event.getPointerCount() > fingers) {
            cancelGesture(event);
            return;
        }
        recordDown(event, event.getActionIndex());
        if (event.getPointerCount() == fingers) join(event);
    }

    @Override
    protected final void onMove(MotionEvent event) {
        if (joined) {
            onJoinedMove(event);
        } else if (!allowMovementWhileFingersJoin && movedBeyond(event, options.touchSlop)) {
            cancelGesture(event);
        }
    }

    @Override
    protected final void onPointerUp(MotionEvent event) {
        if (joined) {
            onJoinedUp(event, false);
        } else {
            cancelGesture(event);
        }
    }

    @Override
    protected final void onUp(MotionEvent event) {
        if (joined) {
            onJoinedUp(event, true);
        } else {
            cancelGesture(event);
        }
    }

    /** Called on each first down; false when the matcher has ended the gesture. */
    protected boolean beforeJoin(MotionEvent event) {
        return true;
    }

    /** All fingers are down. */
    protected abstract void onJoined(MotionEvent event);

    protected abstract void onJoinedMove(MotionEvent event);

    /** A finger lifted after joining; last is true for the last finger. */
    protected abstract void onJoinedUp(MotionEvent event, boolean last);

    /** True when a finger of the touch has moved further than slop from where it went down. */
    protected final boolean movedBeyond(MotionEvent event, float slop) {
        for (int i = 0; i < event.getPointerCount(); i++) {
            PointF down = downPoints.get(event.getPointerId(i));
            if (down != null && Math.hypot(event.getX(i) - down.x, event.getY(i) - down.y) > slop) return true;
        }
        return false;
    }

    private void join(MotionEvent event) {
        joined = true;
        cancelPending();
        if (fingers > 1) startGesture(event);
        onJoined(event);
    }

    private void recordDown(MotionEvent event, int index) {
        downPoints.put(event.getPointerId(index), new PointF(event.getX(index), event.getY(index)));
    }
}

/*
 * Base of the gesture matchers that GestureManifold runs over each touch stream. A matcher starts
 * clear, may report that its gesture has started (1), and ends completed (2) or cancelled (3);
 * a matcher waiting between two parts of its gesture, such as the taps of a double tap, reports
 * paused (4). Every change goes to the MatcherListener with the gesture id. Timeouts (a tap held
 * too long, a second tap that never comes) run on the main looper. A cancelled or completed
 * matcher ignores the rest of the stream until reset.
 */
package com.ixlezo.accessimindsdk.core.feedback;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.MotionEvent;
import android.view.ViewConfiguration;

import com.ixlezo.accessimindsdk.core.accessibility.AccessibilityPrefs;
import com.ixlezo.accessimindsdk.core.gesture.GestureSessionRegistry;

public abstract class GestureMatcher {
    public static final int STATE_CLEAR = 0;
    public static final int STATE_GESTURE_STARTED = 1;
    public static final int STATE_GESTURE_COMPLETED = 2;
    public static final int STATE_GESTURE_CANCELED = 3;
    public static final int STATE_GESTURE_PAUSED = 4;

    /** Receives every state change of a matcher. */
    public interface MatcherListener {
        void onStateChanged(int gestureId, int state, MotionEvent event);
    }

    /** Times and distances the matchers share, read once from the platform and the preferences. */
    public static class MatcherOptions {
        /** Longest press that still counts as a tap, and longest pause between taps. */
        public final int doubleTapTimeout;
        /** How long a press must last to count as held. */
        public final int longPressTimeout;
        /** Movement in pixels that still counts as a finger standing still. */
        public final int touchSlop;
        /** Largest distance in pixels between the taps of one multi-tap. */
        public final int doubleTapSlop;
        /** Pixels per centimetre of the screen. */
        public final float pixelsPerCm;

        public MatcherOptions(Context context) {
            ViewConfiguration configuration = ViewConfiguration.get(context);
            doubleTapTimeout = Integer.parseInt(AccessibilityPrefs.getString(context, "double_tap_time_out",
                    String.valueOf(FeedbackDefaults.DOUBLE_TAP_TIMEOUT)));
            longPressTimeout = ViewConfiguration.getLongPressTimeout();
            touchSlop = configuration.getScaledTouchSlop();
            doubleTapSlop = configuration.getScaledDoubleTapSlop();
            pixelsPerCm = context.getResources().getDisplayMetrics().ydpi / 2.54f;
        }
    }

    protected final int gestureId;
    protected final MatcherListener listener;
    protected final MatcherOptions options;
    protected final Handler handler = new Handler(Looper.getMainLooper());
    protected Context context;
    protected boolean debug;
    private int state = STATE_CLEAR;
    private boolean suppressed;
    private Runnable pending;

    protected GestureMatcher(Context context, int gestureId, MatcherListener listener, MatcherOptions options) {
        this.context = context;
        this.gestureId = gestureId;
        this.listener = listener;
        this.options = options;
    }

    public final int getGestureId() {
        return gestureId;
    }

    public final int getState() {
        return state;
    }

    /** Persistent matchers keep watching while touch exploration runs. */
    public boolean isPersistent() {
        return false;
    }

    /** A suppressed matcher ignores events until reset. */
    public void setSuppressed(boolean suppressed) {
        this.suppressed = suppressed;
        if (suppressed) cancelPending();
    }

    public void enableDebugLogging() {
        debug = true;
    }

    public void updateContext(Context context) {
        this.context = context;
    }

    public final void onMotionEvent(GestureSessionRegistry.GestureSessionHandle session, MotionEvent event) {
        if (suppressed || state == STATE_GESTURE_CANCELED || state == STATE_GESTURE_COMPLETED) return;
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                onDown(event);
                break;
            case MotionEvent.ACTION_POINTER_DOWN:
                onPointerDown(event);
                break;
            case MotionEvent.ACTION_MOVE:
                onMove(event);
                break;
            case MotionEvent.ACTION_POINTER_UP:
                onPointerUp(event);
                break;
            case MotionEvent.ACTION_UP:
                onUp(event);
                break;
            case MotionEvent.ACTION_CANCEL:
                cancelGesture(event, true);
                break;
            default:
                break;
        }
    }

    /** Ends the gesture as cancelled; the listener hears of it only when notify is true. */
    public void cancelGesture(MotionEvent event, boolean notify) {
        if (state == STATE_GESTURE_CANCELED || state == STATE_GESTURE_COMPLETED) return;
        cancelPending();
        state = STATE_GESTURE_CANCELED;
        if (debug) Log.d("GestureMatcher", this + " cancelled");
        if (notify) listener.onStateChanged(gestureId, STATE_GESTURE_CANCELED, event);
    }

    /** Back to clear for the next stream. */
    public void reset() {
        cancelPending();
        state = STATE_CLEAR;
        suppressed = false;
        onReset();
    }

    protected void onDown(MotionEvent event) {
    }

    protected void onPointerDown(MotionEvent event) {
    }

    protected void onMove(MotionEvent event) {
    }

    protected void onPointerUp(MotionEvent event) {
    }

    protected void onUp(MotionEvent event) {
    }

    /** Clears the matcher's own fields. */
    protected void onReset() {
    }

    protected final void startGesture(MotionEvent event) {
        if (state != STATE_CLEAR && state != STATE_GESTURE_PAUSED) return;
        setState(STATE_GESTURE_STARTED, event);
    }

    protected final void pauseGesture(MotionEvent event) {
        setState(STATE_GESTURE_PAUSED, event);
    }

    protected final void completeGesture(MotionEvent event) {
        cancelPending();
        setState(STATE_GESTURE_COMPLETED, event);
    }

    protected final void cancelGesture(MotionEvent event) {
        cancelGesture(event, true);
    }

    /** Cancels the gesture unless something else happens within delayMillis. */
    protected final void cancelAfter(long delayMillis, MotionEvent event) {
        schedule(delayMillis, event, false);
    }

    /** Completes the gesture unless something else happens within delayMillis. */
    protected final void completeAfter(long delayMillis, MotionEvent event) {
        schedule(delayMillis, event, true);
    }

    protected final void cancelPending() {
        if (pending != null) {
            handler.removeCallbacks(pending);
            pending = null;
        }
    }

    private void schedule(long delayMillis, MotionEvent event, boolean complete) {
        cancelPending();
        final MotionEvent copy = MotionEvent.obtain(event);
        pending = new Runnable() {
            @Override
            public void run() {
                pending = null;
                if (complete) {
                    if (state != STATE_GESTURE_CANCELED && state != STATE_GESTURE_COMPLETED) completeGesture(copy);
                } else {
                    cancelGesture(copy, true);
                }
                copy.recycle();
            }
        };
        handler.postDelayed(pending, delayMillis);
    }

    private void setState(int newState, MotionEvent event) {
        state = newState;
        if (debug) Log.d("GestureMatcher", this + " state " + newState);
        listener.onStateChanged(gestureId, newState, event);
    }

    @Override
    public String toString() {
        return getClass().getSimpleName() + "{id=" + gestureId + ", state=" + state + "}";
    }
}

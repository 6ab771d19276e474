package com.ixlezo.accessimindsdk.core.gesture;

import android.os.SystemClock;
import android.view.MotionEvent;

/**
 * Times touch streams: a session opens with a stream (or with a synthetic gesture, which has no
 * down event), the time to each gesture recognised in it goes into the timing statistics, and the
 * session closes with the stream.
 */
public final class GestureSessionRegistry {
    private static final GestureSessionRegistry INSTANCE = new GestureSessionRegistry();

    private final GestureTimingStats stats = new GestureTimingStats();

    private GestureSessionRegistry() {
    }

    public static GestureSessionRegistry getInstance() {
        return INSTANCE;
    }

    /** Opens a session for the stream starting with downEvent (null for a synthetic gesture). */
    public GestureSessionHandle startSession(int displayId, MotionEvent downEvent) {
        stats.recordStart();
        long start = downEvent != null ? downEvent.getEventTime() : SystemClock.uptimeMillis();
        return new GestureSessionHandle(displayId, start);
    }

    /** Records the time from the start of the session to a recognised gesture. */
    public void recordGesture(GestureSessionHandle session, int gestureId) {
        if (session == null || session.closed) return;
        stats.record(SystemClock.uptimeMillis() - session.startTime);
    }

    public void endSession(GestureSessionHandle session) {
        if (session != null) session.closed = true;
    }

    /** One touch stream on one display. */
    public static final class GestureSessionHandle {
        public final int displayId;
        public final long startTime;
        volatile boolean closed;

        GestureSessionHandle(int displayId, long startTime) {
            this.displayId = displayId;
            this.startTime = startTime;
        }
    }
}

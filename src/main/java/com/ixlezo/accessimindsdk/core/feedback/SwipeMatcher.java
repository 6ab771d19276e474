/*
 * One-finger swipe of one or two strokes ("up", "left_down", ...). The finger must start moving
 * within 150 ms and never pause for 350 ms; its path is sampled every quarter centimetre and each
 * run of samples in one direction that reaches the confirm distance becomes a stroke. The strokes
 * must be the expected ones, in order. A swipe longer in time than 200 ms (one stroke) or 310 ms
 * (two strokes) is the "_long" variant, so each gesture has a short and a long matcher.
 */
package com.ixlezo.accessimindsdk.core.feedback;

import android.accessibilityservice.AccessibilityService;
import android.content.Context;
import android.view.MotionEvent;

import java.util.ArrayList;

public class SwipeMatcher extends GestureMatcher {
    private static final long START_TIMEOUT = 150;
    private static final long CONTINUE_TIMEOUT = 350;

    private final int[] directions;
    private final boolean longSwipe;
    /** Distance a stroke must cover to count. */
    private final float confirmDistance;
    private final float sampleDistance;
    private final ArrayList<Integer> strokes = new ArrayList<>();
    private float startX, startY, sampleX, sampleY;
    private long downTime;
    private int candidateDirection;
    private float candidateLength;

    public SwipeMatcher(Context context, int[] directions, boolean longSwipe, float sensitivity,
            int gestureId, MatcherListener listener, MatcherOptions options) {
        super(context, gestureId, listener, options);
        this.directions = directions;
        this.longSwipe = longSwipe;
        this.confirmDistance = options.pixelsPerCm / sensitivity;
        this.sampleDistance = options.pixelsPerCm / 4;
    }

    /** The swipe direction (a one-stroke gesture id) of a move, by its larger axis. */
    static int directionOf(float dx, float dy) {
        if (Math.abs(dx) > Math.abs(dy)) {
            return dx < 0 ? AccessibilityService.GESTURE_SWIPE_LEFT : AccessibilityService.GESTURE_SWIPE_RIGHT;
        }
        return dy < 0 ? AccessibilityService.GESTURE_SWIPE_UP : AccessibilityService.GESTURE_SWIPE_DOWN;
    }

    @Override
    protected void onDown(MotionEvent event) {
        startX = sampleX = event.getX();
        startY = sampleY = event.getY();
        downTime = event.getEventTime();
        cancelAfter(START_TIMEOUT, event);
    }

    @Override
    protected void onPointerDown(MotionEvent event) {
        cancelGesture(event);
    }

    @Override
    protected void onMove(MotionEvent event) {
        float x = event.getX();
        float y = event.getY();
        if (getState() == STATE_CLEAR && Math.hypot(x - startX, y - startY) >= options.touchSlop) {
            startGesture(event);
        }
        float dx = x - sampleX;
        float dy = y - sampleY;
        float moved = (float) Math.hypot(dx, dy);
        if (moved < sampleDistance) return;
        sampleX = x;
        sampleY = y;
        cancelAfter(CONTINUE_TIMEOUT, event);
        addSample(directionOf(dx, dy), moved);
        if (!matchesSoFar()) cancelGesture(event);
    }

    @Override
    protected void onUp(MotionEvent event) {
        float dx = event.getX() - sampleX;
        float dy = event.getY() - sampleY;
        float moved = (float) Math.hypot(dx, dy);
        if (moved > 0) addSample(directionOf(dx, dy), moved);
        long duration = event.getEventTime() - downTime;
        long longAfter = directions.length == 1 ? 200 : 310;
        if (strokes.size() == directions.length && matchesSoFar() && (duration > longAfter) == longSwipe) {
            completeGesture(event);
        } else {
            cancelGesture(event);
        }
    }

    @Override
    protected void onReset() {
        strokes.clear();
        candidateDirection = 0;
        candidateLength = 0;
    }

    private void addSample(int direction, float length) {
        if (direction == candidateDirection) {
            candidateLength += length;
        } else {
            candidateDirection = direction;
            candidateLength = length;
        }
        boolean sameAsLast = !strokes.isEmpty() && strokes.get(strokes.size() - 1) == direction;
        if (!sameAsLast && candidateLength >= confirmDistance) strokes.add(direction);
    }

    private boolean matchesSoFar() {
        if (strokes.size() > directions.length) return false;
        for (int i = 0; i < strokes.size(); i++) {
            if (strokes.get(i) != directions[i]) return false;
        }
        return true;
    }
}

/*
 * Recognises a two-finger twist in the touch stream and turns each committed step into a forward
 * or backward selector step. onMotionEvent drives a state machine: a first finger waits for a
 * second within 380 ms, and the pair is anchored. The candidate is cancelled for parallel swipes,
 * strong pinches or fingers that come too close, and locked once the pair turns far enough in a
 * rotation-like way. After each step the anchor moves, and observeRotationSample re-arms stepping
 * after a pause in turning. Steps run on the main looper, with stepPending preventing overlap, and
 * the public query methods tell callers whether the rotor owns the gesture.
 */
package com.ixlezo.accessimind.customgesture;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.view.ViewConfiguration;

import com.ixlezo.accessimind.AccessiMindAccessibilityService;
import com.ixlezo.accessimind.SelectorQuickOptionsHelper;
import com.ixlezo.accessimindsdk.core.accessibility.PreferenceStore;
import com.ixlezo.accessimindsdk.host.ReaderCaptureLease;
import com.ixlezo.accessimindsdk.host.ReaderSelectionHooks;

public final class TwoFingerRotor {
    private static final int STATE_IDLE = 0;
    private static final int STATE_WAITING_SECOND_FINGER = 1;
    private static final int STATE_TRACKING_CANDIDATE = 2;
    private static final int STATE_ROTATING_LOCKED = 3;
    /**
     * Once set, the touch stays cancelled until ACTION_DOWN, ACTION_UP or ACTION_CANCEL resets it;
     * a later second finger cannot revive it.
     */
    private static final int STATE_CANCELLED = 4;

    /**
     * Each angle is the turn of the line joining the two fingers, measured from the anchor. 6
     * degrees locks a candidate, 10.5 degrees commits a step, and 1.5 degrees counts as real
     * turning for pause detection. A spread or pinch is judged pure only under 9 degrees.
     */
    private static final double FIRST_STEP_ROTATION_RADIANS = Math.toRadians(10.5);
    private static final double MEANINGFUL_MOTION_RADIANS = Math.toRadians(1.5);
    private static final double OWNERSHIP_ROTATION_RADIANS = Math.toRadians(6.0);
    private static final double PURE_PINCH_MAX_ANGLE_RADIANS = Math.toRadians(9.0);
    /**
     * TURN_PAUSE_MS is the gap in sample event times after which a new turn may fire another step.
     * MAX_SECOND_FINGER_DELAY_MS bounds the wait for the second finger after the first goes down.
     */
    private static final long TURN_PAUSE_MS = 180L;
    private static final long MAX_SECOND_FINGER_DELAY_MS = 380L;

    private final Context context;
    private final float minimumRadius;
    private final float minimumFingerTravel;
    private final float parallelSwipeDistance;
    private final Handler main = new Handler(Looper.getMainLooper());

    /**
     * stepPending is cleared inside the task stepSelector posts to the main looper, which may run
     * on a different thread from the one delivering events.
     */
    private volatile int state = STATE_IDLE;
    /**
     * A value of -1 means no finger pair is anchored.
     */
    private int pointerId0 = -1;
    private int pointerId1 = -1;
    /**
     * The start fields form the anchor: finger positions, distance and angle against which turn
     * and finger travel are measured. updateAnchor moves them after each step.
     */
    private float startX0;
    private float startY0;
    private float startX1;
    private float startY1;
    private float startRadius;
    /**
     * Finger positions from the previous sample. When a pause re-arms stepping, they become the
     * new anchor.
     */
    private float sampleX0;
    private float sampleY0;
    private float sampleX1;
    private float sampleY1;
    private double startAngle;
    /**
     * Angle and event time of the last sample that turned by at least MEANINGFUL_MOTION_RADIANS
     * from the one before.
     */
    private double lastRotationAngle;
    private long lastRotationEventTime;
    /**
     * Set once a step has fired in the current turn. While it is set, moves only slide the anchor,
     * until a pause or a re-placed finger clears it.
     */
    private boolean firstStepCommitted;
    private volatile boolean stepPending;
    private long firstDownUptimeMs;
    /**
     * Set when ACTION_UP ends a locked rotation, so callers can tell that a recent lift was
     * consumed.
     */
    private long lastConsumedUpUptimeMs;

    public TwoFingerRotor(Context context) {
        this.context = context;
        ViewConfiguration viewConfiguration = ViewConfiguration.get(context);
        float density = context.getResources().getDisplayMetrics().density;
        int touchSlop = viewConfiguration.getScaledTouchSlop();

        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        float widthDpi = metrics.xdpi;
        float heightDpi = metrics.ydpi;
        // Average dots per centimetre
        float dotsPerCentimeter = (widthDpi + heightDpi) / 5.08F;
        // Falls back to the density-based 160 dpi scale when the panel reports unusable dpi
        // values.
        if (!Float.isFinite(dotsPerCentimeter) || dotsPerCentimeter <= 0.0F) {
            dotsPerCentimeter = 160f * density / 2.54f;
        }
        // minimumRadius is the largest of 2.2 touch slops, 24 dp and 3.2 cm. With density 2.625, a
        // 21 px slop and 157.5 dots per cm, that is max(46.2, 63, 504) = 504 px.
        float realPhysicalMinimumRadius = Math.max(
                touchSlop * 2.2f,
                Math.max(24f * density, dotsPerCentimeter * 3.2f)
        );

        this.minimumRadius = realPhysicalMinimumRadius;
        // Finger travel must be at least 5.5 dp and 0.65 of the touch slop; parallelSwipeDistance
        // is 40 dp.
        this.minimumFingerTravel = Math.max(5.5f * density, touchSlop * 0.65f);
        this.parallelSwipeDistance = density * 40.0f;
    }

    /**
     * Returns true only when ACTION_UP ends a locked rotation, or when ACTION_CANCEL arrives while
     * the rotor owns the two-finger interaction. Every other event returns false, so the rotor
     * only watches the stream and the caller decides what to suppress.
     */
    public boolean onMotionEvent(
            AccessiMindAccessibilityService service,
            MotionEvent event,
            int source,
            boolean overlayOwnsTouch
    ) {
        // Switching the rotor preference off clears any tracking on every incoming event.
        if (!PreferenceStore.getProfilePrefs(context).getBoolean("accessimind.gestures.rotor_selector", true)) {
            reset();
            return false;
        }

        int action = event.getActionMasked();
        int pointerCount = event.getPointerCount();

        switch (action) {
            // Every new touch starts from a clean state and starts the second-finger timer.
            case MotionEvent.ACTION_DOWN:
                reset();
                firstDownUptimeMs = SystemClock.uptimeMillis();
                state = STATE_WAITING_SECOND_FINGER;
                return false;
            case MotionEvent.ACTION_POINTER_DOWN:
                // In a locked rotation, lifting a finger and putting it back re-anchors the pair.
                // Unless a step is still pending, this allows a new step in the new turn; a third
                // finger changes nothing.
                if (state == STATE_ROTATING_LOCKED) {
                    if (pointerCount == 2 && anchorTwoPointers(event) && !stepPending) {
                        firstStepCommitted = false;
                    }
                    return false;
                }
                // A third finger, or a second finger after cancellation, ends the candidate for
                // the rest of this touch.
                if (pointerCount != 2 || state == STATE_CANCELLED) {
                    state = STATE_CANCELLED;
                    return false;
                }
                long elapsed = SystemClock.uptimeMillis() - firstDownUptimeMs;
                // A second finger arriving more than 380 ms after the first, or a source of 3 or
                // 4, cancels.
                if (elapsed > MAX_SECOND_FINGER_DELAY_MS || source == 3 || source == 4) {
                    state = STATE_CANCELLED;
                    return false;
                }
                // Fingers closer together than minimumRadius at touchdown also cancel.
                if (!anchorTwoPointers(event)) {
                    state = STATE_CANCELLED;
                    return false;
                }
                state = STATE_TRACKING_CANDIDATE;
                return false;
            case MotionEvent.ACTION_POINTER_UP:
                // Lifting a finger cancels only before the lock; a locked rotation keeps its lock
                // so the pair can be rebuilt.
                if (state == STATE_TRACKING_CANDIDATE) {
                    state = STATE_CANCELLED;
                }
                return false;
            case MotionEvent.ACTION_MOVE:
                // With one finger down, an overlay-owned touch or source 2 cancels when a move
                // arrives more than 260 ms after the first down.
                if (state == STATE_WAITING_SECOND_FINGER) {
                    if ((overlayOwnsTouch || source == 2)
                            && SystemClock.uptimeMillis() - firstDownUptimeMs > 260L) {
                        state = STATE_CANCELLED;
                    }
                    return false;
                }
                if ((state != STATE_TRACKING_CANDIDATE && state != STATE_ROTATING_LOCKED) || pointerCount != 2) {
                    return false;
                }
                // Pointer indices can change between events, so they are looked up by id each
                // time. A lost id cancels a candidate but leaves a locked rotation waiting.
                int index0 = event.findPointerIndex(pointerId0);
                int index1 = event.findPointerIndex(pointerId1);
                if (index0 < 0 || index1 < 0) {
                    if (state != STATE_ROTATING_LOCKED) {
                        state = STATE_CANCELLED;
                    }
                    return false;
                }

                float x0 = event.getX(index0);
                float y0 = event.getY(index0);
                float x1 = event.getX(index1);
                float y1 = event.getY(index1);
                int historySize = event.getHistorySize();
                // Historical samples are fed in order before the current one, so pause detection
                // sees every intermediate angle and time.
                for (int index = 0; index < historySize; index++) {
                    observeRotationSample(
                            event.getHistoricalEventTime(index),
                            event.getHistoricalX(index0, index),
                            event.getHistoricalY(index0, index),
                            event.getHistoricalX(index1, index),
                            event.getHistoricalY(index1, index)
                    );
                }
                observeRotationSample(event.getEventTime(), x0, y0, x1, y1);

                double currentDx = x1 - x0;
                double currentDy = y1 - y0;
                float currentRadius = (float) Math.hypot(currentDx, currentDy);

                // Fingers closing below minimumRadius cancel a candidate; a locked rotation just
                // skips the event.
                if (currentRadius < minimumRadius) {
                    if (state == STATE_TRACKING_CANDIDATE) {
                        state = STATE_CANCELLED;
                    }
                    return false;
                }

                if (currentRadius < minimumRadius * 0.55f) {
                    return false;
                }

                float delta0x = x0 - startX0;
                float delta0y = y0 - startY0;
                float delta1x = x1 - startX1;
                float delta1y = y1 - startY1;

                // signedDelta is the turn since the anchor, wrapped into -pi..pi. Positive values,
                // clockwise on screen because y grows downward, step forward.
                double currentAngle = Math.atan2(currentDy, currentDx);
                double signedDelta = normalizeRadians(currentAngle - startAngle);
                double absoluteDelta = Math.abs(signedDelta);

                // While a step is pending or already fired in this turn, moves only drag the
                // anchor along. The next step therefore needs another 10.5 degrees from wherever
                // stepping is re-armed.
                if (state == STATE_ROTATING_LOCKED && stepPending) {
                    updateAnchor(x0, y0, x1, y1, currentRadius, currentAngle);
                    return false;
                }

                if (state == STATE_ROTATING_LOCKED && firstStepCommitted) {
                    updateAnchor(x0, y0, x1, y1, currentRadius, currentAngle);
                    return false;
                }

                if (state == STATE_TRACKING_CANDIDATE) {
                    // Under 4 degrees of turn, both fingers moving the same way by at least 40 dp
                    // on average is treated as a two-finger swipe.
                    if (absoluteDelta < Math.toRadians(4.0)) {
                        double averageDx = (delta0x + delta1x) * 0.5;
                        double averageDy = (delta0y + delta1y) * 0.5;
                        if (Math.hypot(averageDx, averageDy) >= parallelSwipeDistance
                                && TwoFingerRotorPolicy.isCommonDirectionTranslation(
                                        delta0x, delta0y, delta1x, delta1y,
                                        minimumFingerTravel, parallelSwipeDistance)) {
                            state = STATE_CANCELLED;
                            return false;
                        }
                    }
                    
                    // Example: with startRadius 600 px and 40 dp = 105 px, the distance must
                    // change by more than max(115.5, 288) = 288 px while the turn stays under 9
                    // degrees.
                    float radiusChangeVsStart = Math.abs(currentRadius - startRadius);
                    // Cancel if it's a very strong spread/pinch
                    if (absoluteDelta < PURE_PINCH_MAX_ANGLE_RADIANS
                            && radiusChangeVsStart > Math.max(parallelSwipeDistance * 1.1f, startRadius * 0.48f)) {
                        state = STATE_CANCELLED;
                        return false;
                    }

                    // Locking needs at least 6 degrees plus finger motion that
                    // TwoFingerRotorPolicy accepts as rotation. If the turn already reaches 10.5
                    // degrees the first step fires at once; otherwise it waits for a later move.
                    if (absoluteDelta >= OWNERSHIP_ROTATION_RADIANS
                            && rotationMotion(delta0x, delta0y, delta1x, delta1y, currentRadius, signedDelta)) {
                        state = STATE_ROTATING_LOCKED;
                        if (absoluteDelta >= FIRST_STEP_ROTATION_RADIANS) {
                            commitStep(service, signedDelta > 0.0, x0, y0, x1, y1, currentRadius, currentAngle);
                            return false;
                        }
                    }
                    return false;
                }

                // After locking and re-arming, a step fires once the turn since the anchor reaches
                // 10.5 degrees with rotation-like finger motion.
                if (state == STATE_ROTATING_LOCKED && absoluteDelta >= FIRST_STEP_ROTATION_RADIANS
                        && rotationMotion(delta0x, delta0y, delta1x, delta1y, currentRadius, signedDelta)) {
                    commitStep(service, signedDelta > 0.0, x0, y0, x1, y1, currentRadius, currentAngle);
                }
                return false;
            case MotionEvent.ACTION_CANCEL:
                // A cancelled stream is reported handled only when the rotor was tracking a
                // candidate or locked.
                boolean handled = ownsTwoFingerInteraction();
                reset();
                return handled;
            case MotionEvent.ACTION_UP:
                // Lifting the last finger of a locked rotation is consumed and its time is
                // recorded.
                boolean locked = state == STATE_ROTATING_LOCKED;
                reset();
                if (locked) {
                    lastConsumedUpUptimeMs = SystemClock.uptimeMillis();
                    return true;
                }
                return false;
            default:
                return false;
        }
    }

    /**
     * Anchors on pointer indices 0 and 1, whatever ids they hold. The pause baseline and
     * previous-sample positions are reset to the same pose. Returns false, leaving the angle
     * unset, when the fingers are closer than minimumRadius.
     */
    private boolean anchorTwoPointers(MotionEvent event) {
        if (event.getPointerCount() < 2) {
            return false;
        }
        pointerId0 = event.getPointerId(0);
        pointerId1 = event.getPointerId(1);
        startX0 = event.getX(0);
        startY0 = event.getY(0);
        startX1 = event.getX(1);
        startY1 = event.getY(1);

        double deltaX = startX1 - startX0;
        double deltaY = startY1 - startY0;
        startRadius = (float) Math.hypot(deltaX, deltaY);
        if (startRadius < minimumRadius) {
            return false;
        }

        startAngle = Math.atan2(deltaY, deltaX);
        lastRotationAngle = startAngle;
        lastRotationEventTime = event.getEventTime();
        sampleX0 = startX0;
        sampleY0 = startY0;
        sampleX1 = startX1;
        sampleY1 = startY1;
        return true;
    }

    /**
     * Ignored while a previous step is pending. Otherwise it marks the turn as stepped, moves the
     * anchor to the current pose and dispatches the step.
     */
    private void commitStep(AccessiMindAccessibilityService service, boolean positive, float x0, float y0, float x1, float y1, float radius, double angle) {
        if (stepPending) return;
        firstStepCommitted = true;
        stepPending = true;
        updateAnchor(x0, y0, x1, y1, radius, angle);
        stepSelector(service, positive);
    }

    /**
     * Only a sample that turns at least 1.5 degrees from the last meaningful one moves the
     * baseline. During a locked, already-stepped turn with no step pending, such a sample 180 ms
     * or more after the previous meaningful one re-arms stepping. The anchor then moves to where
     * the fingers rested; for example, meaningful samples at 1000 and 1250 ms re-arm.
     */
    private void observeRotationSample(long eventTime, float x0, float y0, float x1, float y1) {
        double sampleAngle = Math.atan2(y1 - y0, x1 - x0);
        double delta = normalizeRadians(sampleAngle - lastRotationAngle);
        if (Math.abs(delta) >= MEANINGFUL_MOTION_RADIANS) {
            if (state == STATE_ROTATING_LOCKED
                    && firstStepCommitted
                    && !stepPending
                    && eventTime - lastRotationEventTime >= TURN_PAUSE_MS) {
                firstStepCommitted = false;
                float sampledRadius = (float) Math.hypot(sampleX1 - sampleX0, sampleY1 - sampleY0);
                updateAnchor(sampleX0, sampleY0, sampleX1, sampleY1, sampledRadius, Math.atan2(sampleY1 - sampleY0, sampleX1 - sampleX0));
            }
            lastRotationAngle = sampleAngle;
            lastRotationEventTime = eventTime;
        }
        sampleX0 = x0;
        sampleY0 = y0;
        sampleX1 = x1;
        sampleY1 = y1;
    }

    /**
     * Leaves lastRotationAngle alone, so pause detection keeps its own baseline.
     */
    private void updateAnchor(float x0, float y0, float x1, float y1, float radius, double angle) {
        startX0 = x0;
        startY0 = y0;
        startX1 = x1;
        startY1 = y1;
        startRadius = radius;
        startAngle = angle;
    }

    /**
     * Accepts the motion if either policy check does; only the rigid check receives the turn
     * direction.
     */
    private boolean rotationMotion(float delta0x, float delta0y, float delta1x, float delta1y, float currentRadius, double signedDelta) {
        return TwoFingerRotorPolicy.isOpposedRotationMotion(
                delta0x, delta0y, delta1x, delta1y,
                startRadius, currentRadius, minimumFingerTravel
        ) || TwoFingerRotorPolicy.isRigidRotationMotion(
                delta0x, delta0y, delta1x, delta1y,
                startRadius, currentRadius, signedDelta, minimumFingerTravel
        );
    }

    /**
     * Runs the step directly on the main thread, or posts it there from any other thread. A posted
     * step is dropped if the service is disabled or is no longer the current instance. stepPending
     * is cleared in finally either way, so a throwing step cannot block later steps.
     */
    private void stepSelector(AccessiMindAccessibilityService service, boolean forward) {
        long eventUptime = SystemClock.uptimeMillis();
        if (Looper.myLooper() != Looper.getMainLooper()) {
            main.post(() -> {
                try {
                    if (!service.isEnabled() || AccessiMindAccessibilityService.getInstance() != service) return;
                    dispatchSelectorStep(service, forward);
                } finally {
                    stepPending = false;
                }
            });
            return;
        }
        try {
            dispatchSelectorStep(service, forward);
        } finally {
            stepPending = false;
        }
    }

    /**
     * Rechecks the preference and skips the step while ReaderCaptureLease reports itself held. The
     * first legacy add-on, non-continuous custom gesture bound to -7 for forward or -8 for
     * backward, whose direction maps to no platform gesture, takes over the step. It beeps when
     * CustomGestureManager does not handle the gesture. Otherwise ReaderSelectionHooks.cycle runs,
     * and if it returns null the rotor helper steps the selector.
     */
    private void dispatchSelectorStep(AccessiMindAccessibilityService service, boolean forward) {
        if (!PreferenceStore.getProfilePrefs(context).getBoolean("accessimind.gestures.rotor_selector", true)) return;
        if (ReaderCaptureLease.isHeld(service)) return;

        int platformGestureId = forward ? -7 : -8;
        CustomGestureManager customManager = CustomGestureManager.getInstance(service);
        for (CustomGesture gesture : customManager.getStore().getGestures()) {
            if (gesture != null && gesture.isLegacyAddon() && !gesture.isContinuousPath() && gesture.getPlatformGestureId() == platformGestureId && CustomGesture.mapDirectionSignatureToPlatformGesture(gesture.getFingerCount(), gesture.getDirectionSignature()) == 0) {
                if (!customManager.onPlatformGesture(platformGestureId)) service.beep();
                return;
            }
        }

        SystemClock.uptimeMillis();
        if (ReaderSelectionHooks.cycle(service, forward) == null) {
            SelectorQuickOptionsHelper.stepSelectorByRotor(service, forward);
        }
    }

    /**
     * Leaves stepPending, firstDownUptimeMs and lastConsumedUpUptimeMs unchanged, so a posted step
     * still clears its own flag.
     */
    private void reset() {
        state = STATE_IDLE;
        firstStepCommitted = false;
        pointerId0 = -1;
        pointerId1 = -1;
        startX0 = 0f; startY0 = 0f; startX1 = 0f; startY1 = 0f; startRadius = 0f; startAngle = 0f;
        lastRotationEventTime = 0L; lastRotationAngle = 0f; sampleX0 = 0f; sampleY0 = 0f; sampleX1 = 0f; sampleY1 = 0f;
    }

    public void cancel() {
        reset();
    }

    public boolean isRotorLocked() {
        return state == STATE_ROTATING_LOCKED;
    }

    public boolean ownsTwoFingerInteraction() {
        return state == STATE_TRACKING_CANDIDATE || state == STATE_ROTATING_LOCKED;
    }

    /**
     * A locked rotation suppresses every named transition. A candidate suppresses only the five
     * listed sources, matched exactly. All other states suppress none.
     */
    public boolean shouldSuppressTransition(String source) {
        if (state == STATE_ROTATING_LOCKED) return true;
        if (state == STATE_TRACKING_CANDIDATE) {
            return "handleMotionEventStateTouchInteracting-2-points".equals(source)
                    || "handleMotionEventStateTouchInteracting".equals(source)
                    || "onGestureCompleted".equals(source)
                    || "RequestTouchExplorationDelayed".equals(source)
                    || "onGestureCancelled".equals(source);
        }
        return false;
    }

    public long getLastConsumedUpUptimeMs() {
        return lastConsumedUpUptimeMs;
    }

    /**
     * Wraps into -pi..pi so a difference crossing the plus or minus pi seam reads as the short
     * turn: going from 170 to -170 degrees gives -340, which wraps to +20.
     */
    private static double normalizeRadians(double radians) {
        while (radians > Math.PI) {
            radians -= Math.PI * 2.0;
        }
        while (radians < -Math.PI) {
            radians += Math.PI * 2.0;
        }
        return radians;
    }
}

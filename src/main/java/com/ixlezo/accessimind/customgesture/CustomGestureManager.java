/*
 * Recognizes the user's saved personal gestures from two sources and runs the action assigned to
 * the matched one. The first source is the raw touch-monitor MotionEvent stream. The second is the
 * platform's gesture callbacks. One process-wide instance keeps the state of the current stroke: a
 * virtual path built from finger-centroid deltas, the most fingers seen, a hold timer that locks
 * "custom gesture mode", and an armed window for the next stroke. Each touch event goes first to
 * the pre-manifold handler, which builds the stroke and on ACTION_UP either matches it or caches
 * it; the post-manifold handler then matches the cached stroke only if no other gesture was
 * dispatched. Every match goes through triggerMatchedGesture, which debounces repeats and runs the
 * action on the main thread.
 */
package com.ixlezo.accessimind.customgesture;

import android.accessibilityservice.AccessibilityGestureEvent;
import android.accessibilityservice.AccessibilityService;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.media.ToneGenerator;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.Log;
import android.view.MotionEvent;
import android.view.ViewConfiguration;

import com.ixlezo.accessimind.AccessiMindAccessibilityService;
import com.ixlezo.accessimind.agent.AgentController;
import com.ixlezo.accessimind.voice.CustomVoiceCommandManager;
import com.ixlezo.accessimindsdk.host.ReaderActionRegistry;
import com.ixlezo.accessimindsdk.host.ReaderCaptureLease;

import java.util.List;

import unnamed.AccessibilityServiceRegistry;

/**
 * Live personal-gesture monitor. Recognizes saved personal gestures from the touch monitor stream and
 * from platform gesture callbacks, and runs their assigned actions.
 */
public final class CustomGestureManager {
    private static final String TAG = "CustomGestureManager";
    public static final int MONITOR_ACTION_NONE = 0;
    public static final int MONITOR_ACTION_LOCK_GESTURE_MODE = 1;
    public static final int MONITOR_ACTION_CONSUMED_CUSTOM_GESTURE = 2;
    public static final int MONITOR_ACTION_RESET_AFTER_SUPPRESSED_CANCEL = 3;

    /**
     * Created lazily by getInstance; the hooks that only clear or query state read this field
     * directly, so they do nothing before some other hook has created the instance.
     */
    private static CustomGestureManager instance;

    /**
     * Main-looper handler that runs the hold timer, the delayed tone release, and actions
     * requested from other threads.
     */
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final Context appContext;
    private final CustomGestureStore store;
    private final TwoFingerRotor twoFingerRotor;
    /**
     * Movement tolerance in pixels, fixed in the constructor; almost every distance threshold
     * below is a multiple of it.
     */
    private final float holdSlopPx;

    /**
     * Flat list of alternating x,y values of the virtual stroke. Writers synchronize on the list
     * itself because it is also handed out through getLiveStrokePoints.
     */
    private final java.util.List<Float> liveStrokePoints = new java.util.ArrayList<>();
    private int liveMaxFingers = 1;
    private int liveLastPointerCount;
    private float liveLastCentroidX;
    private float liveLastCentroidY;
    /**
     * Virtual pen position: it starts at the down centroid and only adds centroid deltas measured
     * with an unchanged pointer count, so adding or lifting a finger never shows up as a jump in
     * the path.
     */
    private float liveVirtualX;
    private float liveVirtualY;
    private float liveDownX;
    private float liveDownY;
    /**
     * Point the hold-slop check measures from; it moves to the new centroid if a second finger
     * lands within 180 ms of the first.
     */
    private float holdAnchorX;
    private float holdAnchorY;
    private float liveTotalPathLengthPx;
    private long liveDownTimeMs;
    private boolean liveStrokeActive;
    private boolean liveAbortedByState;
    /**
     * True while the hold timer is pending; cleared only through cancelHoldTimer or by the hold
     * runnable itself.
     */
    private volatile boolean holdingForCustomGestureMode;
    /**
     * Set when the hold fires; the next movement is then recorded as a personal gesture and
     * suppresses monitor transitions until UP or CANCEL.
     */
    private volatile boolean customGestureModeLocked;
    /**
     * Records that the OS's delayed touch-exploration request was held back during a hold or armed
     * stroke, so MOVE and UP can decide what to do with it.
     */
    private volatile boolean deferredTouchExplorationPending;
    /**
     * One-shot signal read and cleared by consumeDeferredTouchExplorationOnMove.
     */
    private volatile boolean triggerDeferredExploreNow;
    /**
     * Uptime deadline; a DOWN before it makes the new stroke an armed stroke that is matched in
     * custom-mode style.
     */
    private volatile long armedForNextStrokeMatchUntilMs;
    private volatile boolean armedStrokeActiveOnDown;
    private volatile boolean armedStrokeDrawing;

    /**
     * Release time of the last short tap; a DOWN within 380 ms of it skips the hold timer, so a
     * quick second tap does not start hold mode.
     */
    private volatile long lastShortTapUpUptimeMs;

    /**
     * Snapshot of an unmatched stroke taken at ACTION_UP by the pre-manifold handler; the
     * post-manifold handler consumes it once for the same UP.
     */
    private boolean cachedUpValid;
    private int cachedUpFingers = 1;
    private float[] cachedUpNorm = new float[0];
    private String cachedUpSig = "";
    private long cachedUpDurationMs;

    /**
     * Id and time of the last executed gesture, used by triggerMatchedGesture to drop quick
     * repeats.
     */
    private String lastExecutedGestureId;
    private long lastExecutedUptimeMs;
    /**
     * Time of the last match consumed from the touch stream or rotor; platform gesture callbacks
     * arriving within 400–450 ms of it are swallowed, so one motion does not fire twice. Before
     * any match it lies far back, so the first gestures after boot are not swallowed.
     */
    private long lastContinuousConsumedUptimeMs = -1000L;

    /**
     * After a hold is released as a tap with no tap gesture saved, the next stroke that starts
     * within this window counts as armed.
     */
    private static final long ARMED_DRAW_WINDOW_AFTER_HOLD_MS = 3500L;

    /**
     * Runs after the store's hold duration if the fingers stayed within holdSlopPx. It locks
     * custom gesture mode and restarts the recorded path at the current centroid, so the
     * stationary hold is not part of the shape. It does nothing if the stroke has ended, the hold
     * was cancelled in the meantime, or the rotor has locked.
     */
    private final Runnable holdActivationRunnable = new Runnable() {
        @Override
        public void run() {
            AccessiMindAccessibilityService service = AccessiMindAccessibilityService.getInstance();
            if (service != null && service.isTalkBackGestureScheme()) {
                return;
            }
            if (!liveStrokeActive || !holdingForCustomGestureMode || twoFingerRotor.isRotorLocked()) {
                return;
            }
            holdingForCustomGestureMode = false;
            deferredTouchExplorationPending = false;
            triggerDeferredExploreNow = false;
            customGestureModeLocked = true;
            liveAbortedByState = false;
            // The path is reset under the list lock because other code reads the same list through
            // getLiveStrokePoints.
            synchronized (liveStrokePoints) {
                liveStrokePoints.clear();
                liveVirtualX = liveLastCentroidX;
                liveVirtualY = liveLastCentroidY;
                liveTotalPathLengthPx = 0.0f;
                liveStrokePoints.add(liveVirtualX);
                liveStrokePoints.add(liveVirtualY);
            }
            // From here on the stroke duration is measured from activation, not from the original
            // DOWN.
            liveDownTimeMs = SystemClock.uptimeMillis();
            playCustomGestureModeFeedback(AccessiMindAccessibilityService.getInstance());
        }
    };

    /**
     * Example for the slop: a scaled touch slop of 8 px gives 10.8, raised to the 24 px floor; a
     * slop of 24 gives 32.4. If ViewConfiguration throws or reports zero, the value stays at 28.
     */
    private CustomGestureManager(Context context) {
        this.appContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        this.store = new CustomGestureStore(this.appContext);
        this.twoFingerRotor = new TwoFingerRotor(this.appContext);
        float slop = 28.0f;
        try {
            int touchSlop = ViewConfiguration.get(this.appContext).getScaledTouchSlop();
            if (touchSlop > 0) {
                slop = Math.max(24.0f, touchSlop * 1.35f);
            }
        } catch (Throwable ignored) { }
        this.holdSlopPx = slop;
    }

    /**
     * Synchronized lazy creation; the context of the first caller decides which application
     * context the instance keeps for the life of the process.
     */
    public static synchronized CustomGestureManager getInstance(Context context) {
        if (instance == null) {
            instance = new CustomGestureManager(context);
        }
        return instance;
    }

    public CustomGestureStore getStore() {
        return store;
    }

    /**
     * Resets the live stroke / hold / armed state and the two-finger rotor so that an external capture
     * starts from a clean gesture pipeline.
     */
    public static void cancelPendingForExternalCapture(AccessiMindAccessibilityService service) {
        CustomGestureManager manager = getInstance(service);
        manager.cancelPendingGestures();
    }

    /**
     * Clears everything a stroke can leave pending, including the hold callback, the armed
     * deadline and the rotor. lastShortTapUpUptimeMs and the debounce fields are kept.
     */
    private void cancelPendingGestures() {
        cancelHoldTimer();
        resetLiveStrokeState();
        cachedUpValid = false;
        customGestureModeLocked = false;
        armedStrokeActiveOnDown = false;
        armedStrokeDrawing = false;
        armedForNextStrokeMatchUntilMs = 0L;
        deferredTouchExplorationPending = false;
        triggerDeferredExploreNow = false;
        twoFingerRotor.cancel();
    }

    /**
     * Only the rotor is cancelled here; the live stroke and hold state are left as they are.
     */
    public static void onTouchMonitorClear() {
        CustomGestureManager manager = instance;
        if (manager != null) {
            manager.twoFingerRotor.cancel();
        }
    }

    /**
     * Entry for hooks that do not provide the full monitor result; forwards to
     * {@link #onTouchMonitorPostManifold}.
     */
    public static void onTouchMonitorMotionEvent(AccessiMindAccessibilityService service, MotionEvent event) {
        // Always passes manifoldGestureDispatched as false; the post-manifold handler ignores the
        // state and delegate arguments, so only the event itself decides the outcome.
        onTouchMonitorPostManifold(service, event, 1, false, false);
    }

    public static boolean onTouchMonitorMotionEvent(
            AccessiMindAccessibilityService service,
            MotionEvent event,
            int stateAfterEvent,
            boolean wantsToDelegate,
            boolean manifoldGestureDispatched) {
        return onTouchMonitorPostManifold(service, event, stateAfterEvent, wantsToDelegate, manifoldGestureDispatched);
    }

    /**
     * Called for each monitor event before the monitor's own recognition. A true result means the
     * rotor consumed the event; every other path returns false so the monitor keeps processing.
     */
    public static boolean onTouchMonitorPreManifold(
            AccessiMindAccessibilityService service,
            MotionEvent event,
            int stateBeforeEvent,
            boolean transitionedToDelegating,
            boolean wouldDelegate) {
        // This check comes first so that pending state is cleared whenever another recognizer owns
        // input, even when the event is null.
        if (usesOtherGestureRecognizer(service)) {
            return false;
        }
        if (service == null || event == null) {
            return false;
        }
        try {
            return getInstance(service).handlePreManifoldMotionEvent(
                    service,
                    event,
                    stateBeforeEvent,
                    transitionedToDelegating);
        } catch (Throwable throwable) {
            Log.e(TAG, "Error in onTouchMonitorPreManifold", throwable);
            return false;
        }
    }

    /**
     * stateAfterEvent and wantsToDelegate are accepted for the hook signature but are not passed
     * on; only the dispatched flag reaches the handler.
     */
    public static boolean onTouchMonitorPostManifold(
            AccessiMindAccessibilityService service,
            MotionEvent event,
            int stateAfterEvent,
            boolean wantsToDelegate,
            boolean manifoldGestureDispatched) {
        if (usesOtherGestureRecognizer(service)) {
            return false;
        }
        if (service == null || event == null) {
            return false;
        }
        try {
            return getInstance(service).handlePostManifoldMotionEvent(
                    service,
                    event,
                    manifoldGestureDispatched);
        } catch (Throwable throwable) {
            Log.e(TAG, "Error in onTouchMonitorPostManifold", throwable);
            return false;
        }
    }

    /**
     * Asks whether the monitor should hold back a state transition named by type; any exception
     * answers false, so the monitor keeps its normal behaviour.
     */
    public static boolean shouldSuppressMonitorTransition(AccessiMindAccessibilityService service, String type) {
        if (service == null || service.isTalkBackGestureScheme()) {
            return false;
        }
        try {
            return getInstance(service).checkShouldSuppressMonitorTransition(type);
        } catch (Throwable ignored) {
            return false;
        }
    }

    public static boolean isCustomGestureModeLocked(AccessiMindAccessibilityService service) {
        if (service == null || service.isTalkBackGestureScheme()) {
            return false;
        }
        try {
            CustomGestureManager manager = getInstance(service);
            // A locked rotor is reported as locked mode as well, so callers treat both the same
            // way.
            return manager.customGestureModeLocked || manager.twoFingerRotor.isRotorLocked();
        } catch (Throwable ignored) {
            return false;
        }
    }

    /**
     * Reads the static field without creating the instance, so it answers false until another hook
     * has created the manager.
     */
    public static boolean rotorOwnsInteraction(AccessiMindAccessibilityService service) {
        CustomGestureManager manager = instance;
        return service != null
                && !service.isTalkBackGestureScheme()
                && manager != null
                && manager.twoFingerRotor.ownsTwoFingerInteraction();
    }

    public static boolean shouldDeferOsTouchExploration(AccessiMindAccessibilityService service, String type) {
        if (service == null || service.isTalkBackGestureScheme()) {
            return false;
        }
        try {
            return getInstance(service).checkShouldDeferOsTouchExploration(type);
        } catch (Throwable ignored) {
            return false;
        }
    }

    /**
     * Returns true at most once per setting of triggerDeferredExploreNow, which the MOVE branch
     * sets when a single finger leaves the hold slop after exploration was deferred.
     */
    public static boolean consumeDeferredTouchExplorationOnMove(AccessiMindAccessibilityService service) {
        if (service == null || service.isTalkBackGestureScheme()) {
            return false;
        }
        try {
            CustomGestureManager manager = getInstance(service);
            if (manager.triggerDeferredExploreNow) {
                manager.triggerDeferredExploreNow = false;
                return true;
            }
        } catch (Throwable ignored) { }
        return false;
    }

    /**
     * Platform gesture ids go through the same ownership check as touch events before they reach
     * onPlatformGesture.
     */
    public static boolean dispatchPlatformGesture(AccessiMindAccessibilityService service, int gestureId) {
        if (usesOtherGestureRecognizer(service)) {
            return false;
        }
        if (service == null) {
            return false;
        }
        CustomGestureManager manager = getInstance(service);
        return manager.onPlatformGesture(gestureId);
    }

    public static boolean dispatchAccessibilityGestureEvent(
            AccessiMindAccessibilityService service,
            AccessibilityGestureEvent event) {
        if (usesOtherGestureRecognizer(service)) {
            return false;
        }
        if (service == null || event == null) {
            return false;
        }
        CustomGestureManager manager = getInstance(service);
        return manager.onAccessibilityGestureEvent(service, event);
    }

    /**
     * Live personal-gesture analysis stays off while a TalkBack-scheme host is active, a reader capture
     * lease is held or the capture overlay owns the input; any pending state is cleared then.
     */
    private static boolean usesOtherGestureRecognizer(AccessiMindAccessibilityService service) {
        if (service == null) return false;
        if (service.isTalkBackGestureScheme()
                || ReaderCaptureLease.isHeld(service)
                || CustomGestureCaptureOverlay.isCaptureActive()) {
            CustomGestureManager manager = instance;
            if (manager != null) {
                manager.cancelPendingGestures();
            }
            return true;
        }
        return false;
    }

    /**
     * Rotor suppression, locked mode and armed drawing always win. A cancel is also held back for
     * an ordinary stroke that is still young and long enough to be a gesture, while gestures exist
     * to match.
     */
    private boolean checkShouldSuppressMonitorTransition(String type) {
        if (twoFingerRotor.shouldSuppressTransition(type)
                || customGestureModeLocked
                || armedStrokeDrawing) {
            return true;
        }
        if ("onGestureCancelled".equals(type) && liveStrokeActive && !liveAbortedByState) {
            // Example with a 24 px slop: a cancel 900 ms after DOWN with 60 px of path is
            // suppressed (60 > 48); with 40 px it is not.
            long duration = SystemClock.uptimeMillis() - liveDownTimeMs;
            if (duration >= 0L && duration < 1600L
                    && liveTotalPathLengthPx > holdSlopPx * 2.0f
                    && !store.activeGestures().isEmpty()) {
                return true;
            }
        }
        return false;
    }

    /**
     * Defers the OS's delayed touch-exploration request while a hold or an armed stroke is pending.
     */
    private boolean checkShouldDeferOsTouchExploration(String type) {
        if (!(holdingForCustomGestureMode || armedStrokeDrawing)) return false;
        if (!"RequestTouchExplorationDelayed".equals(type)) {
            return false;
        }
        // Remembering the deferral lets MOVE request exploration again once one finger leaves the
        // slop, and lets UP leave a small held touch to the OS.
        deferredTouchExplorationPending = true;
        return true;
    }

    /**
     * Pre-manifold stroke tracker. Unless custom mode is locked, the rotor gets the first look at
     * each event. The centroid of all pointers is then computed, and each action updates the
     * stroke. Only ACTION_UP can match and consume; the other actions only update state and return
     * false.
     */
    private boolean handlePreManifoldMotionEvent(
            AccessiMindAccessibilityService service,
            MotionEvent event,
            int stateBeforeEvent,
            boolean transitionedToDelegating) {
        if (!customGestureModeLocked) {
            // When the rotor consumes the event, any personal stroke is dropped so the rotor and a
            // personal gesture never both fire for one touch. The consumed time also mutes
            // platform callbacks for the same motion.
            if (twoFingerRotor.onMotionEvent(service, event, stateBeforeEvent, transitionedToDelegating)) {
                cancelHoldTimer();
                customGestureModeLocked = false;
                armedStrokeActiveOnDown = false;
                armedStrokeDrawing = false;
                resetLiveStrokeState();
                cachedUpValid = false;
                lastContinuousConsumedUptimeMs = SystemClock.uptimeMillis();
                return true;
            }
            // While the rotor stays locked, personal tracking is abandoned, but the event is not
            // consumed here.
            if (twoFingerRotor.isRotorLocked()) {
                cancelHoldTimer();
                armedStrokeActiveOnDown = false;
                armedStrokeDrawing = false;
                resetLiveStrokeState();
                cachedUpValid = false;
                return false;
            }
        }
        List<CustomGesture> candidates = store.activeGestures();
        // With no active gestures and no created drawings there is nothing to match, so all stroke
        // state is kept clear and every event passes through.
        if (candidates.isEmpty() && store.getEffectiveGestures().isEmpty()) {
            cancelHoldTimer();
            customGestureModeLocked = false;
            armedForNextStrokeMatchUntilMs = 0L;
            armedStrokeActiveOnDown = false;
            armedStrokeDrawing = false;
            resetLiveStrokeState();
            cachedUpValid = false;
            return false;
        }
        int action = event.getActionMasked();

        // The max guards the division below. Finger counts are capped at 5, the highest count that
        // any lookup asks for.
        int pointerCount = Math.max(1, event.getPointerCount());
        int safeFingers = Math.min(5, pointerCount);
        float centroidX = 0.0f;
        float centroidY = 0.0f;
        for (int i = 0; i < pointerCount; i++) {
            centroidX += event.getX(i);
            centroidY += event.getY(i);
        }
        centroidX /= pointerCount;
        centroidY /= pointerCount;

        // Once the monitor is delegating or was in state 2, 3 or 4, free recognition of this
        // stroke stops, unless custom mode or armed drawing already owns the stroke. MOVE then
        // stops recording and UP ignores the stroke.
        if (!customGestureModeLocked
                && !armedStrokeDrawing
                && (transitionedToDelegating
                || stateBeforeEvent == 2
                || stateBeforeEvent == 3
                || stateBeforeEvent == 4)) {
            cancelHoldTimer();
            liveAbortedByState = true;
        }

        // DOWN starts a fresh stroke and discards any cached result from the previous UP.
        if (action == MotionEvent.ACTION_DOWN) {
            cachedUpValid = false;
            synchronized (liveStrokePoints) {
                liveStrokePoints.clear();
                liveVirtualX = centroidX;
                liveVirtualY = centroidY;
                liveStrokePoints.add(liveVirtualX);
                liveStrokePoints.add(liveVirtualY);
            }
            liveMaxFingers = safeFingers;
            liveLastPointerCount = pointerCount;
            liveLastCentroidX = centroidX;
            liveLastCentroidY = centroidY;
            liveDownX = centroidX;
            liveDownY = centroidY;
            holdAnchorX = centroidX;
            holdAnchorY = centroidY;
            liveTotalPathLengthPx = 0.0f;
            liveDownTimeMs = SystemClock.uptimeMillis();
            liveStrokeActive = true;
            liveAbortedByState = false;
            deferredTouchExplorationPending = false;
            triggerDeferredExploreNow = false;
            customGestureModeLocked = false;
            armedStrokeDrawing = false;
            // Example: a deadline of 5000 and a DOWN at 4200 make this stroke armed; a DOWN at
            // 5100 does not.
            armedStrokeActiveOnDown = armedForNextStrokeMatchUntilMs > liveDownTimeMs;
            // Example: a short tap released at 1000 and a DOWN at 1300 differ by 300 ms, under
            // 380, so no hold timer starts.
            boolean suppressHoldMode = liveDownTimeMs - lastShortTapUpUptimeMs < 380L;
            cancelHoldTimer();
            if (store.isHoldModeEnabled() && !suppressHoldMode) {
                holdingForCustomGestureMode = true;
                mainHandler.postDelayed(holdActivationRunnable, store.getHoldDurationMs());
            }
            return false;
        }

        // A finger added or lifted updates the finger count and rebases the last centroid, so the
        // next MOVE delta starts from the new centroid instead of jumping.
        if (action == MotionEvent.ACTION_POINTER_DOWN || action == MotionEvent.ACTION_POINTER_UP) {
            if (safeFingers > liveMaxFingers) {
                liveMaxFingers = safeFingers;
            }
            liveLastPointerCount = pointerCount;
            liveLastCentroidX = centroidX;
            liveLastCentroidY = centroidY;
            // A second finger within 180 ms of DOWN counts as a multi-finger hold and re-anchors
            // the slop check; a later finger cancels the hold.
            if (action == MotionEvent.ACTION_POINTER_DOWN
                    && holdingForCustomGestureMode
                    && SystemClock.uptimeMillis() - liveDownTimeMs <= 180L) {
                holdAnchorX = centroidX;
                holdAnchorY = centroidY;
            } else if (action == MotionEvent.ACTION_POINTER_DOWN && holdingForCustomGestureMode) {
                cancelHoldTimer();
            }
            return false;
        }

        if (action == MotionEvent.ACTION_MOVE) {
            // An aborted stroke stops recording unless locked mode or armed drawing owns it.
            if (!liveStrokeActive || (!customGestureModeLocked && !armedStrokeDrawing && liveAbortedByState)) return false;
            if (safeFingers > liveMaxFingers) {
                liveMaxFingers = safeFingers;
            }
            // The first MOVE after a pointer-count change only rebases, because a delta across
            // different finger sets would be meaningless.
            if (pointerCount != liveLastPointerCount) {
                liveLastPointerCount = pointerCount;
                liveLastCentroidX = centroidX;
                liveLastCentroidY = centroidY;
                return false;
            }
            synchronized (liveStrokePoints) {
                // Batched historical samples each add a point, so fast strokes keep their shape.
                // Example: a centroid moving from (100,100) to (103,104) adds 5 px to the path
                // length and moves the virtual pen by (3,4).
                int historySize = event.getHistorySize();
                for (int h = 0; h < historySize; h++) {
                    float hx = 0.0f;
                    float hy = 0.0f;
                    for (int i = 0; i < pointerCount; i++) {
                        hx += event.getHistoricalX(i, h);
                        hy += event.getHistoricalY(i, h);
                    }
                    hx /= pointerCount;
                    hy /= pointerCount;
                    float dx = hx - liveLastCentroidX;
                    float dy = hy - liveLastCentroidY;
                    liveTotalPathLengthPx += (float) Math.hypot(dx, dy);
                    liveVirtualX += dx;
                    liveVirtualY += dy;
                    liveLastCentroidX = hx;
                    liveLastCentroidY = hy;
                    liveStrokePoints.add(liveVirtualX);
                    liveStrokePoints.add(liveVirtualY);
                }
                float dx = centroidX - liveLastCentroidX;
                float dy = centroidY - liveLastCentroidY;
                liveTotalPathLengthPx += (float) Math.hypot(dx, dy);
                liveVirtualX += dx;
                liveVirtualY += dy;
                liveLastCentroidX = centroidX;
                liveLastCentroidY = centroidY;
                liveStrokePoints.add(liveVirtualX);
                liveStrokePoints.add(liveVirtualY);
            }
            // While a hold is pending, moving past the slop cancels it. An armed stroke with no
            // deferred exploration then starts drawing; otherwise a deferred exploration is
            // released, for a single finger only, and the stroke is marked aborted.
            if (holdingForCustomGestureMode) {
                if (Math.hypot(centroidX - holdAnchorX, centroidY - holdAnchorY) > holdSlopPx) {
                    cancelHoldTimer();
                    if (armedStrokeActiveOnDown && !deferredTouchExplorationPending) {
                        armedStrokeDrawing = true;
                    } else if (deferredTouchExplorationPending) {
                        deferredTouchExplorationPending = false;
                        if (liveMaxFingers == 1) {
                            triggerDeferredExploreNow = true;
                            liveAbortedByState = true;
                        }
                    }
                }
                // Still within the slop, the hold keeps waiting and nothing else changes.
                return false;
            }
            // An armed stroke with no hold pending starts drawing after 1.4 slop from the DOWN
            // point, for example 33.6 px with a 24 px slop.
            if (armedStrokeActiveOnDown && !armedStrokeDrawing && !transitionedToDelegating) {
                double distDown = Math.hypot(centroidX - liveDownX, centroidY - liveDownY);
                if (distDown > holdSlopPx * 1.4f) {
                    armedStrokeDrawing = true;
                }
            }
            return false;
        }

        // On UP, all pending flags are read into locals and cleared first, so the manager is clean
        // on every return path below.
        if (action == MotionEvent.ACTION_UP) {
            boolean pendingFired = holdingForCustomGestureMode;
            cancelHoldTimer();
            boolean preservePendingExploration = deferredTouchExplorationPending;
            deferredTouchExplorationPending = false;
            triggerDeferredExploreNow = false;
            boolean wasCustomModeLocked = customGestureModeLocked;
            customGestureModeLocked = false;
            boolean wasArmedDraw = armedStrokeActiveOnDown || armedStrokeDrawing;
            armedStrokeActiveOnDown = false;
            armedStrokeDrawing = false;

            boolean strokeActive = liveStrokeActive;
            boolean abortedByState = liveAbortedByState;
            int maxFingers = liveMaxFingers;
            long now = SystemClock.uptimeMillis();
            long durationMs = now - liveDownTimeMs;
            float pathLen = liveTotalPathLengthPx;

            float[] rawPoints;
            int nPoints;
            synchronized (liveStrokePoints) {
                // The final delta is added only when the finger count matches the last MOVE;
                // otherwise the point repeats the last virtual position.
                if (pointerCount == liveLastPointerCount) {
                    float dx = centroidX - liveLastCentroidX;
                    float dy = centroidY - liveLastCentroidY;
                    pathLen += (float) Math.hypot(dx, dy);
                    liveVirtualX += dx;
                    liveVirtualY += dy;
                }
                // nPoints counts floats, not points: a bare DOWN then UP gives 4 floats, or two
                // points.
                liveStrokePoints.add(liveVirtualX);
                liveStrokePoints.add(liveVirtualY);
                nPoints = liveStrokePoints.size();
                rawPoints = new float[nPoints];
                for (int i = 0; i < liveStrokePoints.size(); i++) {
                    rawPoints[i] = liveStrokePoints.get(i);
                }
                liveStrokePoints.clear();
            }
            resetLiveStrokeState();

            // A release of at most 1.3 slop of movement within 320 ms counts as a short tap for
            // the hold-suppression window. The negated comparison also treats a NaN length as
            // short.
            if (!(pathLen > holdSlopPx * 1.3f) && durationMs <= 320L) {
                lastShortTapUpUptimeMs = now;
            }

            // In locked custom mode, a drawn stroke is always consumed, even with no match, while
            // a tap either fires a saved tap gesture or arms the next stroke.
            if (wasCustomModeLocked) {
                float[] customNorm = CustomGesture.normalizeAndResamplePath(rawPoints);
                String customSig = CustomGesture.computeDirectionSignature(rawPoints);
                // Example with a 24 px slop: a 30 px wiggle is still a tap, because it does not
                // exceed 38.4 px, even if its signature is not TAP.
                boolean customTap = "TAP".equals(customSig) || customNorm.length == 0 || !(pathLen > holdSlopPx * 1.6f);
                if (!customTap) {
                    armedForNextStrokeMatchUntilMs = 0L;
                    lastContinuousConsumedUptimeMs = now;
                    CustomGesture customMatch = findBestCustomModeMatch(maxFingers, customNorm, customSig);
                    if (customMatch != null) {
                        triggerMatchedGesture(service, customMatch);
                        return true;
                    }
                    CustomGesture legacyMatch = findBestLegacyDrawnMatch(maxFingers, rawPoints);
                    if (legacyMatch != null) {
                        triggerMatchedGesture(service, legacyMatch);
                    }
                    return true;
                }
                CustomGesture tapMatch = findTapMatch(maxFingers);
                if (tapMatch != null) {
                    armedForNextStrokeMatchUntilMs = 0L;
                    lastContinuousConsumedUptimeMs = now;
                    triggerMatchedGesture(service, tapMatch);
                    return true;
                }
                // The hold ended as a plain tap with nothing assigned, so the next stroke within
                // 3.5 s is matched as an armed stroke.
                armedForNextStrokeMatchUntilMs = now + ARMED_DRAW_WINDOW_AFTER_HOLD_MS;
                cachedUpValid = false;
                return false;
            }

            // A hold that was still pending with exploration deferred and little movement is left
            // for the OS to handle as exploration.
            if (pendingFired && preservePendingExploration && pathLen <= holdSlopPx * 1.5f) {
                cachedUpValid = false;
                return false;
            }

            // Strokes longer than 4.5 s, aborted by monitor state, or with fewer than two points
            // are never matched here.
            if (!strokeActive || abortedByState || durationMs > 4500L || nPoints < 4) {
                cachedUpValid = false;
                return false;
            }

            float[] norm = CustomGesture.normalizeAndResamplePath(rawPoints);
            String signature = CustomGesture.computeDirectionSignature(rawPoints);
            boolean looksLikeStationaryTap = "TAP".equals(signature) || pathLen <= holdSlopPx * 1.6f;

            if (looksLikeStationaryTap) {
                armedForNextStrokeMatchUntilMs = 0L;
                // Only a five-finger tap of at most 500 ms is matched; every other stationary
                // touch is left to the monitor.
                if (maxFingers == 5 && durationMs <= 500L) {
                    CustomGesture fiveFingerTap = findTapMatch(5);
                    if (fiveFingerTap != null) {
                        cachedUpValid = false;
                        lastContinuousConsumedUptimeMs = now;
                        triggerMatchedGesture(service, fiveFingerTap);
                        return true;
                    }
                }
                cachedUpValid = false;
                return false;
            }

            // Armed strokes use the looser custom-mode matcher first, then the legacy drawn
            // models, which accept only single-finger strokes.
            if (wasArmedDraw && norm.length > 0) {
                armedForNextStrokeMatchUntilMs = 0L;
                CustomGesture armedMatch = findBestCustomModeMatch(maxFingers, norm, signature);
                if (armedMatch != null) {
                    cachedUpValid = false;
                    lastContinuousConsumedUptimeMs = now;
                    triggerMatchedGesture(service, armedMatch);
                    return true;
                }
            }

            if (wasArmedDraw) {
                CustomGesture legacyMatch = findBestLegacyDrawnMatch(maxFingers, rawPoints);
                if (legacyMatch != null) {
                    cachedUpValid = false;
                    lastContinuousConsumedUptimeMs = now;
                    triggerMatchedGesture(service, legacyMatch);
                    return true;
                }
            }

            // Cached before the continuous checks so the post-manifold handler can still try a
            // freeform match; every match below clears it to prevent a second firing.
            cachedUpFingers = maxFingers;
            cachedUpNorm = norm;
            cachedUpSig = signature;
            cachedUpDurationMs = durationMs;
            cachedUpValid = true;

            if (norm.length > 0) {
                // Continuous signatures use the continuous matcher. Other multi-segment signatures
                // try a strict geometry-only match, but only when the path exceeds 4.2 slop, for
                // example 100.8 px with a 24 px slop.
                if (CustomGesture.isContinuousSignature(signature)) {
                    CustomGesture continuousMatch = findBestContinuousMatch(maxFingers, norm, signature);
                    if (continuousMatch != null) {
                        cachedUpValid = false;
                        lastContinuousConsumedUptimeMs = now;
                        triggerMatchedGesture(service, continuousMatch);
                        return true;
                    }
                } else if (signature.contains("-") && pathLen > holdSlopPx * 4.2f) {
                    CustomGesture geometricMatch = findBestContinuousMatchByGeometry(maxFingers, norm, signature);
                    if (geometricMatch != null) {
                        cachedUpValid = false;
                        lastContinuousConsumedUptimeMs = now;
                        triggerMatchedGesture(service, geometricMatch);
                        return true;
                    }
                }
            }

            // Five-finger strokes are matched freely right away; other finger counts wait for the
            // post-manifold handler.
            if (maxFingers == 5 && norm.length > 0) {
                CustomGesture fiveMatch = findBestFreeformMatch(5, norm, signature);
                if (fiveMatch != null) {
                    cachedUpValid = false;
                    lastContinuousConsumedUptimeMs = now;
                    triggerMatchedGesture(service, fiveMatch);
                    return true;
                }
            }
            return false;
        }

        // CANCEL drops the stroke and all flags except the armed deadline, which still applies to
        // the next DOWN.
        if (action == MotionEvent.ACTION_CANCEL) {
            cancelHoldTimer();
            customGestureModeLocked = false;
            armedStrokeActiveOnDown = false;
            armedStrokeDrawing = false;
            deferredTouchExplorationPending = false;
            triggerDeferredExploreNow = false;
            resetLiveStrokeState();
            synchronized (liveStrokePoints) {
                liveStrokePoints.clear();
            }
            cachedUpValid = false;
        }
        return false;
    }

    /**
     * Second chance for the stroke cached at UP. The cache is cleared before any check, so it is
     * used at most once, and it is skipped when the monitor already dispatched its own gesture for
     * this UP.
     */
    private boolean handlePostManifoldMotionEvent(
            AccessiMindAccessibilityService service,
            MotionEvent event,
            boolean manifoldGestureDispatched) {
        if (event.getActionMasked() != MotionEvent.ACTION_UP || !cachedUpValid) {
            return false;
        }
        cachedUpValid = false;
        if (manifoldGestureDispatched
                || "TAP".equals(cachedUpSig)
                || cachedUpNorm.length <= 0) {
            return false;
        }
        CustomGesture continuousMatch =
                findBestFreeformMatch(cachedUpFingers, cachedUpNorm, cachedUpSig);
        if (continuousMatch == null) {
            return false;
        }
        lastContinuousConsumedUptimeMs = SystemClock.uptimeMillis();
        triggerMatchedGesture(service, continuousMatch);
        return true;
    }

    /**
     * Static accessors expose the private stroke state to other code. None of them lock, except
     * that readers of getLiveStrokePoints must synchronize on the returned list as this class
     * does.
     */
    public static boolean isLiveStrokeActive(CustomGestureManager manager) {
        return manager.liveStrokeActive;
    }

    public static float getLiveVirtualX(CustomGestureManager manager) {
        return manager.liveVirtualX;
    }

    public static float getLiveVirtualY(CustomGestureManager manager) {
        return manager.liveVirtualY;
    }

    public static boolean isHoldingForCustomGestureMode(CustomGestureManager manager) {
        return manager.holdingForCustomGestureMode;
    }

    public static TwoFingerRotor getTwoFingerRotor(CustomGestureManager manager) {
        return manager.twoFingerRotor;
    }

    public static List getLiveStrokePoints(CustomGestureManager manager) {
        return manager.liveStrokePoints;
    }

    public static void clearTriggerDeferredExploreNow(CustomGestureManager manager) {
        manager.triggerDeferredExploreNow = false;
    }

    /**
     * Setting the lock this way neither cancels the hold timer nor plays feedback; callers handle
     * that themselves.
     */
    public static void lockCustomGestureMode(CustomGestureManager manager) {
        manager.customGestureModeLocked = true;
    }

    public static void clearLiveAbortedByState(CustomGestureManager manager) {
        manager.liveAbortedByState = false;
    }

    public static void setLiveVirtualX(CustomGestureManager manager, float x) {
        manager.liveVirtualX = x;
    }

    public static void setLiveVirtualY(CustomGestureManager manager, float y) {
        manager.liveVirtualY = y;
    }

    public static float getLiveLastCentroidX(CustomGestureManager manager) {
        return manager.liveLastCentroidX;
    }

    public static float getLiveLastCentroidY(CustomGestureManager manager) {
        return manager.liveLastCentroidY;
    }

    public static void resetLiveTotalPathLength(CustomGestureManager manager) {
        manager.liveTotalPathLengthPx = 0.0f;
    }

    public static void setLiveDownTimeMs(CustomGestureManager manager, long time) {
        manager.liveDownTimeMs = time;
    }

    public static void clearDeferredTouchExplorationPending(CustomGestureManager manager) {
        manager.deferredTouchExplorationPending = false;
    }

    public static void clearHoldingForCustomGestureMode(CustomGestureManager manager) {
        manager.holdingForCustomGestureMode = false;
    }

    /**
     * Clears only the stroke flags and counters; callers clear the point list, mode flags and
     * cache themselves when needed.
     */
    private void resetLiveStrokeState() {
        liveStrokeActive = false;
        liveAbortedByState = false;
        liveLastPointerCount = 0;
        liveTotalPathLengthPx = 0;
    }

    /**
     * The runnable clears holdingForCustomGestureMode when it fires, so calling this after
     * activation does not remove anything.
     */
    private void cancelHoldTimer() {
        if (holdingForCustomGestureMode) {
            holdingForCustomGestureMode = false;
            mainHandler.removeCallbacks(holdActivationRunnable);
        }
    }

    /**
     * Vibrates, then plays a 90 ms acknowledgement tone on the accessibility stream. The generator
     * is released 160 ms later on the main handler, after the tone has finished. Any failure, such
     * as the ToneGenerator constructor throwing when no audio resource is available, only skips
     * the feedback.
     */
    public void playCustomGestureModeFeedback(AccessiMindAccessibilityService service) {
        if (service != null) {
            try {
                service.vibrate();
            } catch (Throwable ignored) { }
        }
        try {
            final ToneGenerator toneGenerator = new ToneGenerator(AudioManager.STREAM_ACCESSIBILITY, 85);
            toneGenerator.startTone(ToneGenerator.TONE_PROP_ACK, 90);
            mainHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    try {
                        toneGenerator.release();
                    } catch (Throwable ignored) {
                    }
                }
            }, 160L);
        } catch (Throwable ignored) {
        }
    }

    /**
     * Despite its name, minFingers must equal the gesture's finger count. Pass one accepts any
     * gesture with the same direction signature, preferring distances under 0.42; if none are that
     * close, it takes the first signature match. Pass two matches on geometry alone at 0.34 or
     * less, skipping conflicting named shapes.
     */
    private CustomGesture findBestCustomModeMatch(int minFingers, float[] freeformPoints, String signature) {
        List<CustomGesture> candidates = store.activeGestures();
        CustomGesture best = null;
        float bestDist = 0.42f;
        for (CustomGesture gesture : candidates) {
            if (gesture == null) continue;
            if (gesture.getFingerCount() != minFingers) continue;
            if (!signature.isEmpty() && signature.equalsIgnoreCase(gesture.getDirectionSignature())) {
                float dist = CustomGesture.computePathDistance(gesture.getNormalizedPathPoints(), freeformPoints);
                // Example: gesture A with the same signature at distance 0.5 is kept as a
                // fallback, then gesture B at 0.3 replaces it; in the opposite order B is kept and
                // A is not.
                if (dist < bestDist) {
                    bestDist = dist;
                    best = gesture;
                } else if (best == null) {
                    best = gesture;
                }
            }
        }
        if (best != null) return best;

        for (CustomGesture gesture : candidates) {
            if (gesture == null) continue;
            if (gesture.getFingerCount() != minFingers) continue;
            if (isConflictingNamedShape(signature, gesture.getDirectionSignature())) continue;
            float dist = CustomGesture.computePathDistance(gesture.getNormalizedPathPoints(), freeformPoints);
            if (dist <= 0.34f && dist < bestDist) {
                bestDist = dist;
                best = gesture;
            }
        }
        return best;
    }

    /**
     * Same two passes as the custom-mode matcher, but only over continuous-path gestures and with
     * tighter limits: 0.38, then 0.28 for geometry alone.
     */
    private CustomGesture findBestContinuousMatch(int minFingers, float[] freeformPoints, String signature) {
        List<CustomGesture> candidates = store.activeGestures();
        CustomGesture best = null;
        float bestDist = 0.38f;
        for (CustomGesture gesture : candidates) {
            if (gesture == null) continue;
            if (gesture.getFingerCount() != minFingers) continue;
            if (!gesture.isContinuousPath()) continue;
            if (!signature.isEmpty() && signature.equalsIgnoreCase(gesture.getDirectionSignature())) {
                float dist = CustomGesture.computePathDistance(gesture.getNormalizedPathPoints(), freeformPoints);
                if (dist < bestDist) {
                    bestDist = dist;
                    best = gesture;
                } else if (best == null) {
                    best = gesture;
                }
            }
        }
        if (best != null) return best;

        for (CustomGesture gesture : candidates) {
            if (gesture == null) continue;
            if (gesture.getFingerCount() != minFingers) continue;
            if (!gesture.isContinuousPath()) continue;
            if (isConflictingNamedShape(signature, gesture.getDirectionSignature())) continue;
            float dist = CustomGesture.computePathDistance(gesture.getNormalizedPathPoints(), freeformPoints);
            if (dist <= 0.28f && dist < bestDist) {
                bestDist = dist;
                best = gesture;
            }
        }
        return best;
    }

    /**
     * A single geometry-only pass with a strict 0.22 limit. Because it uses <=, a tie goes to the
     * later gesture in store order.
     */
    private CustomGesture findBestContinuousMatchByGeometry(int minFingers, float[] freeformPoints, String signature) {
        List<CustomGesture> candidates = store.activeGestures();
        CustomGesture best = null;
        float bestDist = 0.22f;
        for (CustomGesture gesture : candidates) {
            if (gesture == null) continue;
            if (gesture.getFingerCount() != minFingers) continue;
            if (!gesture.isContinuousPath()) continue;
            if (isConflictingNamedShape(signature, gesture.getDirectionSignature())) continue;
            float dist = CustomGesture.computePathDistance(gesture.getNormalizedPathPoints(), freeformPoints);
            if (dist <= bestDist) {
                bestDist = dist;
                best = gesture;
            }
        }
        return best;
    }

    /**
     * Two different signatures conflict only when both are named shapes with a CIRCLE_ or SHAPE_
     * prefix, so one named shape is never matched to another by geometry. A null on either side
     * never conflicts.
     */
    private static boolean isConflictingNamedShape(String recordedSig, String candidateSig) {
        if (recordedSig == null || candidateSig == null || recordedSig.equalsIgnoreCase(candidateSig)) {
            return false;
        }
        boolean recordedIsShape = recordedSig.startsWith("CIRCLE_") || recordedSig.startsWith("SHAPE_");
        boolean candidateIsShape = candidateSig.startsWith("CIRCLE_") || candidateSig.startsWith("SHAPE_");
        return recordedIsShape && candidateIsShape;
    }

    /**
     * First pass as in the other matchers, with a 0.36 limit. The geometry pass needs the stroke
     * and the gesture to agree on being continuous; for a non-continuous stroke it also needs the
     * same signature, and it accepts 0.26 or less.
     */
    public CustomGesture findBestFreeformMatch(int minFingers, float[] freeformPoints, String signature) {
        List<CustomGesture> candidates = store.activeGestures();
        CustomGesture best = null;
        float bestDist = 0.36f;
        boolean strokeIsContinuous = CustomGesture.isContinuousSignature(signature);
        for (CustomGesture gesture : candidates) {
            if (gesture == null) continue;
            if (gesture.getFingerCount() != minFingers) continue;
            if (!signature.isEmpty() && signature.equalsIgnoreCase(gesture.getDirectionSignature())) {
                float dist = CustomGesture.computePathDistance(gesture.getNormalizedPathPoints(), freeformPoints);
                if (dist < bestDist) {
                    bestDist = dist;
                    best = gesture;
                } else if (best == null) {
                    best = gesture;
                }
            }
        }
        if (best != null) return best;

        for (CustomGesture gesture : candidates) {
            if (gesture == null) continue;
            if (gesture.getFingerCount() != minFingers) continue;
            boolean gestureIsContinuous = gesture.isContinuousPath();
            if (strokeIsContinuous != gestureIsContinuous) continue;
            if (!strokeIsContinuous && !signature.equalsIgnoreCase(gesture.getDirectionSignature())) continue;
            if (isConflictingNamedShape(signature, gesture.getDirectionSignature())) continue;
            float dist = CustomGesture.computePathDistance(gesture.getNormalizedPathPoints(), freeformPoints);
            if (dist <= 0.26f && dist < bestDist) {
                bestDist = dist;
                best = gesture;
            }
        }
        return best;
    }

    /**
     * Returns the first saved TAP gesture in store order with exactly this finger count, or null.
     */
    private CustomGesture findTapMatch(int minFingers) {
        for (CustomGesture gesture : store.activeGestures()) {
            if (gesture == null) continue;
            if (gesture.getFingerCount() != minFingers) continue;
            if ("TAP".equalsIgnoreCase(gesture.getDirectionSignature())) {
                return gesture;
            }
        }
        return null;
    }

    public boolean onPlatformGesture(int gestureId) {
        // Ids of zero or below are rejected, except -7 and -8.
        if (gestureId <= 0 && gestureId != -7 && gestureId != -8) return false;
        // The touch stream matched a gesture very recently, so this callback is treated as the
        // same motion and reported as handled.
        if (SystemClock.uptimeMillis() - lastContinuousConsumedUptimeMs < 400L) {
            return true;
        }
        AccessiMindAccessibilityService service = AccessiMindAccessibilityService.getInstance();
        // Order matters: a personal layout's assignment wins, then a gesture-scheme assignment on
        // the service, and only then the store's own platform assignment.
        if (dispatchSavedPersonalPlatformGesture(service, gestureId)) {
            return true;
        }
        if (service != null && service.hasGestureSchemeAssignment(gestureId)) {
            return false;
        }
        CustomGesture gesture = store.platformAssignment(gestureId);
        if (gesture == null) return false;
        return triggerMatchedGesture(service, gesture);
    }

    /**
     * Runs the active personal layout's assignment for a platform gesture id. Double tap, double
     * tap and hold, reserved ids and active captures are never taken over.
     */
    public boolean dispatchSavedPersonalPlatformGesture(
            AccessiMindAccessibilityService service,
            int gestureId) {
        if (service == null
                || !hasActivePersonalLayout()
                || gestureId == AccessibilityService.GESTURE_DOUBLE_TAP
                || gestureId == AccessibilityService.GESTURE_DOUBLE_TAP_AND_HOLD
                || AccessibilityServiceRegistry.isReservedGesture(gestureId)
                || ReaderCaptureLease.isHeld(service)
                || CustomGestureCaptureOverlay.isCaptureActive()) {
            return false;
        }
        CustomGesture gesture = store.platformAssignment(gestureId);
        if (gesture == null || gesture.getAction() == null) {
            return false;
        }
        triggerMatchedGesture(service, gesture);
        return true;
    }

    /**
     * A personal layout is active when its id is set and is not the built-in default layout id.
     */
    private boolean hasActivePersonalLayout() {
        String activeLayoutId = store.getActiveLayoutId();
        return !TextUtils.isEmpty(activeLayoutId)
                && !"accessimind-talkback-default".equals(activeLayoutId);
    }

    /**
     * On API 31 and above, when continuous gestures exist, this rebuilds the path from the event's
     * motion events and tries a continuous match before falling back to the gesture id. On API 30
     * only the id is used, and below API 30 it always returns false.
     */
    public boolean onAccessibilityGestureEvent(AccessiMindAccessibilityService service, AccessibilityGestureEvent event) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            int gestureId = event.getGestureId();
            if (gestureId == AccessibilityService.GESTURE_DOUBLE_TAP
                    || gestureId == AccessibilityService.GESTURE_DOUBLE_TAP_AND_HOLD) {
                return false;
            }
        }

        // A slightly longer window than onPlatformGesture applies here.
        if (SystemClock.uptimeMillis() - lastContinuousConsumedUptimeMs < 450L) {
            return true;
        }

        List<CustomGesture> candidates = store.activeGestures();
        if (candidates.isEmpty()) {
            return false;
        }

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            if (store.hasContinuousGestures()) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
                    try {
                        List<MotionEvent> events = event.getMotionEvents();
                        // At least two motion events are needed to form a path.
                        if (events != null && events.size() >= 2) {
                            List<Float> pathPoints = new java.util.ArrayList<>();
                            int maxFingers = 1;
                            float virtualX = 0.0f;
                            float virtualY = 0.0f;
                            float lastCentroidX = 0.0f;
                            float lastCentroidY = 0.0f;
                            int lastPointerCount = 0;
                            for (int i = 0; i < events.size(); i++) {
                                MotionEvent motionEvent = events.get(i);
                                if (motionEvent == null) continue;
                                int pointerCount = Math.max(1, motionEvent.getPointerCount());
                                if (Math.min(5, pointerCount) > maxFingers) {
                                    maxFingers = Math.min(5, pointerCount);
                                }
                                float centroidX = 0.0f;
                                float centroidY = 0.0f;
                                for (int p = 0; p < pointerCount; p++) {
                                    centroidX += motionEvent.getX(p);
                                    centroidY += motionEvent.getY(p);
                                }
                                centroidX /= pointerCount;
                                centroidY /= pointerCount;

                                // The first usable event seeds the path and the virtual pen at its
                                // centroid.
                                if (pathPoints.isEmpty()) {
                                    pathPoints.add(centroidX);
                                    pathPoints.add(centroidY);
                                    virtualX = centroidX;
                                    virtualY = centroidY;
                                    lastCentroidX = centroidX;
                                    lastCentroidY = centroidY;
                                    lastPointerCount = pointerCount;
                                    continue;
                                }

                                // Historical samples are replayed only for MOVE events whose
                                // pointer count is unchanged, as in the live tracker.
                                if (motionEvent.getActionMasked() == MotionEvent.ACTION_MOVE) {
                                    if (pointerCount == lastPointerCount) {
                                        int historySize = motionEvent.getHistorySize();
                                        for (int h = 0; h < historySize; h++) {
                                            float hx = 0.0f;
                                            float hy = 0.0f;
                                            for (int p = 0; p < pointerCount; p++) {
                                                hx += motionEvent.getHistoricalX(p, h);
                                                hy += motionEvent.getHistoricalY(p, h);
                                            }
                                            hx /= pointerCount;
                                            hy /= pointerCount;
                                            virtualX += hx - lastCentroidX;
                                            virtualY += hy - lastCentroidY;
                                            lastCentroidX = hx;
                                            lastCentroidY = hy;
                                            pathPoints.add(virtualX);
                                            pathPoints.add(virtualY);
                                        }
                                    }
                                }

                                // A change in finger count rebases the centroid without adding a
                                // point, so the path does not jump.
                                if (pointerCount == lastPointerCount) {
                                    virtualX += centroidX - lastCentroidX;
                                    virtualY += centroidY - lastCentroidY;
                                    lastCentroidX = centroidX;
                                    lastCentroidY = centroidY;
                                    pathPoints.add(virtualX);
                                    pathPoints.add(virtualY);
                                } else {
                                    lastCentroidX = centroidX;
                                    lastCentroidY = centroidY;
                                }
                                lastPointerCount = pointerCount;
                            }

                            // At least 6 floats, or three points, are needed before normalizing.
                            if (pathPoints.size() >= 6) {
                                float[] rawPoints = new float[pathPoints.size()];
                                for (int ri = 0; ri < pathPoints.size(); ri++) {
                                    rawPoints[ri] = pathPoints.get(ri);
                                }
                                float[] freeformPoints = CustomGesture.normalizeAndResamplePath(rawPoints);
                                String signature = CustomGesture.computeDirectionSignature(rawPoints);
                                if (freeformPoints.length > 0 && CustomGesture.isContinuousSignature(signature)) {
                                    CustomGesture continuousMatch = findBestContinuousMatch(maxFingers, freeformPoints, signature);
                                    if (continuousMatch != null) {
                                        lastContinuousConsumedUptimeMs = SystemClock.uptimeMillis();
                                        return triggerMatchedGesture(service, continuousMatch);
                                    }
                                }
                            }
                        }
                    } catch (Throwable ignored) { }
                }
                int gestureId = event.getGestureId();
                return gestureId != 0 && onPlatformGesture(gestureId);
            }
            int gestureId = event.getGestureId();
            return gestureId != 0 && onPlatformGesture(gestureId);
        }

        return false;
    }

    /**
     * Debounces repeats of the same gesture: 80 ms for platform-assigned gestures, 250 ms for
     * others. Example: the same drawn gesture at 1000 and then at 1200 fires once, and the second
     * call still returns true. Off the main thread, the action is posted and true is returned
     * whatever it later does.
     */
    private boolean triggerMatchedGesture(AccessiMindAccessibilityService service, CustomGesture gesture) {
        if (gesture == null || gesture.getAction() == null) return false;
        long now = SystemClock.uptimeMillis();
        int debounceMs = gesture.getPlatformGestureId() > 0 ? 80 : 250;
        if (TextUtils.equals(lastExecutedGestureId, gesture.getId()) && now - lastExecutedUptimeMs < debounceMs) {
            return true;
        }
        lastExecutedGestureId = gesture.getId();
        lastExecutedUptimeMs = now;
        if (service != null) {
            try {
                service.vibrate();
            } catch (Throwable ignored) { }
        }
        final CustomGestureAction action = gesture.getAction();
        if (Looper.myLooper() == Looper.getMainLooper()) {
            return executeAction(action);
        }
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                try {
                    executeAction(action);
                } catch (Throwable throwable) {
                    Log.e(TAG, "Error executing custom gesture action on main thread", throwable);
                }
            }
        });
        return true;
    }

    /**
     * When called off the main thread, the action is posted and the call returns true before it
     * has run, so the result only reflects actions run on the main thread.
     */
    public boolean executeAction(final CustomGestureAction action) {
        if (action == null) return false;
        if (Looper.myLooper() != Looper.getMainLooper()) {
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    executeActionInternal(action);
                }
            });
            return true;
        }
        return executeActionInternal(action);
    }

    /**
     * Checks the action type and value in a fixed order, and the first branch that applies decides
     * the result; anything unhandled falls through to service.execute with the action value.
     */
    public boolean executeActionInternal(CustomGestureAction action) {
        if (action == null) return false;
        AccessiMindAccessibilityService service = AccessiMindAccessibilityService.getInstance();
        String actionType = action.getActionType();
        String actionValue = action.getActionValue();

        if ("screen_reader".equals(actionType)) {
            // Screen-reader actions come from the registry. A resolved but unsupported entry
            // fails, and an unresolved legacy-addon action fails; any other unresolved one falls
            // through to the checks below.
            ReaderActionRegistry.Entry entry = ReaderActionRegistry.resolve(actionValue);
            if (entry != null) {
                if (!entry.isSupported(service)) {
                    return false;
                }
                // "next" and "previous" navigate without a focused node.
                return entry.perform(service,
                        !"next".equals(entry.id) && !"previous".equals(entry.id) ? service.getFocusView() : null);
            }
            if (action.isLegacyAddon()) {
                return false;
            }
        }

        // Legacy-addon app launches are checked before the general launch_app branch, so they go
        // through LegacyDrawnAppAction.
        if ("legacy_addon".equals(action.getActionOrigin())
                && "launch_app".equals(actionType)) {
            return LegacyDrawnAppAction.launch(appContext, actionValue);
        }

        if ("system_global".equals(actionType)) {
            if (service == null) return false;
            try {
                // The value must be a global action number; a NumberFormatException is caught and
                // returns false.
                int global = Integer.parseInt(actionValue);
                return service.performGlobalAction(global);
            } catch (Throwable ignored) {
                return false;
            }
        }

        if ("launch_app".equals(actionType)) {
            try {
                android.content.pm.PackageManager pm = appContext.getPackageManager();
                android.content.Intent launch = pm.getLaunchIntentForPackage(actionValue);
                if (launch != null) {
                    // NEW_TASK is required because the launch starts from the application context
                    // rather than from an activity.
                    launch.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    appContext.startActivity(launch);
                    return true;
                }
            } catch (Throwable ignored) { }
            return false;
        }

        if ("wizard_agent".equals(actionType)) {
            // Starts the agent with the action value as its request and the controller's default
            // confirm and screenshot settings.
            AgentController controller = AgentController.getInstance(appContext);
            controller.startFromChat(
                    actionValue,
                    controller.isConfirmEachStepDefault(),
                    controller.isAllowScreenshotsDefault());
            return true;
        }

        if ("voice_command".equals(actionType)) {
            CustomVoiceCommandManager.getInstance(appContext).startVoiceCommandListening(null);
            return true;
        }

        // This branch matches on the action value as well as the type, so any action type carrying
        // that value starts dictation.
        if ("smart_dictation".equals(actionType) || "sesle_yazdir_dikte".equals(actionValue)) {
            CustomVoiceCommandManager.getInstance(appContext).startSmartDictation(null);
            return true;
        }

        // The service gets the first chance to run this value; if it cannot, the voice chat is
        // started.
        if ("sesli_sohbet_ve_ajan".equals(actionValue)) {
            if (service != null && service.execute(actionValue)) {
                return true;
            }
            try {
                // The voice chat is ChatActivity's voice turns, started as the voice command list starts them.
                Intent intent = new Intent(appContext, com.ixlezo.accessimind.settings.ChatActivity.class);
                intent.putExtra(com.ixlezo.accessimind.settings.ChatActivity.EXTRA_AUTO_START_VOICE_CHAT, true);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                appContext.startActivity(intent);
                return true;
            } catch (Throwable ignored) {
                return false;
            }
        }

        if (service == null) return false;
        return service.execute(actionValue);
    }

    /**
     * Legacy drawn models are matched only for single-finger strokes. The raw floats are boxed
     * into a list for LegacyDrawnPath, and an IllegalArgumentException from normalizing or
     * matching yields no match.
     */
    public CustomGesture findBestLegacyDrawnMatch(int minFingers, float[] rawStrokePoints) {
        if (minFingers != 1 || rawStrokePoints == null) {
            return null;
        }
        java.util.List<Float> rawList = new java.util.ArrayList<>();
        for (float value : rawStrokePoints) {
            rawList.add(value);
        }
        try {
            return LegacyDrawnPath.matchModels(store.getEffectiveGestures(), LegacyDrawnPath.normalize(rawList));
        } catch (IllegalArgumentException ignored) {
            return null;
        }
    }
}

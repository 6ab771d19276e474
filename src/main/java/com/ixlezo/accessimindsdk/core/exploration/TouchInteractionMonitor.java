/*
 * Watches raw touch on one display through the platform TouchInteractionController callback and
 * decides, stream by stream, whether the controller should keep interacting, start touch
 * exploration, delegate the stream or drag one pointer. Every motion event enters onMotionEvent,
 * which updates pointer, hover and two-finger scroll state, feeds the GestureManifold matchers,
 * and then runs the handler for the current local state. Matched gestures come back through the
 * GestureCallback methods and are posted to the service on the main-looper handler. Controller
 * state changes arrive in onStateChanged, which mirrors them into currentState, clears per-stream
 * fields and replays events queued while a transition was outstanding. Requests made off the
 * monitor thread are re-posted to the executor, and ExplorationTimer turns a held single touch
 * into exploration after a preference-driven delay.
 */
package com.ixlezo.accessimindsdk.core.exploration;

import android.accessibilityservice.AccessibilityGestureEvent;
import android.accessibilityservice.TouchInteractionController;
import android.content.ComponentCallbacks;
import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Rect;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.util.Log;
import android.view.Display;
import android.view.InputDevice;
import android.view.MotionEvent;
import android.view.ViewConfiguration;
import android.view.accessibility.AccessibilityEvent;
import android.view.accessibility.AccessibilityNodeInfo;

import com.ixlezo.accessimind.AccessiMindAccessibilityService;
import com.ixlezo.accessimind.customgesture.CustomGestureCaptureOverlay;
import com.ixlezo.accessimind.customgesture.CustomGestureManager;
import com.ixlezo.accessimindreader.R;
import com.ixlezo.accessimindsdk.core.accessibility.AccessibilityPrefs;
import com.ixlezo.accessimindsdk.core.feedback.FeedbackDefaults;
import com.ixlezo.accessimindsdk.core.feedback.GestureManifold;
import com.ixlezo.accessimindsdk.core.feedback.GestureMatcher;
import com.ixlezo.accessimindsdk.core.feedback.TwoFingerGeometry;
import com.ixlezo.accessimindsdk.core.gesture.GestureSessionRegistry;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Queue;
import java.util.Set;
import java.util.concurrent.Executor;

import unnamed.AppLog;
import tracing.TraceLog;
import tracing.TraceLogFactory;
import unnamed.AccessibilityNodeFinder2;
import unnamed.AccessibilityServiceRegistry;
import unnamed.BackCompat;
import unnamed.BooleanDispatchTask;
import unnamed.DispatchTask2;
import unnamed.FocusCommitter;
import unnamed.GestureHooks;
import unnamed.PendingNode;
import unnamed.StringJoiner2;
import unnamed.TouchTargetTracker;

public class TouchInteractionMonitor implements TouchInteractionController.Callback, GestureManifold.GestureCallback, ComponentCallbacks {
    private static final TraceLog LOG = TraceLogFactory.getLogger(TouchInteractionMonitor.class);
    /**
     * resetState copies these ids into pendingGestureIds. onGestureStarted removes each id it
     * reports, and the removal that empties the set while the gesture window is open in local
     * state 1 posts a cancel that leads to exploration.
     */
    private static final List<Integer> PENDING_GESTURE_IDS = IdListFactory.listOf(new Integer[]{
            17, 18, 4, 3, 1, 2, 5, 9, 10, 11, 12,
            6, 8, 15, 16, 7, 13, 14
    });
    private final Display display;
    private final TouchInteractionController touchController;
    private final Executor executor;
    private final AccessiMindAccessibilityService service;
    private final GestureMatcher.MatcherOptions feedbackSettings;
    final ExplorationListener explorationListener;
    private final Handler handler;
    private final GestureManifold feedbackController;
    private final PointerTracker pointerTracker;
    private final int displayId;
    /**
     * Holds the node waiting for a double-tap commit plus a generation counter that is read under
     * its own monitor. dispatchGesture snapshots the generation before posting and compares it
     * again on the handler, so a gesture whose generation has moved on stashes nothing.
     */
    private final FocusCommitter gboardDoubleTap = new FocusCommitter();

    /**
     * Set only by shutdown. Once true, no new two-finger scroll target is captured and any target
     * already handed to a posted dispatch is closed without being used.
     */
    private volatile boolean legacyScrollClosed;
    /**
     * Non-zero edge value returned by service.legacySystemSwipeOrigin for the current two-finger
     * stream. Zero means no legacy system swipe, and clearLegacySystemSwipe relies on that to skip
     * work.
     */
    private volatile int legacySystemSwipeOrigin;
    private volatile boolean legacyScrollMatching;
    /**
     * Identity token that is replaced by updateTalkBackGestures. A scroll target remembers the
     * token it was captured under, and both beginLegacyScrollIfSupported and the runnable in
     * dispatchGesture refuse a target whose token no longer matches.
     */
    private volatile Object legacyScrollBinding = new Object();
    private Object legacyScrollTargetBinding;
    private AccessiMindAccessibilityService.LegacySwipeScrollTarget legacyScrollTarget;
    /**
     * Copy of the second-finger POINTER_DOWN, kept until both fingers have moved far enough to
     * decide on a scroll direction. It is non-null only while legacyScrollTarget is non-null, and
     * this class recycles it.
     */
    private MotionEvent legacyScrollStart;
    /**
     * Three times the platform scaled touch slop. For example, a scaled slop of 8 px gives 24 px,
     * so a pointer must travel at least 24 px before a direction or a two-finger decision is made.
     */
    private final int touchSlop;

    /**
     * Thread that runs the executor's first task, captured in the constructor. While it is still
     * null, every request method runs inline on the calling thread.
     */
    private Thread monitorThread;
    private GestureSessionRegistry.GestureSessionHandle gestureSession;
    /**
     * When true, the next ACTION_DOWN opens a new GestureSessionRegistry session, and the flag is
     * cleared at once so only one session opens per binding.
     */
    private boolean needsTouchBinding;
    private volatile boolean active = true;
    /**
     * Always true after construction, so the thread-hop branches in the request methods depend
     * only on monitorThread.
     */
    private final boolean asyncDispatch;
    /**
     * Local mirror of the controller state. onStateChanged sets it, and onMotionEvent moves it
     * from 0 to 1 on the first down before the controller reports, so the matchers see that first
     * event.
     */
    private int currentState;
    private int previousState;
    /**
     * Pointer id chosen for a drag, or -1 for none. computeDraggingPointerId keeps it while it is
     * still in the event, and state 0 resets it.
     */
    private int draggingPointerId = -1;
    /**
     * Becomes true on the first onGestureEnded callback and stays true until resetState. While it
     * is true, the per-state handlers are skipped and touch-interaction start and end events are
     * posted.
     */
    private boolean gestureDetecting = false;
    private boolean deferSingleTap = false;
    private int imeTimeout;
    private int nonImeTimeout;
    private final boolean imeTouchEnabled;
    private final boolean nonImeTouchEnabled;
    private final ExplorationTimer timeoutTask;
    private boolean gestureCompleted;
    private boolean explorationRequested;
    private float rawDownX;
    private float rawDownY;
    private long downTime;
    private long lastGestureTime;
    /**
     * Set after a gesture is dispatched and cleared in state 0. It lengthens or suppresses the
     * next exploration request in requestTouchExploration and onMotionEvent.
     */
    private boolean gesturePending;
    private long downEventTime;
    private boolean singleFingerDown;
    private float explorationX;
    private float explorationY;
    private volatile boolean multiFingerInteraction;
    private boolean explorationPaused;
    private TouchTargetTracker touchTargetExplorer;
    private final float edgeMarginPx;
    /**
     * Highest number of fingers seen in the current stream: 1 on ACTION_DOWN, raised on each
     * POINTER_DOWN, 0 in state 0. Three or more fingers change how onGestureCompleted filters
     * gestures.
     */
    private volatile int peakPointerCount;
    /**
     * First-finger position of the current stream, NaN until the first ACTION_DOWN. The two-finger
     * scroll logic requires both values to be finite.
     */
    private float firstTouchX = Float.NaN;
    private float firstTouchY = Float.NaN;
    private boolean isSystemGesture;
    private AccessiMindAccessibilityService.ApplicationGestureStart applicationGestureStart;
    private final boolean verboseLogging;
    private final Queue<StateLogEntry> stateLog;
    /**
     * Owned copies of events received while delegating is true. onStateChanged replays them in
     * states 1 and 3; every other path recycles them through clearPendingMotionEvents.
     */
    private final Queue<MotionEvent> pendingEvents = new ArrayDeque<>();
    /**
     * Set just before asking the controller for a transition and cleared when onStateChanged
     * arrives or the request throws. While it is true, onMotionEvent queues events instead of
     * processing them.
     */
    private boolean delegating = false;
    private int sequence;
    /**
     * Closed on a second finger, on any completed gesture and after the cancel in
     * onGestureStarted, and reopened by resetState, so that cancel fires at most once per window.
     */
    private boolean gestureWindowOpen = true;
    private final Set<Integer> pendingGestureIds = new HashSet<>(32);
    private Runnable pendingStateRunnable = null;
    private boolean touchStarted = false;
    private boolean pendingFirstTouch = true;
    /**
     * Delayed runnable that requestTouchExploration posts to retry once the post-gesture quiet
     * period has passed.
     */
    private Runnable exploreTimeout = new ExploreTimeoutTask();
    private long lastEventTimestamp = 0;
    private int doubleTapTimeout = FeedbackDefaults.DOUBLE_TAP_TIMEOUT;
    private float hoverX = -1f;
    private float hoverY = -1f;
    /**
     * Node under the last hover point. This class owns the copy, clears its accessibility focus
     * and recycles it when a different node replaces it.
     */
    private AccessibilityNodeInfo hoveredNode = null;
    private Context displayContext;
    private int densityDpi;

    /**
     * Copies of visible nodes in the active window, guarded by cacheLock. They are recycled on
     * refresh, on recycleCachedNodes and on dispose.
     */
    private final List<AccessibilityNodeInfo> cachedNodes = new ArrayList<>();
    private final Object cacheLock = new Object();
    /**
     * True means the cache has been filled and may be reused. recycleCachedNodes sets it false so
     * the next findNodeAt rebuilds the cache from the current window.
     */
    private boolean needsRefresh = false;

    public TouchInteractionMonitor(Display display, TouchInteractionController controller,
            Executor executor, AccessiMindAccessibilityService service,
            ExplorationListener listener, GestureMatcher.MatcherOptions settings) {
        // The display context supplies metrics, resources and the main looper for this display,
        // and the monitor registers itself on it to hear about density changes.
        this.displayContext = service.createDisplayContext(display);
        this.densityDpi = displayContext.getResources().getConfiguration().densityDpi;
        this.display = display;
        displayContext.registerComponentCallbacks(this);
        this.touchController = controller;
        this.executor = executor;
        // The first task on the executor records its thread. Requests made later from any other
        // thread are re-posted to that executor so transitions are issued from one thread.
        executor.execute(new Runnable() {
            @Override
            public final void run() {
                TouchInteractionMonitor.this.recordMonitorThread();
            }
        });
        this.pointerTracker = new PointerTracker();
        this.service = service;
        this.feedbackSettings = settings;
        this.asyncDispatch = true;
        this.displayId = displayContext.getDisplay().getDisplayId();
        // Every posted dispatch, the delayed timers and the focused click run on this display
        // context's main looper.
        this.handler = new Handler(displayContext.getMainLooper());
        this.explorationListener = listener;

        // The manifold receives this monitor as its gesture callback, a fixed FeedbackPolicy and
        // the gesture names from resources.
        this.feedbackController = new GestureManifold(displayContext,
                this,
                new FeedbackPolicy(),
                settings, displayId,
                Arrays.asList(displayContext.getResources().getStringArray(
                R.array.service_detected_gesture_list))
        );

        int slop = ViewConfiguration.get(displayContext).getScaledTouchSlop();
        touchSlop = slop * 3;

        int sdkInt = Build.VERSION.SDK_INT;

        // Both flags are true only on API 33 and above, and together they decide which timeout
        // mode ExplorationTimer uses.
        imeTouchEnabled = sdkInt >= 33;

        nonImeTouchEnabled = sdkInt >= 33;

        String imeTimeoutPref = AccessibilityPrefs.getString(service, "typing_focus_time_out", "200");
        // Integer.parseInt throws NumberFormatException when the stored preference is not a
        // number, which aborts construction; the default is "200".
        imeTimeout = Integer.parseInt(imeTimeoutPref);
        AppLog.debug("TouchInteractionMonitor", "IME Touch explore time out value:%d", imeTimeout);

        String nonImeTimeoutPref = AccessibilityPrefs.getString(service, "touch_focus_time_out", "200");
        nonImeTimeout = Integer.parseInt(nonImeTimeoutPref);
        AppLog.debug("TouchInteractionMonitor", "Non IME Touch focus time out value:%d", nonImeTimeout);

        String doubleTapPref = AccessibilityPrefs.getString(service, "double_tap_time_out", "300");
        doubleTapTimeout = Integer.parseInt(doubleTapPref);
        // The timer's base timeout is the double-tap timeout (default 300 ms), used in LEGACY mode
        // and in the offset formula.
        this.timeoutTask = new ExplorationTimer(doubleTapTimeout);

        float dpi = displayContext.getResources().getDisplayMetrics().ydpi;
        // Converts a quarter centimetre to pixels from the vertical dpi: ydpi / 2.54 pixels per
        // centimetre, times 0.25. For example, ydpi 400 gives about 39.4 px, and that band is used
        // by isNearBottomEdge.
        edgeMarginPx = dpi / 2.54f * 0.25f;

        AppLog.debug("TouchInteractionMonitor", "Touch Slop: %s", slop);
        previousState = 0;
        // Log.isLoggable level 2 is Log.VERBOSE, so matcher debug logging turns on only when that
        // tag is verbose.
        verboseLogging = Log.isLoggable("MotionEventLog", 2);
        if (verboseLogging) {
            AppLog.debug("TouchInteractionMonitor", "MotionEventLog is VERBOSE");
            feedbackController.enableDebugLogging();
        }
        stateLog = new ArrayDeque<>(5);
        sequence = 1;
        // resetState runs last because it uses feedbackController, pointerTracker and timeoutTask,
        // which must already exist.
        resetState();
    }

    /**
     * The static accessors let the inner runnables and ExplorationTimer read private state through
     * the outer instance.
     */
    public static boolean isAsyncDispatchEnabled(TouchInteractionMonitor monitor) {
        return monitor.asyncDispatch;
    }

    private Exception attachStateInfo(Exception e) {
        return buildStateDump(e);
    }

    public static boolean isExplorationPausedFor(TouchInteractionMonitor monitor) {
        return monitor.explorationPaused;
    }

    public static boolean isImeTouchEnabled(TouchInteractionMonitor monitor) {
        return monitor.imeTouchEnabled;
    }

    public static boolean isNonImeTouchEnabled(TouchInteractionMonitor monitor) {
        return monitor.nonImeTouchEnabled;
    }

    private Exception attachStateInfoVerbose(Exception e) {
        return buildStateDump(e);
    }

    public static boolean isActive(TouchInteractionMonitor monitor) {
        return monitor.active;
    }

    public static Handler getHandler(TouchInteractionMonitor monitor) {
        return monitor.handler;
    }

    public static Executor getExecutor(TouchInteractionMonitor monitor) {
        return monitor.executor;
    }

    public static Thread getMonitorThread(TouchInteractionMonitor monitor) {
        return monitor.monitorThread;
    }

    public static boolean isGestureDetecting(TouchInteractionMonitor monitor) {
        return monitor.gestureDetecting;
    }

    public static int getImeTimeout(TouchInteractionMonitor monitor) {
        return monitor.imeTimeout;
    }

    public static int getNonImeTimeout(TouchInteractionMonitor monitor) {
        return monitor.nonImeTimeout;
    }

    /**
     * Entry point used by the posted BooleanDispatchTask, so the click runs again on the main
     * looper.
     */
    public static void clickFocused(TouchInteractionMonitor monitor, boolean allowRange) {
        monitor.runFocusedClick(allowRange);
    }

    public static void disposeMonitor(TouchInteractionMonitor monitor) {
        monitor.disposeTouchMonitor();
    }

    /**
     * Fixed settings for GestureManifold: sensitivity 1.0, swipes on, and the multi-finger,
     * explore and TalkBack switches off. The TalkBack matching mode is set separately through
     * setTalkBackMode and setEnabled.
     */
    public class FeedbackPolicy implements GestureManifold.GestureSettings {
        public FeedbackPolicy() {
        }

        @Override
        public float getSensitivity() {
            return 1.0f;
        }

        @Override
        public boolean isSwipeEnabled() {
            return true;
        }

        @Override
        public boolean isMultiFingerEnabled() {
            return false;
        }

        @Override
        public boolean isExploreEnabled() {
            return false;
        }

        @Override
        public boolean isTalkBackEnabled() {
            return false;
        }
    }

    /**
     * Posted with a delay by requestTouchExploration. It does nothing once gesture detection has
     * begun, so a recognised gesture is never replaced by exploration.
     */
    public class ExploreTimeoutTask implements Runnable {
        public ExploreTimeoutTask() {
        }

        @Override
        public void run() {
            if (TouchInteractionMonitor.isGestureDetecting(TouchInteractionMonitor.this)) {
                return;
            }
            TouchInteractionMonitor.this.requestTouchExploration();
        }
    }

    /**
     * One line of the state history printed by buildStateDump.
     */
    public static class StateLogEntry {
        final String caller;
        final long thread;
        final int state;

        private StateLogEntry(int state, String caller, long thread) {
            this.state = state;
            this.caller = caller;
            this.thread = thread;
        }

        @Override
        public String toString() {
            return "state:" + state + ", caller:" + caller + ", thread:" + thread;
        }
    }

    /**
     * Chooses which timeout ExplorationTimer uses. LEGACY uses the base double-tap timeout, IME
     * uses imeTimeout and NON_IME uses nonImeTimeout.
     */
    public enum TimeoutMode {
        LEGACY,
        IME,
        NON_IME
    }

    /**
     * Maps each mode's ordinal to the case number read by the switch in scheduleWithOffset: LEGACY
     * to 1, IME to 2, NON_IME to 3. Unmapped entries stay 0 and fall to the default case.
     */
    public static class TimeoutModeMap {
        static final int[] timeoutModeOrdinals = new int[TimeoutMode.values().length];

        static {
            try {
                timeoutModeOrdinals[TimeoutMode.LEGACY.ordinal()] = 1;
            } catch (NoSuchFieldError e) {
            }
            try {
                timeoutModeOrdinals[TimeoutMode.IME.ordinal()] = 2;
            } catch (NoSuchFieldError e) {
            }
            try {
                timeoutModeOrdinals[TimeoutMode.NON_IME.ordinal()] = 3;
            } catch (NoSuchFieldError e) {
            }
        }
    }

    /**
     * Wraps the failure in a new Exception whose message compares the locally expected state with
     * the controller's actual state, followed by the state history. The history is copied into a
     * list so iteration sees a fixed snapshot.
     */
    private Exception buildStateDump(Exception e) {
        StringBuilder sb = new StringBuilder(StringJoiner2.join("\nController's expected state: ",
                TouchInteractionController.stateToString(currentState),
                ", , actual state: ",
                TouchInteractionController.stateToString(touchController.getState()), "\n"));
        for (StateLogEntry entry : new ArrayList<>(stateLog)) {
            sb.append(entry);
            sb.append("\n");
        }
        sb.append("\n");
        return new Exception(sb.toString(), e);
    }

    /**
     * Direction code for one pointer between the stored start event and the current event. It
     * returns 0 when that pointer has left the event or has moved less than touchSlop; otherwise
     * the larger axis wins and ties go vertical. For example, start (100,500) to now (100,300)
     * gives dy -200, past a 24 px slop, so the result is 25.
     */
    private int legacyScrollDirection(MotionEvent start, MotionEvent event, int pointerIndex) {
        int pointerId = start.getPointerId(pointerIndex);
        int eventIndex = event.findPointerIndex(pointerId);
        if (eventIndex < 0) {
            return 0;
        }
        float dx = event.getX(eventIndex) - start.getX(pointerIndex);
        float dy = event.getY(eventIndex) - start.getY(pointerIndex);
        if (Math.hypot(dx, dy) < touchSlop) {
            return 0;
        }
        if (Math.abs(dx) > Math.abs(dy)) {
            return dx < 0f ? 27 : 28;
        }
        return dy < 0f ? 25 : 26;
    }

    /**
     * True in local states 1 and 2, the only states in which events are fed to the gesture
     * matchers.
     */
    private boolean isMultiFingerCapable() {
        return currentState == 1 || currentState == 2;
    }

    /**
     * True in local states 1 and 3, the states in which onStateChanged replays queued events.
     */
    private boolean isDraggingState() {
        return currentState == 1 || currentState == 3;
    }

    private void runFocusedClick(boolean allowRange) {
        performFocusedClick(allowRange);
    }

    /**
     * Builds a synthetic accessibility event on the handler and hands it to the service. active is
     * checked again at run time because shutdown may have happened since the post, and the event
     * is recycled even if the service throws.
     */
    private void postTouchInteractionEvent(int eventType, long eventTime) {
        handler.post(() -> {
            if (!active) return;
            AccessibilityEvent event = AccessibilityEvent.obtain(eventType);
            event.setEventTime(eventTime);
            try {
                service.onAccessibilityEvent(event);
            } finally {
                event.recycle();
            }
        });
    }

    /**
     * Remembers the first position of each pointer in the current stream. Pointer ids are stored
     * as bits of an int mask and index 32-slot arrays, so ids are expected to stay below 32.
     */
    public static final class PointerTracker {
        private static final int POINTER_ID_COUNT = 32;
        private int active;
        private final float[] startX = new float[POINTER_ID_COUNT];
        private final float[] startY = new float[POINTER_ID_COUNT];
        private long downTime = -1;

        /**
         * Starts a new stream: clears the mask, adopts the event's down time and records every
         * pointer currently present.
         */
        public void rebase(MotionEvent event) {
            active = 0;
            downTime = event.getDownTime();
            for (int i = 0; i < event.getPointerCount(); i++) {
                remember(event, i);
            }
        }

        /**
         * A movement event whose down time differs from the stored one belongs to a new stream and
         * triggers a rebase. Otherwise only pointers not yet seen are recorded, so existing start
         * points are never overwritten.
         */
        public void track(MotionEvent event) {
            switch (event.getActionMasked()) {
                case MotionEvent.ACTION_DOWN:
                    rebase(event);
                    break;
                case MotionEvent.ACTION_POINTER_DOWN:
                case MotionEvent.ACTION_POINTER_UP:
                case MotionEvent.ACTION_MOVE:
                    boolean differentGesture = downTime != event.getDownTime();
                    if (differentGesture) {
                        rebase(event);
                    } else {
                        for (int i = 0; i < event.getPointerCount(); i++) {
                            if (!isTracked(event.getPointerId(i))) {
                                remember(event, i);
                            }
                        }
                    }
                    // The lifted pointer's bit is cleared after the recording loop, so it is not
                    // re-added by the same event.
                    if (event.getActionMasked() == MotionEvent.ACTION_POINTER_UP) {
                        active &= ~(1 << event.getPointerId(event.getActionIndex()));
                    }
                    break;
                case MotionEvent.ACTION_UP:
                    reset();
                    break;
                case MotionEvent.ACTION_CANCEL:
                    reset();
                    break;
            }
        }

        public void reset() {
            active = 0;
            downTime = -1;
        }

        public boolean isTracked(int id) {
            return (active & (1 << id)) != 0;
        }

        /**
         * Untracked ids report 0, so callers comparing against start positions treat such a
         * pointer as starting at the origin.
         */
        public float getStartX(int id) {
            return isTracked(id) ? startX[id] : 0;
        }

        public float getStartY(int id) {
            return isTracked(id) ? startY[id] : 0;
        }

        private void remember(MotionEvent event, int index) {
            int id = event.getPointerId(index);
            active |= 1 << id;
            startX[id] = event.getX(index);
            startY[id] = event.getY(index);
        }

    }

    /**
     * Marks the gesture completed so a following onGestureCancelled does not start exploration,
     * then hands the event to onGesture on the handler if the monitor is still active.
     */
    private void queueGestureEvent(final AccessibilityGestureEvent gestureEvent) {
        gestureCompleted = true;
        handler.post(new Runnable() {
            @Override
            public final void run() {
                if (TouchInteractionMonitor.isActive(TouchInteractionMonitor.this)) {
                    TouchInteractionMonitor.this.dispatchGestureEvent(gestureEvent);
                }
            }
        });
    }

    /**
     * Hands a recognised gesture to the service on the handler thread. It picks the service route
     * from the snapshot of legacy swipe and scroll state and the application gesture start, then
     * for two specific ids may stash a newly focused keyboard node for a later double-tap commit.
     */
    private void dispatchGesture(final AccessibilityGestureEvent gestureEvent) {
        gestureCompleted = true;
        // The fields are copied into locals because resetState at the end of this method clears
        // them before the posted runnable runs.
        final float gestureStartY = firstTouchY;
        final int systemSwipeForGesture = legacySystemSwipeOrigin;
        final AccessiMindAccessibilityService.ApplicationGestureStart gestureStart = applicationGestureStart;
        int gestureId = gestureEvent.getGestureId();
        final boolean managedGesture = AccessibilityServiceRegistry.isScrollGesture(gestureId);
        AccessiMindAccessibilityService.LegacySwipeScrollTarget activeLegacyScrollTarget;
        // The two-finger scroll target is used only for scroll gestures and only after the two
        // fingers matched its direction.
        if (managedGesture && legacyScrollMatching) {
            activeLegacyScrollTarget = legacyScrollTarget;
        } else {
            activeLegacyScrollTarget = null;
        }
        Object gestureScrollBinding = legacyScrollTargetBinding;
        // Ownership of the target moves to the runnable: clearing the field stops resetState from
        // closing it. The runnable closes it with try-with-resources, or the check after the post
        // closes it if posting failed.
        if (activeLegacyScrollTarget != null) {
            legacyScrollTarget = null;
        }
        // For ids 3 and 4, the focus before the gesture is kept so that a change to a different
        // clickable keyboard node can be detected.
        final boolean preservePositionalFocus = gestureId == 3 || gestureId == 4;
        final FocusCommitter focusCommitter = this.gboardDoubleTap;
        long gestureGeneration;
        synchronized (focusCommitter) {
            gestureGeneration = focusCommitter.generation;
        }
        boolean posted = handler.post(() -> {
            if (activeLegacyScrollTarget != null) {
                try (activeLegacyScrollTarget) {
                    // A target is dropped without use after shutdown or after
                    // updateTalkBackGestures has replaced the binding it was captured under.
                    if (active && !legacyScrollClosed
                            && legacyScrollBinding == gestureScrollBinding) {
                        if (gestureStart == null) {
                            service.onLegacyScrollSwipe(gestureEvent,
                                    activeLegacyScrollTarget);
                        } else {
                            service.onRecognizedTouchGesture(gestureEvent, Float.NaN,
                                    0, activeLegacyScrollTarget, gestureStart);
                        }
                    }
                }
                return;
            }
            if (!active) {
                return;
            }
            AccessibilityNodeInfo positionalFocus = preservePositionalFocus
                    ? service.getFocusView()
                    : null;
            boolean handled;
            if (gestureStart != null) {
                // The first-touch Y is passed only for scroll gestures with no legacy system swipe
                // origin; otherwise NaN is passed.
                float intercept = managedGesture && systemSwipeForGesture == 0
                        ? gestureStartY : Float.NaN;
                handled = service.onRecognizedTouchGesture(gestureEvent, intercept,
                        managedGesture ? systemSwipeForGesture : 0,
                        null, gestureStart);
            } else {
                // Without an application gesture start, scroll gestures go to
                // onRecognizedTouchGesture when there is no edge origin and to onLegacySystemSwipe
                // when there is one; all other gestures go to onGesture.
                handled = managedGesture ? (systemSwipeForGesture == 0 ? service.onRecognizedTouchGesture(gestureEvent, gestureStartY) :
                        service.onLegacySystemSwipe(gestureEvent, systemSwipeForGesture))
                        :
                        service.onGesture(gestureEvent);
            }
            // The stash step follows only for ids 3 and 4, and only when the service reports the
            // gesture as handled.
            if (!preservePositionalFocus || !handled) {
                return;
            }
            AccessibilityNodeInfo afterGesture = null;
            boolean current;
            synchronized (focusCommitter) {
                current = focusCommitter.generation == gestureGeneration;
            }
            if (current) {
                AccessibilityNodeInfo resultingFocus = service.getFocusView();
                if (!FocusCommitter.isClickableGboardNode(resultingFocus)
                        || resultingFocus.equals(positionalFocus)) {
                    return;
                }
                // The candidate copy is owned here. The finally block recycles it, together with
                // the input-focus node, unless stashPending accepted both.
                AccessibilityNodeInfo candidate = AccessibilityNodeInfo.obtain(
                        resultingFocus);
                int eventDisplayId = displayId;
                boolean stashed = false;
                try {
                    boolean stillCurrent;
                    // The generation is read again just before stashing, so a change of generation
                    // while the focus was being looked up drops the candidate.
                    synchronized (focusCommitter) {
                        stillCurrent = focusCommitter.generation == gestureGeneration;
                    }
                    // A candidate is stashed only if it is a different clickable keyboard node in
                    // the focused input window of this display, keyboard touch tracking is
                    // available, and input focus is on an editable field that is not a password.
                    if (stillCurrent
                            && !candidate.equals(positionalFocus)
                            && FocusCommitter.isClickableGboardNode(candidate)
                            && service.canTrackKeyboardTouch()
                            && FocusCommitter.isInFocusedInputWindow(candidate,
                            eventDisplayId)
                            && (afterGesture = service.findFocus(
                            AccessibilityNodeInfo.FOCUS_INPUT)) != null
                            && afterGesture.isEditable()
                            && !afterGesture.isPassword()) {
                        stashed = focusCommitter.stashPending(
                                new PendingNode(candidate, afterGesture),
                                gestureGeneration);
                    }
                } finally {
                    if (!stashed) {
                        candidate.recycle();
                        if (afterGesture != null) {
                            afterGesture.recycle();
                        }
                    }
                }
            }
        });
        if (!posted && activeLegacyScrollTarget != null) {
            activeLegacyScrollTarget.close();
        }
        // Runs at once on the calling thread, ahead of the posted runnable, which is why every
        // value that runnable needs was captured above.
        resetState();
    }

    /**
     * Compares the start points recorded by the tracker for the pointers at indexes 0 and 1 with
     * their current positions, using the fixed threshold passed to the geometry check. The event
     * must hold at least two pointers.
     */
    private boolean isTwoFingerPinch(MotionEvent event) {
        int startId = event.getPointerId(0);
        int endId = event.getPointerId(1);
        float startX0 = pointerTracker.getStartX(startId);
        float startY0 = pointerTracker.getStartY(startId);
        float startX1 = pointerTracker.getStartX(endId);
        float startY1 = pointerTracker.getStartY(endId);
        float endX0 = event.getX(0);
        float endY0 = event.getY(0);
        float endX1 = event.getX(1);
        float endY1 = event.getY(1);
        return TwoFingerGeometry.isPinchGesture(startX0, startY0, startX1, startY1,
                endX0, endY0, endX1, endY1, 0.52532196f);
    }

    /**
     * Smallest distance from the point to any of the four screen edges. For example, on a
     * 1080x2400 screen, (100,1200) gives min(100, 980, 1200, 1200) = 100.
     */
    private float distanceToEdge(float x, float y) {
        int screenWidth = displayContext.getResources().getDisplayMetrics().widthPixels;
        int screenHeight = displayContext.getResources().getDisplayMetrics().heightPixels;
        float min = Math.min(x, screenWidth - x);
        return Math.min(min, Math.min(y, screenHeight - y));
    }

    /**
     * Recycles every cached copy and marks the cache stale, so the next findNodeAt reads the
     * window again.
     */
    private void recycleCachedNodes() {
        synchronized (cacheLock) {
            needsRefresh = false;
            for (AccessibilityNodeInfo node : cachedNodes) {
                if (node != null) {
                    node.recycle();
                }
            }
            cachedNodes.clear();
        }
    }

    /**
     * Returns a new copy of the smallest node whose screen bounds contain the truncated point and
     * that is focusable, clickable or a leaf; the caller must recycle it. A 1080x200 row and a
     * 200x100 button both covering the point yield the button, and on equal areas the first one
     * found is kept. It returns null when nothing matches or the window has no root.
     */
    private AccessibilityNodeInfo findNodeAt(float x, float y) {
        synchronized (cacheLock) {
            if (!needsRefresh) {
                refreshNodeCache();
            }
            AccessibilityNodeInfo best = null;
            int bestArea = Integer.MAX_VALUE;
            Rect bounds = new Rect();
            for (AccessibilityNodeInfo node : cachedNodes) {
                node.getBoundsInScreen(bounds);
                if (bounds.contains((int) x, (int) y)) {
                    int area = bounds.width() * bounds.height();
                    boolean isFocusable = Build.VERSION.SDK_INT >= Build.VERSION_CODES.P && node.isScreenReaderFocusable();
                    boolean isClickable = node.isClickable();
                    boolean isLeaf = node.getChildCount() == 0;
                    if ((isFocusable || isClickable || isLeaf) && area < bestArea) {
                        if (best != null) {
                            best.recycle();
                        }
                        best = AccessibilityNodeInfo.obtain(node);
                        bestArea = area;
                    }
                }
            }
            return best;
        }
    }

    /**
     * Depth-first walk that copies each visible node. An invisible node prunes its whole subtree,
     * and nodes already equal to a cached entry are skipped. It is called only while
     * refreshNodeCache holds cacheLock.
     */
    private void collectVisibleNodes(AccessibilityNodeInfo node) {
        if (node == null || cachedNodes.contains(node)) return;
        if (!node.isVisibleToUser()) return;
        cachedNodes.add(AccessibilityNodeInfo.obtain(node));
        int childCount = node.getChildCount();
        for (int i = 0; i < childCount; i++) {
            AccessibilityNodeInfo child = node.getChild(i);
            if (child != null) {
                collectVisibleNodes(child);
                child.recycle();
            }
        }
    }

    /**
     * Rebuilds the cache from the active window's root only. The root and every child obtained
     * during the walk are recycled after being copied.
     */
    private void refreshNodeCache() {
        synchronized (cacheLock) {
            for (AccessibilityNodeInfo node : cachedNodes) {
                if (node != null) {
                    node.recycle();
                }
            }
            cachedNodes.clear();
            AccessibilityNodeInfo root = service.getRootInActiveWindow();
            if (root != null) {
                collectVisibleNodes(root);
                root.recycle();
            }
            needsRefresh = true;
        }
    }

    /**
     * False when the monitor is inactive or the controller already reports state 2 or 4; the
     * request methods then skip their transition.
     */
    private boolean isTransitionAllowed() {
        if (!active) {
            AppLog.warn("TouchInteractionMonitor", "isStateTransitionAllowed-state is inactive.");
            return false;
        }
        int controllerState = touchController.getState();
        return controllerState != 4 && controllerState != 2;
    }

    /**
     * delegating is set before the request so that events arriving meanwhile are queued. If the
     * controller throws, it is reverted and processing continues.
     */
    private void startDelegationSafely() {
        if (!active) return;
        int controllerState = touchController.getState();
        if (controllerState == 4 || controllerState == 2) return;
        try {
            delegating = true;
            touchController.requestDelegating();
        } catch (Exception e) {
            delegating = false;
            Log.w("TouchInteractionMonitor", "Delegation request rejected", e);
        }
    }

    /**
     * Same guard and rollback as startDelegationSafely, but asks the controller to drag the given
     * pointer.
     */
    private void startDragSafely(int pointerId) {
        if (!active) return;
        int controllerState = touchController.getState();
        if (controllerState == 4 || controllerState == 2) return;
        try {
            delegating = true;
            touchController.requestDragging(pointerId);
        } catch (Exception e) {
            delegating = false;
            Log.w("TouchInteractionMonitor", "Drag request rejected", e);
        }
    }

    /**
     * Waits until both fingers have moved past the slop. They must agree on one direction that the
     * target supports, or the target is dropped. On a match it turns on legacy matching, reseeds
     * the matchers with the first finger's down, replays the stored second-finger down and then
     * releases that copy.
     */
    private void beginLegacyScrollIfSupported(MotionEvent event) {
        MotionEvent start = legacyScrollStart;
        if (legacyScrollClosed
                || legacyScrollTargetBinding != legacyScrollBinding) {
            clearLegacyScrollTarget();
            return;
        }
        int startDirection = legacyScrollDirection(start, event, 0);
        int endDirection = legacyScrollDirection(start, event, 1);
        // An undecided direction returns without clearing, so the next two-finger move tries
        // again.
        if (startDirection == 0 || endDirection == 0) return;
        if (startDirection != endDirection
                || !legacyScrollTarget.supports(startDirection)) {
            clearLegacyScrollTarget();
            return;
        }
        legacyScrollMatching = true;
        feedbackController.setLegacySystemSwipeMatching(true);
        seedMultiFingerMatchers(start);
        feedbackController.processEvent(gestureSession, start);
        clearLegacyScrollStart();
    }

    private void clearLegacyScrollStart() {
        MotionEvent start = legacyScrollStart;
        if (start == null) return;
        start.recycle();
        legacyScrollStart = null;
    }

    /**
     * Releases the stored start, the binding and the target. Legacy matching is switched off in
     * the manifold only outside the TalkBack gesture scheme.
     */
    private void clearLegacyScrollTarget() {
        clearLegacyScrollStart();
        legacyScrollTargetBinding = null;
        if (legacyScrollTarget != null) {
            legacyScrollTarget.close();
            legacyScrollTarget = null;
        }
        if (legacyScrollMatching) {
            legacyScrollMatching = false;
            if (!service.isTalkBackGestureScheme()) {
                feedbackController.setLegacySystemSwipeMatching(false);
            }
        }
    }

    /**
     * Legacy matching stays on in the manifold when the TalkBack scheme is active, for the same
     * reason as in clearLegacyScrollTarget.
     */
    private void clearLegacySystemSwipe() {
        if (legacySystemSwipeOrigin == 0) return;
        legacySystemSwipeOrigin = 0;
        if (!service.isTalkBackGestureScheme()) {
            feedbackController.setLegacySystemSwipeMatching(false);
        }
    }

    private void clearPendingMotionEvents() {
        MotionEvent event;
        while ((event = pendingEvents.poll()) != null) {
            event.recycle();
        }
    }

    /**
     * Releases everything this monitor owns: the scroll target, the explorer, the pending
     * double-tap node, both timers, the queued events, the cached nodes and the hovered node. It
     * then notifies the listener and unregisters from the display context.
     */
    private void disposeTouchMonitor() {
        clearLegacyScrollTarget();
        stopTouchTargetExploration();
        gboardDoubleTap.setPending(null);
        timeoutTask.cancel();
        handler.removeCallbacks(exploreTimeout);
        if (pendingStateRunnable != null) {
            handler.removeCallbacks(pendingStateRunnable);
        }
        delegating = false;
        clearPendingMotionEvents();
        recycleCachedNodes();
        if (hoveredNode != null) {
            hoveredNode.recycle();
            hoveredNode = null;
        }
        explorationListener.onDispose();
        displayContext.unregisterComponentCallbacks(this);
    }

    /**
     * The field is cleared before the explorer's hover state is released, so a re-entrant call
     * finds nothing to stop.
     */
    private void stopTouchTargetExploration() {
        TouchTargetTracker explorer = touchTargetExplorer;
        touchTargetExplorer = null;
        if (explorer == null) return;
        if (explorer.hoveredNode != null) {
            explorer.hoveredNode.recycle();
        }
        explorer.hoveredNode = null;
        explorer.systemUiTouched = false;
        explorer.hoverTrap = false;
    }

    /**
     * Builds a one-pointer ACTION_DOWN from the pointer that did not cause this event, at this
     * event's time. For a POINTER_DOWN with action index 1 it seeds index 0, the first finger. The
     * synthetic event is always recycled.
     */
    private void seedMultiFingerMatchers(MotionEvent event) {
        int sourcePointerIndex = event.getActionIndex() == 0 ? 1 : 0;
        MotionEvent.PointerProperties[] properties = new MotionEvent.PointerProperties[1];
        properties[0] = new MotionEvent.PointerProperties();
        MotionEvent.PointerCoords[] coords = new MotionEvent.PointerCoords[1];
        coords[0] = new MotionEvent.PointerCoords();
        event.getPointerProperties(sourcePointerIndex, properties[0]);
        event.getPointerCoords(sourcePointerIndex, coords[0]);
        long eventTime = event.getEventTime();
        MotionEvent seedEvent = MotionEvent.obtain(eventTime, eventTime,
                MotionEvent.ACTION_DOWN, 1, properties, coords,
                event.getMetaState(), event.getButtonState(),
                event.getXPrecision(), event.getYPrecision(),
                event.getDeviceId(), event.getEdgeFlags(),
                event.getSource(), event.getFlags());
        try {
            // Reset the matchers, then feed them a single-finger down for the other pointer.
            feedbackController.reset();
            feedbackController.processEvent(gestureSession, seedEvent);
        } finally {
            seedEvent.recycle();
        }
    }

    /**
     * Starts the node-level explorer only in controller state 1 and when none of the service's
     * tap, up-tap, auto-read or selection modes are on. An existing explorer is reused. It returns
     * true only when the first hit test found a target, in which case any pending double-tap node
     * is discarded.
     */
    private boolean startTouchTargetExploration() {
        if (display == null
                || touchController.getState() != 1
                || service.isTapMode()
                || service.isUpTap()
                || service.isAutoReadEnabled()
                || service.isSelectionMode()) {
            return false;
        }
        if (touchTargetExplorer != null) return true;
        TouchTargetTracker explorer = new TouchTargetTracker(service, display,
                !singleFingerDown);
        int pointerX = (int) explorationX;
        int pointerY = (int) explorationY;
        long now = SystemClock.uptimeMillis();
        boolean target;
        // A positive result less than 32 ms old is reused instead of hit-testing again.
        if (explorer.lastResult && now - explorer.lastEvent < 32) {
            target = true;
        } else {
            explorer.lastEvent = now;
            try {
                target = explorer.onTouchAt(pointerX, pointerY);
            } catch (RuntimeException e) {
                target = false;
            }
        }
        if (target) {
            gboardDoubleTap.setPending(null);
            touchTargetExplorer = explorer;
            return true;
        }
        // A failed start releases the explorer's hover state so nothing is held.
        if (explorer.hoveredNode != null) {
            explorer.hoveredNode.recycle();
        }
        explorer.hoveredNode = null;
        explorer.systemUiTouched = false;
        explorer.hoverTrap = false;
        return false;
    }

    /**
     * True only when every pointer started within edgeMarginPx of the bottom. For example, with
     * height 2400 and a 39 px margin, every start Y must be at least 2361. An untracked pointer
     * counts as starting at 0 and fails.
     */
    private boolean isNearBottomEdge(MotionEvent event) {
        int screenHeight = displayContext.getResources()
                .getDisplayMetrics().heightPixels;
        for (int index = 0; index < event.getPointerCount(); index++) {
            float startY = pointerTracker.getStartY(event.getPointerId(index));
            if (startY < screenHeight - edgeMarginPx) return false;
        }
        return true;
    }

    private void computeDraggingPointerId(MotionEvent event) {
        // Keep the dragging pointer while it is still part of the event;
        // otherwise pick the pointer closer to a screen edge.
        if (draggingPointerId != -1
                && event.findPointerIndex(draggingPointerId) >= 0) {
            return;
        }
        AppLog.debug("TouchInteractionMonitor", "computeDraggingPointerIdIfNeeded/MotionEvent:%s", event);
        float x0 = event.getX(0);
        float y0 = event.getY(0);
        int pointerId0 = event.getPointerId(0);

        float x1 = event.getX(1);
        float y1 = event.getY(1);
        int pointerId1 = event.getPointerId(1);
        float distToEdge0 = distanceToEdge(x0, y0);
        float distToEdge1 = distanceToEdge(x1, y1);

        // Ties go to pointer 1. For example, pointer 0 at (540,1200) is 540 px from the nearest
        // edge and pointer 1 at (50,1200) is 50 px away, so pointer 1 drags.
        draggingPointerId = distToEdge0 >= distToEdge1 ? pointerId1 : pointerId0;
        if (draggingPointerId < 0) {
            AppLog.error("TouchInteractionMonitor", "computeDraggingPointerIdIfNeeded: incorrect dragging pointer of event:%s", event);
        }
    }

    /**
     * Only a density change rebuilds the display context. touchSlop and edgeMarginPx are final and
     * keep the values computed at construction.
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        if (newConfig.densityDpi != densityDpi) {
            displayContext.unregisterComponentCallbacks(this);
            displayContext = service.createDisplayContext(display);
            displayContext.registerComponentCallbacks(this);
            densityDpi = newConfig.densityDpi;
            feedbackController.setContext(displayContext);
        }
    }

    @Override
    public void onLowMemory() {
    }

    public void onMotionEvent(MotionEvent event) {
        if (!active) {
            return;
        }
        if (event == null) {
            AppLog.error("TouchInteractionMonitor", "Event is null.");
            return;
        }
        // While a transition request is outstanding, copies are queued and replayed or dropped by
        // onStateChanged.
        if (delegating) {
            pendingEvents.add(MotionEvent.obtain(event));
            return;
        }
        final int action = event.getActionMasked();
        final long timestamp = event.getEventTime();
        if (action == MotionEvent.ACTION_CANCEL
                || action == MotionEvent.ACTION_POINTER_DOWN) {
            gboardDoubleTap.setPending(null);
        }
        // && binds tighter than ||, so the scroll target is cleared on DOWN, on CANCEL, or on a
        // POINTER_DOWN that brings more than two fingers.
        if (action == MotionEvent.ACTION_DOWN
                || action == MotionEvent.ACTION_CANCEL
                || action == MotionEvent.ACTION_POINTER_DOWN
                && event.getPointerCount() > 2) {
            clearLegacyScrollTarget();
        }
        // A new stream resets multi-finger tracking and records the first touch, which the edge
        // and scroll decisions use later.
        if (action == MotionEvent.ACTION_DOWN) {
            multiFingerInteraction = false;
            peakPointerCount = 1;
            firstTouchX = event.getX();
            firstTouchY = event.getY();
            applicationGestureStart = service.captureApplicationGestureStart(displayId);
        }
        if (action == MotionEvent.ACTION_CANCEL) {
            applicationGestureStart = null;
        }
        if (action == MotionEvent.ACTION_POINTER_DOWN) {
            multiFingerInteraction = true;
            peakPointerCount = Math.max(peakPointerCount, event.getPointerCount());
        }
        singleFingerDown = event.getPointerCount() == 1
                && (action == MotionEvent.ACTION_DOWN
                || action == MotionEvent.ACTION_MOVE);
        if (singleFingerDown) {
            explorationX = event.getX();
            explorationY = event.getY();
        }
        // Computed before the explorer may be stopped below, so a second finger that stops the
        // explorer still reseeds the matchers.
        boolean explorerResetByMultiTouch = touchTargetExplorer != null
                && action == MotionEvent.ACTION_POINTER_DOWN;
        if (touchTargetExplorer != null) {
            // Single-finger moves are hit-tested by the explorer, throttled to one lookup per 32
            // ms, and a positive result consumes the event completely.
            if (action == MotionEvent.ACTION_MOVE
                    && singleFingerDown) {
                int moveX = (int) explorationX;
                int moveY = (int) explorationY;
                long moveTime = SystemClock.uptimeMillis();
                boolean moveResult;
                if (touchTargetExplorer.lastResult
                        && moveTime - touchTargetExplorer.lastEvent < 32) {
                    moveResult = true;
                } else {
                    touchTargetExplorer.lastEvent = moveTime;
                    try {
                        moveResult = touchTargetExplorer.onTouchAt(moveX, moveY);
                    } catch (RuntimeException e) {
                        moveResult = false;
                    }
                }
                if (moveResult) return;
            }
            // A one-finger lift with no second finger in the stream may press a system navigation
            // button on the default display. If the hover trap holds and the lift is inside the
            // hovered node, that node is handed to the double-tap committer, and clearing the
            // explorer's reference stops it from being recycled.
            if (action == MotionEvent.ACTION_UP
                    && event.getPointerCount() == 1
                    && !multiFingerInteraction) {
                int tapX = (int) event.getX();
                int tapY = (int) event.getY();
                TouchTargetTracker explorer = touchTargetExplorer;
                if (explorer.displayId == Display.DEFAULT_DISPLAY
                        && explorer.systemUiTouched
                        && explorer.hoveredNode != null) {
                    explorer.service.activateExploredNavigationButton(
                            explorer.hoveredNode, tapX, tapY);
                }
                AccessibilityNodeInfo exploredNode = null;
                if (explorer.hoverTrap && explorer.hoveredNode != null) {
                    Rect nodeBounds = new Rect();
                    explorer.hoveredNode.getBoundsInScreen(nodeBounds);
                    if (nodeBounds.contains(tapX, tapY)) {
                        exploredNode = explorer.hoveredNode;
                        explorer.hoveredNode = null;
                        explorer.hoverTrap = false;
                    }
                }
                gboardDoubleTap.setPending(exploredNode);
            }
            stopTouchTargetExploration();
            // After the explorer stops, a second finger cancels the timers and rebases the
            // tracker, then falls through to matching. Lift and cancel end here. Any other
            // non-down event falls back to controller exploration.
            if (explorerResetByMultiTouch) {
                timeoutTask.cancel();
                handler.removeCallbacks(exploreTimeout);
                pointerTracker.rebase(event);
            } else if (action != MotionEvent.ACTION_DOWN) {
                if (action == MotionEvent.ACTION_UP
                        || action == MotionEvent.ACTION_CANCEL) {
                    return;
                }
                requestTouchExploration();
                return;
            }
        }
        if (action == MotionEvent.ACTION_DOWN) {
            hoverX = event.getX();
            hoverY = event.getY();
            gestureCompleted = false;
            explorationRequested = false;
            // After a dispatched gesture, lastGestureTime is pushed 500 ms ahead, which lengthens
            // the quiet period. For example, a request 100 ms after this down sees -400 ms elapsed
            // and waits 310 + 400 = 710 ms.
            if (gesturePending) {
                lastGestureTime = SystemClock.uptimeMillis() + 500;
            }
            downTime = SystemClock.uptimeMillis();
            // Touches aimed at the custom gesture capture canvas delegate the whole stream and
            // skip all further processing.
            if (CustomGestureCaptureOverlay.shouldDelegateTouchToCaptureCanvas(event)) {
                startDelegationSafely();
                return;
            }
            if (service.isUseNavigationGesture()) {
                int width = service.getNavigationGestureWidth();
                float x = event.getRawX();
                float y = event.getRawY();
                // The edge flag changes only when the touch is outside the top and bottom bands.
                // For example, with width 40 and height 2400: y 1000 with x 20 sets true, y 1000
                // with x 500 sets false, and y 10 leaves the previous value.
                if (!(y < width) && !(y > service.getHeight() - width)) {
                    if (!(x < width) && !(x > service.getWidth() - width)) {
                        service.setInEdgeGesture(false);
                    } else {
                        service.setInEdgeGesture(true);
                    }
                }
            }
            service.setNoTouch(false);
            handler.removeCallbacks(exploreTimeout);
            // Start and end touch-interaction events are posted only while gesture detection is
            // active.
            if (gestureDetecting) {
                postTouchInteractionEvent(AccessibilityEvent.TYPE_TOUCH_INTERACTION_START, timestamp);
            }
        }
        if ((action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) && gestureDetecting) {
            postTouchInteractionEvent(AccessibilityEvent.TYPE_TOUCH_INTERACTION_END, timestamp);
        }

        if (action == MotionEvent.ACTION_POINTER_DOWN) {
            gestureWindowOpen = false;
        }

        // Hover focus follows the finger only after exploration was requested, and not during
        // multi-finger streams in the TalkBack scheme.
        if (action == MotionEvent.ACTION_MOVE && explorationRequested && (!multiFingerInteraction || !service.isTalkBackGestureScheme())) {
            updateHoverNode(event);
        }
        // The tracker is updated before the transitions and matchers below, so they read this
        // event's start points.
        pointerTracker.track(event);
        // The first down moves the local state to 1 before the controller reports it, so this
        // event reaches the matchers and opens a session.
        if (currentState == 0 && (action == MotionEvent.ACTION_DOWN || action == MotionEvent.ACTION_POINTER_DOWN)) {
            previousState = currentState;
            currentState = 1;
            needsTouchBinding = true;
        }
        boolean appGestureMode = service.isTalkBackGestureScheme();
        // Outside the TalkBack scheme, a custom gesture hook that consumes the event ends the
        // stream as completed and resets per-stream state.
        if (!appGestureMode && CustomGestureManager.onTouchMonitorPreManifold(
                service, event, currentState, explorationRequested, gestureCompleted)) {
            gestureCompleted = true;
            resetState();
            return;
        }
        // While the custom gesture mode is locked, the timer and matchers are cleared and the
        // event goes no further.
        if (!appGestureMode && CustomGestureManager.isCustomGestureModeLocked(service)) {
            timeoutTask.cancel();
            if (feedbackController != null) {
                feedbackController.reset();
            }
            return;
        }
        if (!appGestureMode && CustomGestureManager.consumeDeferredTouchExplorationOnMove(service)) {
            postStateEvent("DeferredTouchExplorationOnMove");
            return;
        }
        // On the second finger of a stream that never had more, with matching enabled and system
        // swipes suppressed, either start a legacy system swipe from the reported edge or look for
        // a scroll target between the two fingers.
        if (!appGestureMode && currentState == 1
                && action == MotionEvent.ACTION_POINTER_DOWN
                && event.getPointerCount() == 2
                && feedbackController.isEnabled()
                && feedbackController.isSystemSwipeSuppressed()
                && peakPointerCount == 2) {
            int edge = service.legacySystemSwipeOrigin(displayId,
                    firstTouchY, event.getY(event.getActionIndex()));
            if (edge != 0) {
                legacySystemSwipeOrigin = edge;
                feedbackController.setLegacySystemSwipeMatching(true);
                // Reusing this flag makes the matchers below be reseeded from the first finger.
                explorerResetByMultiTouch = true;
            } else if (!legacyScrollClosed
                    && Float.isFinite(firstTouchX)
                    && Float.isFinite(firstTouchY)
                    && event.isFromSource(InputDevice.SOURCE_TOUCHSCREEN)) {
                int followerIndex = event.getActionIndex();
                legacyScrollTargetBinding = legacyScrollBinding;
                legacyScrollTarget = service.legacySwipeScrollTarget(
                        displayId, (int) firstTouchX, (int) firstTouchY,
                        (int) event.getX(followerIndex),
                        (int) event.getY(followerIndex));
                if (legacyScrollTarget != null) {
                    // The second-finger down is kept so it can be replayed once both fingers agree
                    // on a direction.
                    legacyScrollStart = MotionEvent.obtainNoHistory(event);
                }
            }
        } else if (action == MotionEvent.ACTION_POINTER_DOWN
                || action == MotionEvent.ACTION_CANCEL) {
            // Any other extra finger, or a cancel, ends a legacy system swipe.
            clearLegacySystemSwipe();
        }
        // With a pending scroll target, two-finger moves try to confirm it, and any lift abandons
        // it.
        if (legacyScrollStart != null) {
            if (action == MotionEvent.ACTION_MOVE
                    && event.getPointerCount() == 2) {
                beginLegacyScrollIfSupported(event);
            } else if (action == MotionEvent.ACTION_POINTER_UP
                    || action == MotionEvent.ACTION_UP) {
                clearLegacyScrollTarget();
            }
        }
        // Matching runs only in local states 1 and 2, and a session is opened on the first down
        // when one is still needed.
        if (isMultiFingerCapable()) {
            if (needsTouchBinding && action == MotionEvent.ACTION_DOWN) {
                gestureSession = GestureSessionRegistry.getInstance().startSession(displayId, event);
                needsTouchBinding = false;
            }
            if (explorerResetByMultiTouch) {
                seedMultiFingerMatchers(event);
            }
            feedbackController.processEvent(gestureSession, event);
        }
        if (!appGestureMode && CustomGestureManager.onTouchMonitorPostManifold(
                service, event, currentState, explorationRequested, gestureCompleted)) {
            gestureCompleted = true;
            resetState();
            return;
        }
        // Once gesture detection has begun, the per-state handlers are skipped so the stream
        // cannot be turned into a drag or delegation.
        if (!gestureDetecting) {
            if (currentState == 1) {
                handleTouchInteracting(event);
            } else if (currentState == 3) {
                handleDragging(event);
            }
        }
    }

    /**
     * Clears all per-stream state except currentState: legacy swipe and scroll, explorer,
     * detection and delegation flags, matchers, tracker, timer and queued events. It also refills
     * the pending gesture ids, reopens the gesture window and ends any open session.
     */
    private void resetState() {
        applicationGestureStart = null;
        clearLegacySystemSwipe();
        clearLegacyScrollTarget();
        stopTouchTargetExploration();
        this.gestureDetecting = false;
        this.delegating = false;
        feedbackController.reset();
        pointerTracker.reset();
        timeoutTask.cancel();
        clearPendingMotionEvents();
        pendingGestureIds.addAll(PENDING_GESTURE_IDS);
        gestureWindowOpen = true;
        needsTouchBinding = false;
        if (gestureSession != null) {
            GestureSessionRegistry.getInstance().endSession(gestureSession);
            gestureSession = null;
        }
        for (GestureMatcher matcher : feedbackController.getActiveMatchers()) {
            if (matcher != null) {
                matcher.reset();
            }
        }
    }

    /**
     * Only moves with a chosen dragging pointer count. Two fingers that stop pinching delegate,
     * and three or more delegate unless matching is enabled.
     */
    public void handleDragging(MotionEvent event) {
        if (event.getActionMasked() != MotionEvent.ACTION_MOVE) return;
        if (draggingPointerId == -1) return;

        int pointerCount = event.getPointerCount();
        switch (pointerCount) {
            case 1:
                return;
            case 2:
                if (isTwoFingerPinch(event)) return;
                requestDelegating("handleMotionEventStateDragging-2-points");
                return;
            default:
                if (feedbackController.isEnabled()) return;
                requestDelegating("handleMotionEventStateDragging-3-points");
        }
    }

    /**
     * Handles local state 1. A down starts the exploration timer. Two-finger moves choose between
     * dragging a pinch and delegating. Three fingers that all started at the bottom edge delegate.
     */
    public void handleTouchInteracting(MotionEvent event) {
        int action = event.getActionMasked();
        switch (action) {
            case MotionEvent.ACTION_DOWN:
                if (service.isInGestureDetectionPassthroughRegion((int) event.getRawX(), (int) event.getRawY())) {
                    service.setNoTouch(false);
                    postStateEvent("isInGestureDetectionPassthroughRegion");
                }
                // The return value is not used here; the call records the raw down position and
                // time.
                isHoldingTouch(event);
                if (needsTouchBinding) {
                    gestureSession = GestureSessionRegistry.getInstance().startSession(displayId, event);
                    needsTouchBinding = false;
                }
                if (timeoutTask.isScheduled()) timeoutTask.cancel();
                timeoutTask.schedule();
                touchStarted = true;
                return;
            case MotionEvent.ACTION_MOVE:
                touchStarted = false;
                int pointerCount = event.getPointerCount();
                // While a legacy swipe or scroll is matching, moves must not trigger a drag or
                // delegation.
                if (legacySystemSwipeOrigin != 0 || legacyScrollMatching) {
                    return;
                }
                if (service.isTalkBackGestureScheme() && multiFingerInteraction) {
                    return;
                }
                switch (pointerCount) {
                    case 2:
                        // With system swipes suppressed, every pointer must pass the slop before
                        // deciding. For example, with a 24 px slop, a pointer that moved 20 px
                        // makes this move return and wait for the next one.
                        if (feedbackController.isSystemSwipeSuppressed()) {
                            for (int index = 0; index < event.getPointerCount(); index++) {
                                int id = event.getPointerId(index);
                                if (!pointerTracker.isTracked(id)) {
                                    AppLog.error("TouchInteractionMonitor", "Invalid pointer id: %d", id);
                                    return;
                                }
                                double movedDistance = Math.hypot(
                                        pointerTracker.getStartX(id) - event.getX(index),
                                        pointerTracker.getStartY(id) - event.getY(index));
                                if (movedDistance < touchSlop) return;
                            }
                        }
                        if (isTwoFingerPinch(event)) {
                            computeDraggingPointerId(event);
                            requestDragging(draggingPointerId, "handleMotionEventStateTouchInteracting");
                            return;
                        }
                        requestDelegating("handleMotionEventStateTouchInteracting-2-points");
                        return;
                    case 3:
                        if (isNearBottomEdge(event)) {
                            requestDelegating("handleMotionEventStateTouchInteracting-3-points");
                            return;
                        }
                        return;
                    default:
                        return;
                }
            // A second finger cancels the exploration timer, then falls into the lift case to
            // clear touchStarted.
            case MotionEvent.ACTION_POINTER_DOWN:
                timeoutTask.cancel();
            case MotionEvent.ACTION_UP:
                touchStarted = false;
                return;
        }
    }

    /**
     * Returns true for a move more than 100 ms after its down. For example, a down at 1000 ms and
     * a move at 1150 ms give 150, so the result is true. A down only records position and time and
     * returns false.
     */
    public boolean isHoldingTouch(MotionEvent event) {
        if (gestureDetecting) {
            return false;
        }
        int action = event.getAction();
        if (action == MotionEvent.ACTION_DOWN) {
            this.rawDownX = event.getRawX();
            this.rawDownY = event.getRawY();
            this.downEventTime = event.getEventTime();
            pendingFirstTouch = true;
            return false;
        } else if (action == MotionEvent.ACTION_MOVE) {
            long duration = event.getEventTime() - downEventTime;
            float x = event.getRawX();
            float y = event.getRawY();
            if (duration > 0) {
                Math.hypot(x - rawDownX, y - rawDownY);
                long downTimeDelta = event.getEventTime() - event.getDownTime();
                if (downTimeDelta > 100) {
                    return true;
                }
            }
            return false;
        }
        return false;
    }

    public void dispatchGestureEvent(AccessibilityGestureEvent event) {
        service.onGesture(event);
    }

    public void recordMonitorThread() {
        monitorThread = Thread.currentThread();
    }

    /**
     * Drops a pending explore retry. Unless the gesture already completed, it asks for exploration
     * through handleStateEvent.
     */
    public void onGestureCancelled() {
        if (exploreTimeout != null && handler.hasCallbacks(exploreTimeout)) {
            handler.removeCallbacks(exploreTimeout);
        }
        if (gestureCompleted) {
            return;
        }
        handleStateEvent("onGestureCancelled", 0L);
    }

    public void handleStateEvent(String caller, long sourceEventTime) {
        // Only these two callers count as exploration triggers, which allows the node-level
        // explorer to be tried first.
        boolean isExplore = "onGestureCompleted".equals(caller) ||
                "RequestTouchExplorationDelayed".equals(caller);
        // && binds tighter than ||: a multi-finger stream blocks the transition for exploration
        // triggers, in the TalkBack scheme or during legacy swipes, and the custom gesture manager
        // can block any caller.
        if (multiFingerInteraction && (isExplore || service.isTalkBackGestureScheme()
                || legacySystemSwipeOrigin != 0 || legacyScrollMatching)
                || CustomGestureManager.shouldSuppressMonitorTransition(service, caller)) {
            return;
        }
        if (this.exploreTimeout != null) {
            this.handler.removeCallbacks(this.exploreTimeout);
        }
        if (feedbackController != null) {
            for (GestureMatcher matcher : feedbackController.getActiveMatchers()) {
                if (matcher != null) {
                    matcher.reset();
                }
            }
            feedbackController.reset();
        }
        // In the deferral path the controller is not asked to explore. The node at the last hover
        // point is looked up in a freshly rebuilt cache and becomes the hovered node, whose copy
        // this class then owns.
        if (CustomGestureManager.shouldDeferOsTouchExploration(service, caller)) {
            service.setNoTouch(false);
            recycleCachedNodes();
            AccessibilityNodeInfo node = findNodeAt(this.hoverX, this.hoverY);
            if (node == null) {
                return;
            }
            if (node.equals(this.hoveredNode)) {
                node.recycle();
                return;
            }
            if (this.hoveredNode != null) {
                this.hoveredNode.performAction(AccessibilityNodeInfo.ACTION_CLEAR_ACCESSIBILITY_FOCUS);
                this.hoveredNode.recycle();
            }
            this.hoveredNode = node;
            this.service.onHoverEnter(node);
            return;
        }
        if (sourceEventTime != 0L) {
            markEventTime(sourceEventTime);
        }
        try {
            // The transition happens only when allowed. Exploration triggers try the node-level
            // explorer first and fall back to controller exploration.
            if (isTransitionAllowed()) {
                logState(TouchInteractionController.STATE_TOUCH_EXPLORING, caller);
                explorationListener.onExplorationRequested();
                BackCompat.prepareTouchExploration(touchController);
                service.setNoTouch(false);
                if (!isExplore || !startTouchTargetExploration()) {
                    requestTouchExploration();
                }
            }
        } catch (Exception e) {
            (asyncDispatch ? attachStateInfoVerbose(e) : attachStateInfo(e)).printStackTrace();
        }
    }

    /**
     * Moves hover focus to the node under the event. It returns false only for actions other than
     * down and move, and clears accessibility focus on the previous node before replacing it.
     */
    public boolean updateHoverNode(MotionEvent event) {
        int action = event.getActionMasked();
        if (action != MotionEvent.ACTION_DOWN && action != MotionEvent.ACTION_MOVE) {
            return false;
        }
        float x = event.getX();
        float y = event.getY();
        hoverX = x;
        hoverY = y;
        AccessibilityNodeInfo node = findNodeAt(x, y);
        if (node == null) {
            return true;
        }
        if (node.equals(this.hoveredNode)) {
            node.recycle();
            return true;
        }
        if (this.hoveredNode != null) {
            this.hoveredNode.performAction(AccessibilityNodeInfo.ACTION_CLEAR_ACCESSIBILITY_FOCUS);
            this.hoveredNode.recycle();
        }
        this.hoveredNode = node;
        service.onHoverEnter(node);
        return true;
    }

    @Override
    public void onGestureCompleted(AccessibilityGestureEvent event) {
        if (CustomGestureManager.rotorOwnsInteraction(service)) {
            return;
        }
        AppLog.debug("TouchInteractionMonitor", "TalkBack gesture id:%s detected", event.getGestureId());
        gestureWindowOpen = false;
        int state = currentState;
        // && binds tighter than ||: the gesture is dropped in states 3 or 4, in state 0 right
        // after 3, or whenever the previous state was 4.
        if (state == 3 || state == 4 || state == 0 && previousState == 3 || previousState == 4) {
            AppLog.warn("TouchInteractionMonitor", "Gesture %s dropped in state %s , previous state %s", event,
                    TouchInteractionController.stateToString(state),
                    TouchInteractionController.stateToString(previousState));
            return;
        }
        int gestureId = event.getGestureId();
        // Any positive id other than 17 discards a pending double-tap node.
        if (gestureId > 0 && gestureId != 17) {
            gboardDoubleTap.setPending(null);
        }
        boolean appGestureMode = service != null && service.isTalkBackGestureScheme();
        // In the TalkBack scheme, gestures from streams that reached three or more fingers are
        // dropped when their id is 1–21, 25–28, 40, 43, -3, -8 or 63; every other case is handled
        // below.
        if (peakPointerCount < 3 || !appGestureMode || (gestureId <= 0 || gestureId > 21)
                && (gestureId < 25 || gestureId > 28) && gestureId != 40 && gestureId != 43 && gestureId != -3
                && gestureId != -8 && gestureId != 63) {
            isSystemGesture = gestureId == 1 || gestureId == 2 || gestureId == 3 || gestureId == 4
                    || (gestureId >= 25 && gestureId <= 40);
            // Ids -6 and -7 ask for exploration instead of dispatching.
            if (gestureId == -6 || gestureId == -7) {
                timeoutTask.cancel();
                postStateEvent("onGestureCompleted");
                timeoutTask.remainingMillis();
                return;
            }
            GestureSessionRegistry.getInstance().recordGesture(gestureSession, gestureId);
            // Id 17 clicks the focused node with range activation allowed, unless single taps are
            // deferred, in which case it is dispatched.
            if (gestureId == 17) {
                if (deferSingleTap) {
                    dispatchGesture(event);
                    return;
                }
                performFocusedClick(true);
                return;
            }
            if (gestureId == 19) {
                if (appGestureMode) {
                    dispatchGesture(event);
                    return;
                }
                // Id 19 clicks without range activation only when matching is off and neither the
                // scheme nor the application assigns the gesture; otherwise it is dispatched.
                if (!feedbackController.isEnabled() && !service.hasGestureSchemeAssignment(gestureId)
                        && !service.hasApplicationGestureAssignment(applicationGestureStart, gestureId)) {
                    performFocusedClick(false);
                    return;
                }
                dispatchGesture(event);
                return;
            }
            if (gestureId == 18) {
                touchController.performLongClickAndStartDrag();
                return;
            }
            AccessibilityGestureEvent syntheticEvent;
            if (gestureId == -3) {
                GestureHooks.beforeSyntheticGesture();
                syntheticEvent = BackCompat.createPrimarySyntheticGesture(displayId, new ArrayList<>());
            } else {
                // Ordinary ids are dispatched and their time recorded, which delays the next
                // exploration request.
                if (gestureId != -8) {
                    dispatchGesture(event);
                    lastGestureTime = SystemClock.uptimeMillis();
                    gesturePending = true;
                    return;
                }
                GestureHooks.beforeSyntheticGesture();
                syntheticEvent = BackCompat.createSecondarySyntheticGesture(displayId, new ArrayList<>());
            }
            // Synthetic gestures go straight to onGesture, and a new session is opened without a
            // down event.
            queueGestureEvent(syntheticEvent);
            gestureSession = GestureSessionRegistry.getInstance().startSession(displayId, null);
        }
    }

    @Override
    public void onGestureStarted(int gestureId) {
        isSystemGesture = false;
        if (pendingGestureIds.remove(Integer.valueOf(gestureId)) && gestureWindowOpen && pendingGestureIds.isEmpty()) {
            if (currentState == 1) {
                gestureWindowOpen = false;
                handler.post(new Runnable() {
                    @Override
                    public final void run() {
                        TouchInteractionMonitor.this.onGestureCancelled();
                    }
                });
            }
        }
    }

    @Override
    public void onGestureEnded(int gestureId) {
        if (gestureDetecting) return;
        gestureDetecting = true;
        timeoutTask.cancel();
        service.onGestureDetectionStarted();
    }

    @Override
    public void onGestureCancelled(int gestureId) {
        if (gestureId != 17) {
            return;
        }
        if (timeoutTask.isScheduled() && !explorationPaused) {
            int remaining = timeoutTask.remainingMillis();
            timeoutTask.cancel();
            timeoutTask.scheduleWithOffset(remaining);
        }
    }

    /**
     * Single delayed runnable on the monitor's handler that turns a held touch into an exploration
     * request.
     */
    public class ExplorationTimer implements Runnable {
        private int timeoutMillis;
        private int delayMillis;
        /**
         * Time of the last scheduling, against which remainingMillis measures elapsed time.
         */
        private long lastFireTime;
        TimeoutMode mode;

        public ExplorationTimer(int timeout) {
            this.timeoutMillis = timeout;
        }

        public void cancel() {
            getHandler(TouchInteractionMonitor.this).removeCallbacks(this);
        }

        public boolean isScheduled() {
            return getHandler(TouchInteractionMonitor.this).hasCallbacks(this);
        }

        @Override
        public void run() {
            // When fired off the monitor thread, the work is re-posted to the executor so the
            // state request runs where transitions are issued.
            if (TouchInteractionMonitor.isAsyncDispatchEnabled(TouchInteractionMonitor.this)
                    && TouchInteractionMonitor.getMonitorThread(TouchInteractionMonitor.this) != null
                    && !TouchInteractionMonitor.getMonitorThread(TouchInteractionMonitor.this).equals(Thread.currentThread())) {
                TouchInteractionMonitor.getExecutor(TouchInteractionMonitor.this).execute(new Runnable() {
                    @Override
                    public final void run() {
                        ExplorationTimer.this.fire();
                    }
                });
            } else {
                fire();
            }
            SystemClock.uptimeMillis();
        }

        public void fire() {
            TouchInteractionMonitor.this.handleStateEvent("RequestTouchExplorationDelayed", 0L);
        }

        public void schedule() {
            scheduleWithOffset(0);
        }

        public void scheduleWithOffset(int alreadyElapsed) {
            lastFireTime = SystemClock.uptimeMillis();
            // With either API 33 flag on, a paused exploration picks IME and otherwise NON_IME,
            // falling back to LEGACY when the needed flag is off. Both flags are true from API 33,
            // so LEGACY with the double-tap timeout applies only below that.
            TimeoutMode timeoutMode = (TouchInteractionMonitor.this.imeTouchEnabled || TouchInteractionMonitor.this.nonImeTouchEnabled)
                    ? (TouchInteractionMonitor.this.explorationPaused
                            ? (TouchInteractionMonitor.this.imeTouchEnabled ? TimeoutMode.IME : TimeoutMode.LEGACY)
                            : (TouchInteractionMonitor.this.nonImeTouchEnabled ? TimeoutMode.NON_IME : TimeoutMode.LEGACY))
                    : TimeoutMode.LEGACY;
            mode = timeoutMode;
            switch (TimeoutModeMap.timeoutModeOrdinals[timeoutMode.ordinal()]) {
                case 1 -> delayMillis = timeoutMillis;
                case 2 -> delayMillis = TouchInteractionMonitor.getImeTimeout(TouchInteractionMonitor.this);
                default -> delayMillis = TouchInteractionMonitor.getNonImeTimeout(TouchInteractionMonitor.this);
            }
            // With an offset, the delay becomes the base timeout minus the mode delay plus the
            // offset, floored at 100 ms. For example, base 300, mode 200 and offset 150 give 250,
            // while offset 0 keeps the plain mode delay.
            if (alreadyElapsed != 0) {
                delayMillis = timeoutMillis - (delayMillis - alreadyElapsed);
                if (delayMillis < 100) {
                    delayMillis = 100;
                }
            }
            getHandler(TouchInteractionMonitor.this).postDelayed(this, delayMillis);
        }

        /**
         * May be negative once the delay has passed.
         */
        public int remainingMillis() {
            return delayMillis - (int) (SystemClock.uptimeMillis() - lastFireTime);
        }

        public void setTimeoutMillis(int millis) {
            this.timeoutMillis = millis;
        }
    }

    public void markEventTime(long timestamp) {
        if (asyncDispatch) {
            SystemClock.uptimeMillis();
        }
    }

    /**
     * Matchers are reset even when the transition is refused, so a blocked delegation still ends
     * gesture matching.
     */
    public void delegateTouchInternal(String caller, long timestamp) {
        if (service.isTalkBackGestureScheme() && multiFingerInteraction
                || CustomGestureManager.shouldSuppressMonitorTransition(service, caller)) {
            return;
        }
        if (timestamp != 0L) {
            markEventTime(timestamp);
        }
        try {
            if (isTransitionAllowed()) {
                logState(TouchInteractionController.STATE_DELEGATING, caller);
                startDelegationSafely();
            }
            feedbackController.reset();
        } catch (Exception e) {
            (asyncDispatch ? attachStateInfoVerbose(e) : attachStateInfo(e)).printStackTrace();
        }
    }

    /**
     * Same flow as delegateTouchInternal, but requests dragging of the given pointer.
     */
    public void requestDraggingInternal(int pointerId, String caller, long timestamp) {
        if (service.isTalkBackGestureScheme() && multiFingerInteraction
                || CustomGestureManager.shouldSuppressMonitorTransition(service, caller)) {
            return;
        }
        if (timestamp != 0) {
            markEventTime(timestamp);
        }
        try {
            if (isTransitionAllowed()) {
                logState(TouchInteractionController.STATE_DRAGGING, caller);
                startDragSafely(pointerId);
            }
            feedbackController.reset();
        } catch (Exception e) {
            (asyncDispatch ? attachStateInfoVerbose(e) : attachStateInfo(e)).printStackTrace();
        }
    }

    private void logState(int state, String caller) {
    }

    /**
     * Off the monitor thread the request is re-posted with the current time; on it the request
     * runs inline with timestamp 0.
     */
    public void requestDelegating(String caller) {
        AppLog.debug("TouchInteractionMonitor", "requestDelegating");
        final long timestamp = SystemClock.uptimeMillis();
        if (asyncDispatch && monitorThread != null && !monitorThread.equals(Thread.currentThread())) {
            executor.execute(new Runnable() {
                @Override
                public final void run() {
                    TouchInteractionMonitor.this.delegateTouchInternal(caller, timestamp);
                }
            });
        } else {
            delegateTouchInternal(caller, 0L);
        }
    }

    public void requestDragging(int pointerId, String caller) {
        AppLog.debug("TouchInteractionMonitor", "requestDragging");
        final long timestamp = SystemClock.uptimeMillis();
        if (asyncDispatch && monitorThread != null && !monitorThread.equals(Thread.currentThread())) {
            executor.execute(new Runnable() {
                @Override
                public final void run() {
                    TouchInteractionMonitor.this.requestDraggingInternal(pointerId, caller, timestamp);
                }
            });
        } else {
            requestDraggingInternal(pointerId, caller, 0L);
        }
    }

    /**
     * Asks the controller to explore unless blocked. Within 310 ms of the last gesture it re-posts
     * the retry for the rest of that time; for example, 100 ms after a gesture it retries in 210
     * ms.
     */
    public void requestTouchExploration() {
        if (!this.active || (service.isTalkBackGestureScheme() && multiFingerInteraction)
                || CustomGestureManager.shouldSuppressMonitorTransition(service, "RequestTouchExplorationDelayed")) {
            return;
        }
        // The first request of a stream drops cached nodes so hover lookups read the current
        // window.
        if (!this.explorationRequested) {
            this.recycleCachedNodes();
        }
        this.explorationRequested = true;
        long currentTime = SystemClock.uptimeMillis();
        if (!service.isTalkBackGestureScheme() && currentTime - this.lastGestureTime < 310) {
            this.handler.removeCallbacks(this.exploreTimeout);
            this.handler.postDelayed(this.exploreTimeout, 310 - (currentTime - this.lastGestureTime));
        } else if (!service.isTalkBackGestureScheme()
                && this.gesturePending
                && Build.VERSION.SDK_INT >= Build.VERSION_CODES.VANILLA_ICE_CREAM
                && currentTime - this.lastGestureTime < 1000) {
            // No exploration request shortly after a dispatched gesture.
        } else {
            // No request is sent when the controller already reports state 2 or 4.
            int controllerState = this.touchController.getState();
            if (controllerState == 4
                    || controllerState == 2) {
                return;
            }
            try {
                this.delegating = true;
                this.touchController.requestTouchExploration();
            } catch (Exception e) {
                this.delegating = false;
                Log.w("TouchInteractionMonitor", "Exploration request rejected", e);
            }
        }
    }

    /**
     * Thread routing as in requestDelegating, for exploration state events.
     */
    public void postStateEvent(final String caller) {
        final long timestamp = SystemClock.uptimeMillis();
        if (asyncDispatch && monitorThread != null && !monitorThread.equals(Thread.currentThread())) {
            executor.execute(new Runnable() {
                @Override
                public final void run() {
                    TouchInteractionMonitor.this.handleStateEvent(caller, timestamp);
                }
            });
        } else {
            handleStateEvent(caller, 0);
        }
    }

    /**
     * active is cleared first so that every posted runnable and request returns early, and
     * legacyScrollClosed stops any scroll target in flight. The rest of the work is handed to the
     * executor.
     */
    public void shutdown() {
        active = false;
        legacyScrollClosed = true;
        executor.execute(new DispatchTask2(24, this));
    }

    /**
     * Runs only on the main looper and re-posts itself otherwise. A reading action, or range
     * activation when allowed, takes priority and discards the pending double-tap node.
     */
    private void performFocusedClick(boolean allowRange) {
        if (Looper.myLooper() != Looper.getMainLooper()) {
            handler.post(new BooleanDispatchTask(this, allowRange, 4));
            return;
        }
        if (!active) return;
        if (service != null) {
            if (service.activateSelectedReadingAction() != null
                    || (allowRange && service.activateFocusedRange())) {
                gboardDoubleTap.setPending(null);
                return;
            }
        }
        AccessibilityNodeInfo focused = null;
        if (service != null) {
            focused = service.findFocus(AccessibilityNodeInfo.FOCUS_ACCESSIBILITY);
        }
        boolean handled;
        try {
            // || short-circuits, so the first of committing the pending node, activating reader
            // focus or finding a click action wins. If none succeeds, the controller performs a
            // plain click.
            handled = service != null
                    && gboardDoubleTap.tryCommit(service, focused, displayId, allowRange)
                    || service != null
                    && service.activatePendingReaderFocus(focused)
                    || service != null
                    && AccessibilityNodeFinder2.findClickAction(
                    service, service.getHandler(), focused) != null;
        } finally {
            if (focused != null) {
                focused.recycle();
            }
        }
        if (!handled) {
            touchController.performClick();
        }
    }

    /**
     * Mirrors a controller state change. Leaving state 1 ends legacy swipes and the explorer, and
     * state 0 clears stream-wide counters. Per-stream state is reset when moving out of local
     * state 0, and a new session binding is armed for states 1 and 2.
     */
    public void onStateChanged(final int state) {
        if (!active) return;
        if (state != 1) {
            clearLegacySystemSwipe();
            clearLegacyScrollTarget();
            stopTouchTargetExploration();
        }
        if (state == 0) {
            multiFingerInteraction = false;
            peakPointerCount = 0;
            gesturePending = false;
            CustomGestureManager.onTouchMonitorClear();
            draggingPointerId = -1;
            pointerTracker.reset();
            handler.removeCallbacks(exploreTimeout);
        }
        AppLog.debug("TouchInteractionMonitor", "%s -> %s",
                TouchInteractionController.stateToString(currentState),
                TouchInteractionController.stateToString(state));
        explorationListener.onStateChanged(state);
        // currentState still holds the old state here, so the reset runs on the move out of state
        // 0.
        if (currentState == 0) {
            resetState();
        }
        if (state == 1) {
            needsTouchBinding = true;
        } else if (state == 2) {
            // Entering state 2 records the -6 marker in the current session.
            GestureSessionRegistry.getInstance().recordGesture(gestureSession, -6);
            needsTouchBinding = true;
        }
        previousState = currentState;
        currentState = state;
        timeoutTask.cancel();
        // Allow queued events to be replayed; a replayed event may request a new transition.
        delegating = false;
        // Queued events are replayed only in states 1 and 3 and dropped in every other state.
        // Replay stops as soon as a replayed event starts another transition, leaving the rest
        // queued.
        if (!isDraggingState()) {
            clearPendingMotionEvents();
            return;
        }
        while (!delegating && !pendingEvents.isEmpty()) {
            MotionEvent nextEvent = pendingEvents.poll();
            try {
                onMotionEvent(nextEvent);
            } finally {
                nextEvent.recycle();
            }
        }
    }

    public void applyTalkBackFlag(boolean isTalkBackMode) {
        // Matching is enabled when TalkBack mode is requested or the service already uses the
        // TalkBack gesture scheme.
        feedbackController.setEnabled(isTalkBackMode || service.isTalkBackGestureScheme());
    }

    public void setDeferSingleTap(boolean defer) {
        this.deferSingleTap = defer;
    }

    public void setImeTimeout(int timeout) {
        this.imeTimeout = timeout;
    }

    public void setNonImeTimeout(int timeout) {
        this.nonImeTimeout = timeout;
    }

    /**
     * Suppressing system swipes in the manifold enables the two-finger edge and scroll logic and
     * the slop wait in handleTouchInteracting.
     */
    public void setFeedbackMute(boolean suppressed) {
        feedbackController.setSystemSwipeSuppressed(suppressed);
    }

    /**
     * Changes only the base timeout; a delay already scheduled keeps its old value.
     */
    public void updateTimeout(int millis) {
        this.timeoutTask.setTimeoutMillis(millis);
    }

    public void configureGestureScheme(boolean origin, boolean origin2) {
        clearLegacyScrollTarget();
        feedbackController.setTalkBackMode(origin);
        applyTalkBackFlag(origin2);
    }

    /**
     * The binding token is replaced at once on the caller's thread, so any scroll target captured
     * earlier is refused even before the executor applies the new scheme.
     */
    public void updateTalkBackGestures(final boolean origin, final boolean origin2) {
        legacyScrollBinding = new Object();
        executor.execute(() -> configureGestureScheme(origin, origin2));
    }
}

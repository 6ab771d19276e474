/*
 * Routes accessibility-service lifecycle callbacks to a single per-service ReaderContext held in
 * the volatile session field. connected builds a context through sessionFactory and starts it,
 * closing any previous one. disconnected closes it. Every other callback first resolves the live
 * context through sessionFor, which returns it only while the given service both owns the context
 * and is the current service instance. The event callback passes each event through a fixed order
 * of handlers: read-more expansion, the reading-control navigator with its menu and highlight,
 * optional statistics and listeners, feedback, braille, and finally the continuous reader and
 * input-region lease.
 */
package com.ixlezo.accessimindsdk.host;

import android.os.Looper;
import android.os.SystemClock;
import android.text.TextUtils;
import android.view.accessibility.AccessibilityEvent;
import android.view.accessibility.AccessibilityNodeInfo;
import android.view.accessibility.AccessibilityWindowInfo;

import com.ixlezo.accessimind.AccessiMindAccessibilityService;
import com.ixlezo.accessimindsdk.tts.SpeechCompletion;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicLong;
import java.util.function.IntConsumer;

import unnamed.MessageDispatcher;
import unnamed.ContinuousReader;
import unnamed.SpeechQueue;
import unnamed.SharedInstanceHolder;
import unnamed.NodeRoleResolver;
import unnamed.ReadingControlNavigator;
import unnamed.AccessibilityEventRecord;
import unnamed.ReadMoreClicker;
import unnamed.PluginAutomationManager;
import unnamed.BrailleSession;
import unnamed.DispatchRunnable;
import unnamed.AccessibilityNodeWrapper;
import unnamed.BrailleServiceController;
import unnamed.VoiceDictationController;
import unnamed.FocusToolsController;
import unnamed.FeatureGate;
import unnamed.StateTask;
import unnamed.BrailleInputJob;
import unnamed.AudioCapture;
import unnamed.ExtractorFunction;
import unnamed.BrailleToggleController;
import unnamed.ReadSession;
import unnamed.SpeechRunnable;
import unnamed.AppLog;
import unnamed.PendingSpeech;
import unnamed.BrailleListener;
import unnamed.AnnouncementQueue;

public final class ReaderLifecycleListener implements ReaderRuntimeHooks.Listener {
    /**
     * Single shared listener. Its only per-service state is the session field.
     */
    public static final ReaderLifecycleListener INSTANCE = new ReaderLifecycleListener();

    /**
     * Applied to the service in connected, and the result is cast to ReaderContext, so it must
     * yield a ReaderContext for a service argument.
     */
    public final ExtractorFunction sessionFactory = new ExtractorFunction(14);
    /**
     * Volatile because sessionFor reads it from callbacks that may run off the main thread, such
     * as deferSpeech and isContinuousReading. Writes happen only in connected and disconnected,
     * which both check for the main thread.
     */
    public volatile ReaderContext session;

    public ReaderLifecycleListener() {
    }

    /**
     * Only checks the current looper and passes a message to CrashReporter. This method itself
     * neither returns early nor throws, so the caller's next lines still run.
     */
    public static void requireMainThread() {
        if (Looper.myLooper() != Looper.getMainLooper()) {
            AppLog.report("Reader lifecycle requires main thread");
        }
    }

    /**
     * Reads session once into a local so both checks see the same value. A replaced or
     * no-longer-registered service gets null, which turns its late callbacks into no-ops.
     */
    public final ReaderContext sessionFor(AccessiMindAccessibilityService service) {
        ReaderContext active = session;
        return active != null && active.service == service
                && AccessiMindAccessibilityService.getInstance() == service ? active : null;
    }

    @Override
    public final void connected(AccessiMindAccessibilityService service) {
        requireMainThread();
        // Ignores a service that is not the currently registered instance.
        if (service == null || AccessiMindAccessibilityService.getInstance() != service) return;
        ReaderContext active = session;
        // A repeated connect from the same service keeps the running context instead of restarting
        // it.
        if (active != null && active.service == service) return;
        // The field is cleared before the old context is closed, so callbacks reached during close
        // find no session.
        session = null;
        if (active != null) active.close();
        ReaderContext created = (ReaderContext) sessionFactory.apply(service);
        // Published before start so that callbacks triggered from inside start can already find
        // it.
        session = created;
        try {
            created.start();
        } catch (RuntimeException error) {
            session = null;
            created.close();
            throw error;
        }
    }

    @Override
    public final void disconnected(AccessiMindAccessibilityService service) {
        requireMainThread();
        // sessionFor returns null once getInstance no longer matches this service. The fallback
        // below still closes a context this service owns, so teardown happens either way.
        ReaderContext active = sessionFor(service);
        if (active == null && session != null && session.service == service) active = session;
        if (active != null) {
            // Unpublished before close, the same order as in connected.
            session = null;
            active.close();
        }
    }

    @Override
    public final void event(AccessiMindAccessibilityService service, AccessibilityEvent event) {
        ReaderContext live = sessionFor(service);
        // Events for a stale service are dropped before the main-thread assertion.
        if (live == null) return;
        ReaderContext.assertMainThread();
        if (live.closed) return;
        // Reader state is loaded lazily on the first event where it is missing and
        // shouldRefreshState allows it.
        if (live.readerState == null && live.shouldRefreshState()) {
            live.refreshState();
        }

        // A window-state change, focus clear, windows change or new focus cancels any pending
        // read-more click. Only a new focus can schedule a fresh one.
        ReadMoreClicker readMore = live.readMoreClicker;
        if (event != null) {
            int eventType = event.getEventType();
            if (eventType == AccessibilityEvent.TYPE_WINDOW_STATE_CHANGED) {
                readMore.cancelPending();
            } else if (eventType == AccessibilityEvent.TYPE_VIEW_ACCESSIBILITY_FOCUSED) {
                readMore.cancelPending();
                // Auto-expansion is opt-in through the reader.auto_expand_full_text preference and
                // defaults to off.
                if (readMore.preferences.getBoolean("reader.auto_expand_full_text", false)) {
                    // Only the description and the first three text items are checked for a label.
                    boolean hasReadMoreLabel = ReadMoreClicker.isReadMoreText(event.getContentDescription());
                    if (!hasReadMoreLabel) {
                        List<CharSequence> text = event.getText();
                        for (int i = 0; !hasReadMoreLabel && i < Math.min(3, text.size()); i++) {
                            hasReadMoreLabel = ReadMoreClicker.isReadMoreText(text.get(i));
                        }
                    }
                    if (hasReadMoreLabel) {
                        CharSequence packageName = event.getPackageName();
                        // Skips events with no package and events from the framework, system UI or
                        // this app's own package.
                        if (!TextUtils.isEmpty(packageName) && !"android".contentEquals(packageName)
                                && !"com.android.systemui".contentEquals(packageName)
                                && !readMore.host.getPackageName().contentEquals(packageName)) {
                            // AccessibilityEvent.obtain copies the event because the framework may
                            // reuse the original after this callback returns. The copy is stored
                            // with its package, window id and time.
                            readMore.pendingClick = new AccessibilityEventRecord(AccessibilityEvent.obtain(event),
                                    event.getPackageName().toString(), event.getWindowId(),
                                    event.getEventTime());
                            // The click runs after 80 ms. If the handler refuses the post, cancel
                            // drops the stored record so it does not linger.
                            if (!readMore.handler.postDelayed(readMore.clickRunnable, 80L)) {
                                readMore.cancelPending();
                            }
                        }
                    }
                }
            } else if (eventType == AccessibilityEvent.TYPE_VIEW_ACCESSIBILITY_FOCUS_CLEARED
                    || eventType == AccessibilityEvent.TYPE_WINDOWS_CHANGED) {
                readMore.cancelPending();
            }
        }

        ReadingControlNavigator navigator = live.navigator;
        // While navigation is active, focus leaving its scope or a switch to another window ends
        // it.
        if (navigator.hasSelectionState()) {
            int navigatorEventType = event.getEventType();
            if (navigatorEventType == AccessibilityEvent.TYPE_VIEW_ACCESSIBILITY_FOCUSED) {
                AccessibilityNodeInfo source = event.getSource();
                if (source != null) {
                    try {
                        // In a container scope, any focus inside the container keeps navigation
                        // running. Otherwise focus must stay on exactly focusedNode.
                        if (ReadingControlNavigator.isWebNavigationName(navigator.currentControlName)
                                ? !navigator.matchesSelectedNode(source)
                                : !source.equals(navigator.selectedNode)) {
                            navigator.clearSelection();
                        }
                    } finally {
                        // getSource hands back a node the caller must recycle, which is why the
                        // recycle sits in finally.
                        source.recycle();
                    }
                }
            } else if (navigatorEventType == AccessibilityEvent.TYPE_WINDOW_STATE_CHANGED) {
                CharSequence packageName = event.getPackageName();
                int windowId = event.getWindowId();
                String navigatorPackage = navigator.selectedNodePackage;
                boolean windowChanged;
                // A different package always counts as a window change. For the same or an unknown
                // package, the event's window id is compared with the focused node's, and a
                // negative id never counts; for example, packages "a" and "b" give true at once.
                if (packageName != null && navigatorPackage != null && !navigatorPackage.contentEquals(packageName)) {
                    windowChanged = true;
                } else {
                    AccessibilityNodeInfo focused = navigator.selectedNode;
                    windowChanged = windowId >= 0 && focused != null && focused.getWindowId() != windowId;
                }
                if (windowChanged) {
                    // A window-bound navigator survives when the active window's root still has
                    // the focused node's window id. It stops if there is no focused node or no
                    // root.
                    if (navigator.hasActiveControl()) {
                        boolean sameWindow = false;
                        if (navigator.selectedNode != null) {
                            AccessibilityNodeInfo root = navigator.readerContext.service.getRootInActiveWindow();
                            if (root != null) {
                                try {
                                    sameWindow = root.getWindowId() == navigator.selectedNode.getWindowId();
                                } finally {
                                    root.recycle();
                                }
                            }
                        }
                        if (!sameWindow) navigator.clearSelection();
                    } else if (!navigator.readerContext.service.isUseKeepType()) {
                        // A navigation type bound to no node stays across windows with "Keep navigation type".
                        navigator.clearSelection();
                    }
                }
            }
        }

        int eventType = event.getEventType();
        // Menu and highlight checks run whether or not navigation is active. A window-state change
        // in a different window closes the menu, and negative window ids are ignored.
        if (navigator.menuAnchor != null && eventType == AccessibilityEvent.TYPE_WINDOW_STATE_CHANGED
                && event.getWindowId() >= 0
                && event.getWindowId() != navigator.menuAnchor.getWindowId()) {
            navigator.dismissMenu();
        }
        // When dismissOnFocusChange is set, focus moving off the menu anchor also dismisses the
        // menu. The node from findFocusNode(false) is recycled here.
        if (navigator.menuShowing && navigator.dismissOnFocusChange
                && eventType == AccessibilityEvent.TYPE_VIEW_ACCESSIBILITY_FOCUSED) {
            AccessibilityNodeInfo focused = navigator.findFocusNode(false);
            if (focused != null) {
                try {
                    if (!focused.equals(navigator.menuAnchor)) {
                        navigator.dismissMenu();
                    }
                } finally {
                    focused.recycle();
                }
            }
        }
        // The highlight clears when focus lands on another node or a different window changes
        // state. A null source counts as another node, because equals(null) is false.
        if (navigator.highlightNode != null) {
            if (eventType == AccessibilityEvent.TYPE_VIEW_ACCESSIBILITY_FOCUSED) {
                AccessibilityNodeInfo source = event.getSource();
                try {
                    if (!navigator.highlightNode.equals(source)) {
                        navigator.clearHighlight();
                    }
                } finally {
                    if (source != null) source.recycle();
                }
            } else if (eventType == AccessibilityEvent.TYPE_WINDOW_STATE_CHANGED
                    && event.getWindowId() != navigator.highlightNode.getWindowId()) {
                navigator.clearHighlight();
            }
        }

        // Statistics, listeners, tools and automation run only when eventStatsEnabled is set.
        if (live.eventStatsEnabled) {
            CharSequence packageName = event.getPackageName();
            if (packageName != null && packageName.length() > 0) {
                // Holds the last non-empty package, so events without one leave it unchanged and
                // automation receives the previous package.
                live.lastPackageName = packageName.toString();
                // The app in front: scoped plug-ins and menu runners go by it.
                if (event.getEventType() == AccessibilityEvent.TYPE_WINDOW_STATE_CHANGED) live.defaultPackage = live.lastPackageName;
            }
            int type = event.getEventType();
            if (type == AccessibilityEvent.TYPE_WINDOW_STATE_CHANGED
                    || type == AccessibilityEvent.TYPE_WINDOWS_CHANGED
                    || type == AccessibilityEvent.TYPE_WINDOW_CONTENT_CHANGED) {
                // Counts only window-level events. Each one goes either to a per-package
                // AtomicLong created on first use, or to unknownPackageEventCount when the package
                // is empty.
                live.windowEventCount.incrementAndGet();
                if (packageName != null && packageName.length() != 0) {
                    ((AtomicLong) live.packageEventCounts.computeIfAbsent(packageName.toString(),
                            new ExtractorFunction(13))).incrementAndGet();
                } else {
                    live.unknownPackageEventCount.incrementAndGet();
                }
            }
            // A CopyOnWriteArrayList iterates over a snapshot, so listeners may be added or
            // removed meanwhile. Each consumer's RuntimeException is caught and logged, so one
            // failure does not stop the rest or the braille and reader handling below.
            for (IntConsumer listener : (CopyOnWriteArrayList<IntConsumer>) live.eventTypeListeners) {
                try {
                    listener.accept(type);
                } catch (RuntimeException error) {
                    AbstractReaderHost.logError(error);
                }
            }
            FocusToolsController tools = SharedInstanceHolder.sharedInstance;
            if (tools != null) {
                try {
                    tools.onAccessibilityEvent(event);
                } catch (RuntimeException error) {
                    AbstractReaderHost.logError(error);
                }
            }
            PluginAutomationManager automation = PluginAutomationManager.instance;
            if (automation != null) {
                try {
                    automation.onWindowEvent(type, live.lastPackageName);
                } catch (RuntimeException error) {
                    AbstractReaderHost.logError(error);
                }
            }
        }

        // Feedback is notified for every event that gets this far.
        live.featureGate.mediaControl.onEvent();

        BrailleToggleController braille = live.brailleToggle;
        BrailleToggleController.assertMainThread();
        // Each event refreshes the session's braille job unless the idle timer is disabled. It is forwarded
        // to the output only when the session is connected, displays are enabled and the driver is
        // ready; otherwise it is logged and dropped.
        if (braille.enabled && braille.brailleSession != null) {
            if (!braille.idleTimerDisabled) {
                braille.brailleSession.pending.refresh();
            }
            BrailleSession brailleSession = braille.brailleSession;
            if (brailleSession.dirty) {
                BrailleInputJob displays = brailleSession.pending;
                if (displays.isActive()) {
                    BrailleServiceController driver = braille.driver;
                    if (!driver.isReady()) {
                        AppLog.e("BdController", "Displayer is not ready yet.");
                    } else {
                        ((BrailleListener) driver.output).onAccessibilityEvent(event);
                    }
                }
            }
        }

        if (live.featureGate != null) {
            FeatureGate gate = live.featureGate;
            if (!gate.closed) {
                ContinuousReader reader = gate.continuousReader;
                ContinuousReader.assertMainThread();
                // State 1 skips all reader handling. An invalid session stops the reader, and in
                // state 3 events are ignored.
                if (reader.state != 1) {
                    if (!reader.isReadyToRead()) {
                        reader.resetTransientReaderState();
                    } else if (reader.state != 3) {
                        int type = event.getEventType();
                        // Touch start and end toggle ignoreSystemUi, which
                        // isPassiveReadingSystemUiEvent also reads.
                        if (type == AccessibilityEvent.TYPE_TOUCH_INTERACTION_END) {
                            reader.ignoreSystemUi = false;
                        } else if (type == AccessibilityEvent.TYPE_TOUCH_INTERACTION_START) {
                            reader.ignoreSystemUi = true;
                            // In state 4 with resumeAfterTouch set, the touch time and current
                            // position are recorded. A task is scheduled 801 ms later carrying the
                            // token and position captured at touch start.
                            if (reader.state == 4 && reader.isSpeakingChunk) {
                                reader.sessionStart = SystemClock.uptimeMillis();
                                long position = reader.pendingId = reader.chunkId;
                                long token = reader.generation;
                                reader.mainHandler.postDelayed(new StateTask(reader, token, position, 2), 801L);
                            }
                        } else if (type == AccessibilityEvent.TYPE_VIEW_SCROLLED && reader.state == 7) {
                            // In state 7, a scroll of the exact scroll node, in the reader's
                            // window and still matching targetPackage, sets state 2 and continues
                            // reading with a fresh ReadSession under the current token.
                            AccessibilityNodeInfo source = event.getSource();
                            if (source != null) {
                                try {
                                    AccessibilityNodeInfo scrollNode = reader.scrollableNode;
                                    if (scrollNode != null && source.equals(scrollNode)
                                            && source.getWindowId() == reader.windowId
                                            && reader.targetPackage.equals(ContinuousReader.getPackageNameOf(source))) {
                                        reader.state = 2;
                                        ReadSession readSession = reader.session = new ReadSession(null, null, false);
                                        reader.scheduleRead(reader.generation, readSession, 0, true);
                                    }
                                } catch (Throwable error) {
                                    source.recycle();
                                    throw error;
                                }
                            }
                            ContinuousReader.recycleQuietly(source);
                        } else if (type != AccessibilityEvent.TYPE_WINDOW_STATE_CHANGED
                                && type != AccessibilityEvent.TYPE_WINDOWS_CHANGED) {
                            if (type == AccessibilityEvent.TYPE_VIEW_ACCESSIBILITY_FOCUSED) {
                                AccessibilityNodeInfo source = event.getSource();
                                if (source != null) {
                                    try {
                                        AccessibilityNodeInfo focusNode = reader.currentNode;
                                        // Focus moving to any node other than focusNode stops
                                        // reading. With no focusNode the focus event is ignored.
                                        if (focusNode != null && !focusNode.equals(source)) {
                                            reader.resetTransientReaderState();
                                        }
                                    } catch (Throwable error) {
                                        source.recycle();
                                        throw error;
                                    }
                                }
                                ContinuousReader.recycleQuietly(source);
                            } else if (type != AccessibilityEvent.TYPE_VIEW_CLICKED
                                    || event.getEventTime() - reader.lastActionTime >= 200L) {
                                // Clicks, long clicks, touch-exploration starts and announcements
                                // count as interaction and stop reading.
                                boolean interaction = type == AccessibilityEvent.TYPE_VIEW_CLICKED
                                        || type == AccessibilityEvent.TYPE_VIEW_LONG_CLICKED
                                        || type == AccessibilityEvent.TYPE_TOUCH_EXPLORATION_GESTURE_START
                                        || type == AccessibilityEvent.TYPE_ANNOUNCEMENT;
                                // A selection counts as interaction unless the source resolves to
                                // role 18 or 10. A null source gets role 0 and therefore counts.
                                if (type == AccessibilityEvent.TYPE_VIEW_SELECTED) {
                                    AccessibilityNodeInfo source = event.getSource();
                                    int role;
                                    if (source == null) {
                                        role = 0;
                                    } else {
                                        try {
                                            // Touches NodeRoles so it is initialized before the role lookup.
                                            Class<?> roleClass = AccessibilityNodeInfo.class;
                                            role = NodeRoleResolver.getRole(new AccessibilityNodeWrapper(source));
                                        } catch (Throwable error) {
                                            ContinuousReader.recycleQuietly(source);
                                            throw error;
                                        }
                                    }
                                    interaction = role != 18 && role != 10;
                                    ContinuousReader.recycleQuietly(source);
                                }
                                if (interaction) {
                                    reader.resetTransientReaderState();
                                }
                            }
                        } else if ((reader.state != 2 || reader.currentNode != null)
                                && !reader.isSameWindowFocused(reader.windowId, reader.targetPackage)) {
                            reader.resetTransientReaderState();
                        }
                    }
                }
                // Input regions are checked after the reader on every event while the gate is
                // open.
                PassThroughController regions = gate.inputRegions;
                PassThroughController.ensureMainThread();
                if (!regions.closed) {
                    ReaderInputRegions.Lease lease = regions.lease;
                    if (lease != null) {
                        // An inactive lease is released with false. A touch start cancels the
                        // timeout, and a touch end that follows one releases the lease with true.
                        if (!lease.isActive()) {
                            regions.stopPassThrough(false);
                        } else if (event.getEventType() == AccessibilityEvent.TYPE_TOUCH_INTERACTION_START) {
                            regions.touchInteractionActive = true;
                            regions.mainHandler.removeCallbacks(regions.timeoutRunnable);
                        } else if (event.getEventType() == AccessibilityEvent.TYPE_TOUCH_INTERACTION_END
                                && regions.touchInteractionActive) {
                            regions.stopPassThrough(true);
                        }
                    }
                }
            }
        }
    }

    @Override
    public final void interrupted(AccessiMindAccessibilityService service) {
        ReaderContext live = sessionFor(service);
        if (live == null) return;
        ReaderContext.assertMainThread();
        // Stops reading, focus work, feedback and speech, then resets pending work, in that order,
        // unless the context is already closed.
        if (!live.closed) {
            live.stopContinuousReading();
            SharedInstanceHolder.sharedInstance.cancelPendingActions();
            live.featureGate.mediaControl.cancel();
            live.stopSpeech();
            live.resetPending();
        }
    }

    @Override
    public final void stateChanged(
            AccessiMindAccessibilityService service,
            boolean restrictedStateChanged
    ) {
        ReaderContext live = sessionFor(service);
        // Refreshes on every call; restrictedStateChanged is not consulted.
        if (live != null) live.refreshState();
    }

    @Override
    public final boolean isContinuousReading(AccessiMindAccessibilityService service) {
        ReaderContext live = sessionFor(service);
        // Reports whether the context is speaking, not the continuous reader's state.
        return live != null && live.isSpeaking();
    }

    @Override
    public final boolean isPassiveReadingSystemUiEvent(
            AccessiMindAccessibilityService service,
            AccessibilityEvent event
    ) {
        ReaderContext live = sessionFor(service);
        if (live == null) return false;
        FeatureGate gate = live.featureGate;
        if (gate == null || gate.closed) return false;
        ContinuousReader reader = gate.continuousReader;
        // Returns false in state 1, during touch interaction, when the reader has no window, or
        // when the event is not from com.android.systemui.
        if (reader.state == 1 || reader.ignoreSystemUi || reader.windowId < 0
                || !TextUtils.equals("com.android.systemui", event.getPackageName())) {
            return false;
        }
        int eventType = event.getEventType();
        int windowId = event.getWindowId();
        int readerWindowId = reader.windowId;
        // Only window-state, focus and announcement events from a window other than the reader's
        // qualify, and only while the reader's anchor is still visible.
        if (windowId == readerWindowId
                || (eventType != AccessibilityEvent.TYPE_WINDOW_STATE_CHANGED
                && eventType != AccessibilityEvent.TYPE_VIEW_ACCESSIBILITY_FOCUSED
                && eventType != AccessibilityEvent.TYPE_ANNOUNCEMENT)
                || !reader.isSameWindowFocused(readerWindowId, reader.targetPackage)) {
            return false;
        }
        // An event with no window id qualifies only if it is an announcement.
        if (windowId < 0) return eventType == AccessibilityEvent.TYPE_ANNOUNCEMENT;
        // getWindows returns instances the caller recycles. The finally recycles all of them,
        // including on the early return from inside the loop.
        List<AccessibilityWindowInfo> windows = reader.service.getWindows();
        try {
            for (AccessibilityWindowInfo window : windows) {
                if (window.getId() == windowId) {
                    // The matching window must be a system window without focus. A window id
                    // missing from the list gives false.
                    return window.getType() == AccessibilityWindowInfo.TYPE_SYSTEM && !window.isFocused();
                }
            }
            return false;
        } finally {
            for (AccessibilityWindowInfo window : windows) {
                window.recycle();
            }
        }
    }

    @Override
    public final boolean deferLegacyNotification(
            AccessiMindAccessibilityService service,
            java.util.function.BooleanSupplier ready,
            Runnable speak
    ) {
        ReaderContext live = sessionFor(service);
        // Returns false with no context, off the main thread or while nothing is speaking.
        // Otherwise it returns true even when nothing is queued.
        if (live == null || Looper.myLooper() != Looper.getMainLooper() || !live.isSpeaking()) return false;
        // The announcement queue is created on first use and kept on the context.
        if (live.announcements == null) live.announcements = new AnnouncementQueue(live);
        AnnouncementQueue announcements = live.announcements;
        // While the queue is active, the notification is queued only if ready already reports
        // true. Otherwise it is dropped but true is still returned.
        if (announcements.isActive()) {
            boolean isReady = false;
            try {
                isReady = ready.getAsBoolean();
            } catch (RuntimeException ignored) {
                // A failing supplier counts as not ready.
            }
            if (isReady) {
                announcements.enqueue(null, ready, speak, null);
            }
        }
        return true;
    }

    @Override
    public final boolean speakAnnouncement(
            AccessiMindAccessibilityService service,
            int streamType,
            String text,
            boolean interrupt,
            String id,
            java.util.function.BooleanSupplier ready,
            SpeechCompletion completion
    ) {
        // Main thread only. Off it, or with no context, it returns false and speaks nothing.
        if (Looper.myLooper() != Looper.getMainLooper()) return false;
        ReaderContext live = sessionFor(service);
        if (live == null) return false;
        if (live.announcements == null) live.announcements = new AnnouncementQueue(live);
        return live.announcements.speak(
                streamType,
                text,
                interrupt,
                id,
                ready,
                completion
        );
    }

    @Override
    public final void cancelAnnouncements(AccessiMindAccessibilityService service, String id) {
        // Off the main thread the cancel is skipped. A queue never created has nothing to cancel.
        if (Looper.myLooper() != Looper.getMainLooper()) return;
        ReaderContext live = sessionFor(service);
        if (live != null && live.announcements != null) live.announcements.cancel(id);
    }

    @Override
    public final int deferSpeech(
            AccessiMindAccessibilityService service,
            java.util.function.BooleanSupplier ready,
            SpeechCompletion completion
    ) {
        ReaderContext live = sessionFor(service);
        // Returns 0 with no context and 2 when the speech queue is closed.
        if (live == null) return 0;
        SpeechQueue queue = live.speechQueue;
        if (queue.closed) return 2;
        VoiceDictationController dictation = queue.activeSession;
        MessageDispatcher observer = queue.currentRequest;
        if (Looper.myLooper() == Looper.getMainLooper()) {
            // On the main thread this only cancels the current observer and queues nothing. It
            // returns 0 when cancelObserver reports true and 2 otherwise.
            return queue.runTask(observer) ? 0 : 2;
        }
        // Off the main thread, with no observer and no usable dictation recognizer, it returns 0
        // without queuing.
        if (observer == null && (dictation == null || !dictation.active || dictation.recognizer == null)) {
            return 0;
        }
        PendingSpeech pending = new PendingSpeech(ready, completion);
        // The list is shared with the handler, so the checks and the add run under its lock. The
        // closed flag is checked again inside because the queue may close meanwhile, and at most
        // 64 requests are held.
        synchronized (queue.pendingQueue) {
            if (queue.closed || queue.pendingQueue.size() >= 64) {
                return 2;
            }
            queue.pendingQueue.addLast(pending);
        }
        // If the handler rejects the dispatch, the request is removed again under the lock and 2
        // is returned. A return of 1 means the request was queued and posted.
        if (!queue.handler.post(new DispatchRunnable(queue, 17, pending))) {
            synchronized (queue.pendingQueue) {
                queue.pendingQueue.remove(pending);
            }
            return 2;
        }
        return 1;
    }

    @Override
    public final void speechStarting(AccessiMindAccessibilityService service) {
        ReaderContext live = sessionFor(service);
        if (live == null) return;
        SpeechQueue queue = live.speechQueue;
        if (!queue.closed) {
            MessageDispatcher observer = queue.currentRequest;
            if (observer != null) {
                // The observer and dictation flags, and the capture pause, are set directly on
                // this thread. Follow-up work is posted through runOnHandler.
                observer.speechStarted = true;
                queue.runOnMain(new DispatchRunnable(queue, 19, observer));
            }
            VoiceDictationController dictation = queue.activeSession;
            if (dictation != null) {
                dictation.stopRequested = true;
                AudioCapture capture = dictation.audioRecorder;
                if (capture != null) {
                    capture.paused = true;
                }
            }
            // Posted even when dictation is null, in which case the task receives null.
            queue.runOnMain(new DispatchRunnable(queue, 18, dictation));
        }
        FeatureGate gate = live.featureGate;
        // The continuous reader hears about speech start even when the speech queue is closed.
        if (gate != null && !gate.closed) {
            gate.continuousReader.internalStopReading();
        }
    }

    @Override
    public final void speechStateChanged(AccessiMindAccessibilityService service) {
        ReaderContext live = sessionFor(service);
        if (live != null) {
            SpeechQueue queue = live.speechQueue;
            queue.runOnMain(new SpeechRunnable(queue, 0));
        }
    }

    @Override
    public final void nativeVoiceStarting(AccessiMindAccessibilityService service) {
        ReaderContext live = sessionFor(service);
        if (live == null) return;
        // Stops reading under a reason tag and stops all speech. Then, if the queue is open, it
        // cancels the observer, stops dictation and clears the dictating flag.
        live.stopReading("sdk.native.voice");
        live.stopSpeech();
        SpeechQueue queue = live.speechQueue;
        SpeechQueue.checkMainThread();
        if (!queue.closed) {
            queue.runTask(queue.currentRequest);
            VoiceDictationController dictation = queue.activeSession;
            if (dictation != null) {
                dictation.stopDictation();
            }
            queue.dictating = false;
        }
    }

    @Override
    public final boolean outputRoutingChanged(AccessiMindAccessibilityService service) {
        requireMainThread();
        ReaderContext live = sessionFor(service);
        if (live == null) return false;
        // Returns true only when a context existed to stop.
        live.stopReading("sdk.output.routing");
        live.stopSpeech();
        return true;
    }

    @Override
    public final boolean managedDictationActive(AccessiMindAccessibilityService service) {
        ReaderContext live = sessionFor(service);
        if (live == null) return false;
        SpeechQueue queue = live.speechQueue;
        // Dictation counts as active while the flag is set or an observer is pending, provided the
        // queue is open.
        return !queue.closed && (queue.dictating || queue.currentRequest != null);
    }

    @Override
    public final boolean ownsReadingWindow(
            AccessiMindAccessibilityService service,
            android.view.accessibility.AccessibilityNodeInfo node
    ) {
        ReaderContext live = sessionFor(service);
        if (live == null) return false;
        FeatureGate gate = live.featureGate;
        if (gate == null || gate.closed) return false;
        ContinuousReader reader = gate.continuousReader;
        if (reader.state == 1 || node == null) return false;
        // In state 2 with no target node, ownership comes from the current read session's reading
        // window. Otherwise the node must lie in the reader's window and match targetPackage.
        if (reader.state == 2 && reader.currentNode == null) {
            ReadSession readSession = reader.session;
            if (readSession == null) return false;
            ReaderMenuHooks.ReadingWindow window = readSession.window;
            return window != null && window.contains(node);
        }
        return node.getWindowId() == reader.windowId && reader.targetPackage.equals(ContinuousReader.getPackageNameOf(node));
    }
}

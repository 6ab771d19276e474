/*
 * Keeps at most one ReaderHost session for the current accessibility service and forwards the
 * service's listener callbacks to it. connected builds a session through sessionFactory and starts
 * it, and disconnected closes it. The other callbacks resolve the session with findSession and do
 * nothing, or return a neutral value, when none matches. event fans each accessibility event out
 * to the host, its listeners, focus tools, plugin automation, the braille session, the read
 * recycler and the focus hook, in that order. The speech callbacks drive the session's SpeechQueue
 * and the per-engine announcement queues held in ReaderSpeechGroups.
 */
package com.ixlezo.accessimindsdk.host;

import android.os.Looper;
import android.os.SystemClock;
import android.view.accessibility.AccessibilityEvent;
import android.view.accessibility.AccessibilityNodeInfo;

import com.ixlezo.accessimind.AccessiMindAccessibilityService;
import com.ixlezo.accessimind.AmSpeechDispatcher;
import com.ixlezo.accessimind.tts.TextToSpeak;
import com.ixlezo.accessimindsdk.tts.SpeechCompletion;
import com.ixlezo.accessimindsdk.tts.TaggedTextToSpeak;

import java.util.Collection;
import java.util.HashMap;
import java.util.IdentityHashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicLong;
import java.util.function.BooleanSupplier;
import java.util.function.IntConsumer;

import unnamed.NodeInfoRecycler;
import unnamed.ServiceSession;
import unnamed.FocusToolsController;
import unnamed.BrailleSession;
import unnamed.BrailleDisplayer;
import unnamed.AudioCapture;
import unnamed.IndexedFunction;
import unnamed.Job;
import unnamed.PluginAutomationManager;
import unnamed.SpeechRunnable;
import unnamed.SharedInstanceHolder;
import unnamed.TtsStateCondition;
import unnamed.PreferenceSchema;
import unnamed.NodeHasher;
import unnamed.VoiceDictationController;
import unnamed.DisplayerBinding;
import unnamed.IndexedPredicate;
import unnamed.DispatchRunnable2;
import unnamed.RecyclerCallback;
import unnamed.NodeWrapper;
import unnamed.DeferredSpeech;
import unnamed.AppLog;
import unnamed.MessageDispatcher;
import unnamed.PendingRead;
import unnamed.SpeechQueue;
import unnamed.NodeMatcher;

public final class ReaderSessionHooks implements ReaderRuntimeHooks.Listener {
    public static final ReaderSessionHooks INSTANCE = new ReaderSessionHooks();

    /**
     * Maps a service to a new ReaderHost. connected casts its result to ReaderHost.
     */
    public final IndexedFunction sessionFactory;
    /**
     * Volatile because callbacks such as deferSpeech read it through findSession off the main
     * thread, while connected and disconnected replace it.
     */
    public volatile ReaderHost session;

    public ReaderSessionHooks() {
        IndexedFunction createSession = new IndexedFunction(7);
        sessionFactory = createSession;
    }

    /**
     * Only reports a wrong-thread call through AppLog and then returns, so callers carry on even
     * off the main thread.
     */
    public static void requireMainThread() {
        if (Looper.myLooper() == Looper.getMainLooper()) return;
        AppLog.report("Reader lifecycle requires main thread");
    }

    /**
     * Returns the session only if it was built for this service and the service is still the
     * registered instance. A replaced or stale service gets null, so its callbacks are ignored.
     */
    public final ReaderHost findSession(AccessiMindAccessibilityService service) {
        ReaderHost activeSession = session;
        if (activeSession != null && activeSession.service == service && AccessiMindAccessibilityService.getInstance() == service) {
            return activeSession;
        }
        return null;
    }

    @Override // com.ixlezo.accessimindsdk.host.ReaderRuntimeHooks.Listener
    public final void cancelAnnouncements(AccessiMindAccessibilityService service, String group) {
        // Off the main thread the cancel is dropped without effect.
        if (Looper.myLooper() != Looper.getMainLooper()) return;
        ReaderHost activeSession = findSession(service);
        if (activeSession == null || Looper.myLooper() != Looper.getMainLooper()) return;
        ReaderSpeechGroups speechGroups = activeSession.speechGroups;
        // speechGroups is created lazily by speakAnnouncement, so null means no announcement was
        // made and there is nothing to cancel.
        if (speechGroups != null) speechGroups.cancelAnnouncements(group);
    }

    @Override // com.ixlezo.accessimindsdk.host.ReaderRuntimeHooks.Listener
    public final void connected(AccessiMindAccessibilityService service) {
        requireMainThread();
        // Ignores a null service or one that is no longer the registered instance.
        if (service == null || AccessiMindAccessibilityService.getInstance() != service) return;
        ReaderHost activeSession = session;
        // A repeated connect from the service that already owns the session keeps that session.
        if (activeSession != null && activeSession.service == service) return;
        // The field is cleared before the old host is closed, so findSession never returns a host
        // that is being closed.
        session = null;
        if (activeSession != null) activeSession.close();
        ReaderHost newSession = (ReaderHost) sessionFactory.apply(service);
        // Published before startSession, so callbacks made during startup already find the new
        // host.
        session = newSession;
        try {
            newSession.startSession();
        } catch (RuntimeException error) {
            // If startup throws, the half-started host is unpublished and closed before the error
            // propagates, leaving no session.
            session = null;
            newSession.close();
            throw error;
        }
    }

    @Override // com.ixlezo.accessimindsdk.host.ReaderRuntimeHooks.Listener
    public final int deferSpeech(AccessiMindAccessibilityService service, BooleanSupplier gate, SpeechCompletion completion) {
        ReaderHost activeSession = findSession(service);
        if (activeSession == null) return 0;
        SpeechQueue queue = activeSession.eventRouter;
        if (queue.closed) return 2;
        VoiceDictationController voiceController = queue.activeSession;
        // Off the main thread the request may be deferred; on the main thread the current request
        // is run directly further down.
        boolean preserveNativeVoice = Looper.myLooper() != Looper.getMainLooper();
        MessageDispatcher currentHandler = queue.currentRequest;
        if (preserveNativeVoice) {
            // Defers only while a request is current or a recognizer runs without useAudioSource;
            // otherwise there is nothing to wait for and 0 is returned.
            if (currentHandler != null || (voiceController != null && !voiceController.useAudioSource && voiceController.recognizer != null)) {
                DeferredSpeech pending = new DeferredSpeech(gate, completion);
                synchronized (queue.pendingQueue) {
                    // The closed flag is rechecked under the lock, and the queue is capped at 64
                    // entries, so the 65th pending request gets 2.
                    if (queue.closed || queue.pendingQueue.size() >= 64) {
                        return 2;
                    }
                    queue.pendingQueue.addLast(pending);
                }
                // If the handler refuses the post, the entry is taken back out so it is not left
                // queued with no runnable to drain it.
                boolean posted = queue.handler.post(new DispatchRunnable2(queue, 10, pending));
                if (!posted) {
                    synchronized (queue.pendingQueue) {
                        queue.pendingQueue.remove(pending);
                    }
                    return 2;
                }
                return 1;
            }
            return 0;
        }
        // On the main thread the current request runs immediately, and a false result from runTask
        // is reported as 2.
        if (!queue.runTask(currentHandler)) return 2;
        return 0;
    }

    @Override // com.ixlezo.accessimindsdk.host.ReaderRuntimeHooks.Listener
    public final void disconnected(AccessiMindAccessibilityService service) {
        requireMainThread();
        ReaderHost activeSession = findSession(service);
        // Falls back to the stored session when findSession rejects it, so a disconnect that
        // arrives after the service stopped being the registered instance still closes the host
        // built for it.
        if (activeSession == null && session != null && session.service == service) {
            activeSession = session;
        }
        if (activeSession == null) return;
        // Cleared before close, as in connected.
        session = null;
        activeSession.close();
    }

    @Override // com.ixlezo.accessimindsdk.host.ReaderRuntimeHooks.Listener
    public final void event(AccessiMindAccessibilityService service, AccessibilityEvent event) {
        ReaderHost activeSession = findSession(service);
        if (activeSession == null) return;
        ReaderHost.checkMainThread();
        if (activeSession.closed) return;
        // Session state is applied lazily on the first event once the host reports active.
        if (activeSession.sessionState == null && activeSession.isActive()) {
            activeSession.applySessionState();
        }
        if (activeSession.enabled && event != null) {
            CharSequence packageNameSequence = event.getPackageName();
            // sourceTag keeps the last non-empty package name; an event without one leaves it
            // unchanged.
            if (packageNameSequence != null && packageNameSequence.length() > 0) activeSession.sourceTag = packageNameSequence.toString();
            int eventType = event.getEventType();
            // Window-state (32), windows (4194304) and window-content (2048) changes bump
            // stateVersion, plus either the global sequence or a per-package counter created on
            // first use.
            if (eventType == 32 || eventType == 4194304 || eventType == 2048) {
                activeSession.stateVersion.incrementAndGet();
                boolean noPackage = packageNameSequence == null || packageNameSequence.length() == 0;
                if (noPackage) activeSession.sequence.incrementAndGet();
                else ((AtomicLong) activeSession.pendingCallbacks.computeIfAbsent(packageNameSequence.toString(), new IndexedFunction(6))).incrementAndGet();
            }
            // Listeners, focus tools and plugin automation are isolated from each other: a
            // RuntimeException from one is reported and the rest still run.
            for (IntConsumer listener : (CopyOnWriteArrayList<IntConsumer>) activeSession.listeners) {
                try {
                    listener.accept(eventType);
                } catch (RuntimeException t) {
                    ReaderHostService.reportFailure(t);
                }
            }
            FocusToolsController focusTools = SharedInstanceHolder.sharedInstance;
            if (focusTools != null) {
                try {
                    focusTools.onAccessibilityEvent(event);
                } catch (RuntimeException t) {
                    ReaderHostService.reportFailure(t);
                }
            }
            PluginAutomationManager submodes = PluginAutomationManager.instance;
            if (submodes != null) {
                try {
                    submodes.onWindowEvent(eventType, activeSession.sourceTag);
                } catch (RuntimeException t) {
                    ReaderHostService.reportFailure(t);
                }
            }
        }
        // From here on, steps also run for a disabled host or a null event, each guarding its own
        // inputs.
        activeSession.controller.update();
        BrailleSession brailleDispatcher = activeSession.dispatcher;
        brailleDispatcher.getClass();
        BrailleSession.checkMainThread();
        // Pending braille work is refreshed unless the braille session is closed.
        if (!brailleDispatcher.closed) brailleDispatcher.pending.refresh();
        // The event reaches the displayer only when the session is dirty, the cache job is active
        // and the displayer is available and ready; an available but unready displayer only logs.
        if (brailleDispatcher.dirty) {
            Job secondaryFocusCache = brailleDispatcher.cache;
            if (secondaryFocusCache != null && event != null && secondaryFocusCache.active) {
                DisplayerBinding displayer = secondaryFocusCache.binding;
                if (displayer.isAvailable()) {
                    PreferenceSchema readiness = displayer.connection;
                    if (!readiness.isReady()) {
                        AppLog.e("BdController", "Displayer is not ready yet.");
                    } else {
                        ((BrailleDisplayer) readiness.displayer).handleEvent(event);
                    }
                }
            }
        }
        ServiceSession serviceSession = activeSession.serviceSession;
        // Without an open service session, neither the read recycler nor the focus hook sees the
        // event.
        if (serviceSession == null || serviceSession.closed) return;
        NodeInfoRecycler session = serviceSession.recycler;
        session.getClass();
        NodeInfoRecycler.flush();
        // A recycler in state 1 ignores events, and a disabled recycler is stopped on any event.
        if (session.state != 1 && event != null) {
            if (!session.isEnabled()) {
                session.stop();
            } else {
                int readState = event.getEventType();
                // On touch interaction start in state 3 with pendingSpeak set, rangeEnd is copied
                // into endTimeMillis and a callback carrying rangeStart and that end is posted 801
                // ms later.
                if (readState == 1048576) {
                    if (session.state == 3 && session.pendingSpeak) {
                        long currentTime = SystemClock.uptimeMillis();
                        session.startTimeMillis = currentTime;
                        long endTimeMillis = session.rangeEnd;
                        session.endTimeMillis = endTimeMillis;
                        long rangeStart = session.rangeStart;
                        session.handler.postDelayed(new RecyclerCallback(session, rangeStart, endTimeMillis, 1), 801L);
                    }
                } else if (readState == 4096) {
                    // A scroll in state 6 whose source matches the tracked node, window id and
                    // identity token moves the recycler to state 2 and schedules reading from
                    // rangeStart with a fresh PendingRead.
                    if (session.state == 6) {
                        AccessibilityNodeInfo source = event.getSource();
                        if (source != null) {
                            try {
                                AccessibilityNodeInfo expected = session.node;
                                if (expected != null && source.equals(expected) && source.getWindowId() == session.windowId && session.token.equals(NodeInfoRecycler.identify(source))) {
                                    session.state = 2;
                                    session.pending = new PendingRead(null);
                                    NodeInfoRecycler record = session;
                                    record.schedule(record.rangeStart, record.pending, 0, true);
                                }
                            } catch (Throwable error) {
                                // Recycled here only when the check throws; on the normal path
                                // release runs after the block.
                                source.recycle();
                                throw error;
                            }
                        }
                        NodeInfoRecycler.release(source);
                    }
                } else if (readState == 32 || readState == 4194304) {
                    // Except in state 2 with no active request, the recycler stops when the active
                    // window's root is missing or no longer matches the tracked window id and
                    // token.
                    if (session.state != 2 || session.activeRequest != null) {
                        AccessibilityNodeInfo root = session.service.getRootInActiveWindow();
                        try {
                            if (root == null || root.getWindowId() != session.windowId || !session.token.equals(NodeInfoRecycler.identify(root))) {
                                session.stop();
                            }
                        } finally {
                            // The root is released in finally whether or not stop ran or threw.
                            NodeInfoRecycler.release(root);
                        }
                    }
                } else if (readState == 32768) {
                    AccessibilityNodeInfo source = event.getSource();
                    if (source != null) {
                        try {
                            AccessibilityNodeInfo focused = session.focusNode;
                            // Accessibility focus moving to a node other than focusNode stops the
                            // recycler; with no recorded focusNode nothing happens.
                            if (focused != null && !focused.equals(source)) {
                                session.stop();
                            }
                        } catch (Throwable error) {
                            source.recycle();
                            throw error;
                        }
                    }
                    NodeInfoRecycler.release(source);
                } else if (readState != 1 || event.getEventTime() - session.lastClickTime >= 200L) {
                    boolean controlChanged;
                    // Clicks, long clicks, touch-exploration gesture start (512) and announcements
                    // (16384) count as control changes.
                    if (readState != 1 && readState != 2 && readState != 512 && readState != 16384) controlChanged = false;
                    else controlChanged = true;
                    // A selection event counts unless its source classifies as 18 or 10. With no
                    // source the class stays 0, so it counts.
                    if (readState == 4) {
                        AccessibilityNodeInfo source = event.getSource();
                        int pivotY = 0;
                        if (source != null) {
                            try {
                                // Touches NodeMatcher so it is initialized before the node is classified.
                                Class nodeClass = NodeMatcher.nodeClass;
                                pivotY = NodeHasher.classify(new NodeWrapper(source));
                            } catch (Throwable error) {
                                source.recycle();
                                throw error;
                            }
                        }
                        controlChanged = pivotY != 18 && pivotY != 10;
                        NodeInfoRecycler.release(source);
                    }
                    if (controlChanged) session.stop();
                }
            }
        }
        ReaderFocusHookImpl focusHook = serviceSession.focusHook;
        focusHook.getClass();
        ReaderFocusHookImpl.checkMainThread();
        if (focusHook.closed) return;
        ReaderInputRegions.Lease regionLease = focusHook.regionLease;
        // With no region lease or no event there is nothing to track.
        if (regionLease == null || event == null) return;
        // An inactive lease ends the hook with stop(false).
        if (!regionLease.isActive()) {
            focusHook.stop(false);
            return;
        }
        // Touch interaction start records that a touch began and cancels the idle timeout.
        if (event.getEventType() == 1048576) {
            focusHook.touchStarted = true;
            focusHook.handler.removeCallbacks(focusHook.idleTimeout);
            return;
        }
        // Touch interaction end stops the hook with stop(true), but only after a start was seen.
        if (event.getEventType() == 2097152 && focusHook.touchStarted) focusHook.stop(true);
    }

    @Override // com.ixlezo.accessimindsdk.host.ReaderRuntimeHooks.Listener
    public final void interrupted(AccessiMindAccessibilityService service) {
        ReaderHost activeSession = findSession(service);
        if (activeSession == null) return;
        ReaderHost.checkMainThread();
        if (activeSession.closed) return;
        // Only output and pending speech are torn down; the host stays published in session, so
        // later callbacks still reach it.
        activeSession.speaker.release();
        activeSession.auxiliaryOutput.stopSecondary();
        activeSession.controller.stop(0);
        activeSession.clearPending();
        activeSession.teardownSession();
    }

    @Override // com.ixlezo.accessimindsdk.host.ReaderRuntimeHooks.Listener
    public final boolean managedDictationActive(AccessiMindAccessibilityService service) {
        ReaderHost activeSession = findSession(service);
        if (activeSession == null) return false;
        SpeechQueue queue = activeSession.eventRouter;
        // True while the queue is open and either running or holding a current request.
        return !queue.closed && (queue.running || queue.currentRequest != null);
    }

    @Override // com.ixlezo.accessimindsdk.host.ReaderRuntimeHooks.Listener
    public final void nativeVoiceStarting(AccessiMindAccessibilityService service) {
        ReaderHost activeSession = findSession(service);
        if (activeSession == null) return;
        // Output is stopped under the reason tag before pending work is cleared and the current
        // request is run.
        activeSession.stopActiveOutput("sdk.native.voice");
        activeSession.clearPending();
        SpeechQueue queue = activeSession.eventRouter;
        queue.getClass();
        SpeechQueue.checkMainThread();
        if (queue.closed) return;
        queue.runTask(queue.currentRequest);
        VoiceDictationController voiceController = queue.activeSession;
        if (voiceController != null) voiceController.stopDictation();
        // Cleared after dictation stops; managedDictationActive reads this flag.
        queue.running = false;
    }

    @Override // com.ixlezo.accessimindsdk.host.ReaderRuntimeHooks.Listener
    public final boolean outputRoutingChanged(AccessiMindAccessibilityService service) {
        requireMainThread();
        ReaderHost activeSession = findSession(service);
        if (activeSession == null) return false;
        activeSession.stopActiveOutput("sdk.output.routing");
        activeSession.clearPending();
        // True only when a session was found and its output was stopped and cleared.
        return true;
    }

    @Override // com.ixlezo.accessimindsdk.host.ReaderRuntimeHooks.Listener
    public final boolean speakAnnouncement(AccessiMindAccessibilityService service, int locale, String text, boolean flush, String group, BooleanSupplier gate, SpeechCompletion completion) {
        if (Looper.myLooper() != Looper.getMainLooper()) return false;
        ReaderHost activeSession = findSession(service);
        if (activeSession != null && Looper.myLooper() == Looper.getMainLooper()) {
            if (activeSession.speechGroups == null) activeSession.speechGroups = new ReaderSpeechGroups(activeSession);
            ReaderSpeechGroups groups = activeSession.speechGroups;
            ReaderHostService service2 = groups.owner;
            IdentityHashMap queueForEngine = groups.queueRegistry;
            HashMap pendingTts = groups.groupQueues;
            // Accepted locale values are 1, 3, 7 and 16. The group may be at most 128 characters,
            // the text must be non-empty, a gate must be given and the groups must allow speaking.
            boolean startedTts = Looper.myLooper() == Looper.getMainLooper() && (locale == 1 || locale == 3 || locale == 7 || locale == 16)
                    && group != null && group.length() <= 128 && text != null && !text.isEmpty() && gate != null
                    && groups.canSpeak();
            if (startedTts) {
                startedTts = false;
                try {
                    // The gate is evaluated once here; a RuntimeException from it counts as false.
                    startedTts = gate.getAsBoolean();
                } catch (RuntimeException ignored) {
                }
            }
            if (!startedTts) {
                groups.postCompletion(completion);
                return false;
            }
            // A missing dispatcher, a lookup that throws, or an engine that is not a
            // TaggedTextToSpeak or lacks completion support each end with the completion posted
            // and false returned.
            AmSpeechDispatcher speechState = service2.service.getTTS();
            if (speechState == null) {
                groups.postCompletion(completion);
                return false;
            }
            TextToSpeak byRole;
            try {
                byRole = speechState.speechEngineForRole(locale);
            } catch (RuntimeException error) {
                groups.postCompletion(completion);
                return false;
            }
            if (!(byRole instanceof TaggedTextToSpeak)) {
                groups.postCompletion(completion);
                return false;
            }
            TaggedTextToSpeak taggedTextToSpeak = (TaggedTextToSpeak) byRole;
            if (!taggedTextToSpeak.supportsCompletions()) {
                groups.postCompletion(completion);
                return false;
            }
            // The condition wraps the gate, dispatcher, locale and engine. It is checked now and
            // also handed to speakGuarded with the text.
            TtsStateCondition condition = new TtsStateCondition(groups, gate, speechState, locale, taggedTextToSpeak);
            boolean conditionMet = false;
            try {
                conditionMet = condition.getAsBoolean();
            } catch (RuntimeException ignored) {
            }
            if (!conditionMet) {
                groups.postCompletion(completion);
                return false;
            }
            // Prunes per-engine queues with no pending speech: each is removed, closed and dropped
            // from every group's set. Group entries matching the predicate are then removed.
            Iterator iterator = queueForEngine.entrySet().iterator();
            while (iterator.hasNext()) {
                ReaderSpeechQueue queue = (ReaderSpeechQueue) ((Map.Entry) iterator.next()).getValue();
                if (!queue.hasPending()) {
                    iterator.remove();
                    queue.close();
                    for (Set value : (Collection<Set>) pendingTts.values()) value.remove(queue);
                }
            }
            pendingTts.entrySet().removeIf(new IndexedPredicate(11));
            ReaderSpeechQueue queue;
            // The primary engine uses the host's shared queue. Any other engine gets its own
            // queue, created on first use, with at most 16 engines held.
            if (byRole == speechState.getPrimaryEngine()) {
                queue = service2.speechQueue();
            } else {
                queue = (ReaderSpeechQueue) queueForEngine.get(byRole);
                if (queue == null) {
                    if (queueForEngine.size() >= 16) {
                        groups.postCompletion(completion);
                        return false;
                    }
                    queue = new ReaderSpeechQueue(groups.handler, new TaggedEngineAdapter(groups, taggedTextToSpeak));
                    queueForEngine.put(byRole, queue);
                }
            }
            // For example, group nav becomes key announcements:nav. An existing key is always
            // reused, but a new one is refused once 64 keys exist.
            String groupKey = "announcements:" + group;
            if (!pendingTts.containsKey(groupKey) && pendingTts.size() >= 64) {
                groups.postCompletion(completion);
                return false;
            }
            ((Set) pendingTts.computeIfAbsent(groupKey, new IndexedFunction(4))).add(queue);
            // The queue is added to the group's set, created if absent, before speaking. flush is
            // inverted into speakGuarded's second argument.
            return queue.speakGuarded(text, !flush, groupKey, false, true, completion, true, condition);
        }
        return false;
    }

    @Override // com.ixlezo.accessimindsdk.host.ReaderRuntimeHooks.Listener
    public final void speechStarting(AccessiMindAccessibilityService service) {
        ReaderHost activeSession = findSession(service);
        if (activeSession == null) return;
        SpeechQueue queue = activeSession.eventRouter;
        if (!queue.closed) {
            MessageDispatcher task = queue.currentRequest;
            if (task != null) {
                // The current request is flagged as speech-started and its handling is posted
                // through runOnMain.
                task.speechStarted = true;
                queue.runOnMain(new DispatchRunnable2(queue, 12, task));
            }
            VoiceDictationController voiceController = queue.activeSession;
            if (voiceController != null) {
                // Any dictation controller is asked to stop, and its recorder, if present, is
                // flagged as speech active.
                voiceController.stopRequested = true;
                AudioCapture recorder = voiceController.audioRecorder;
                if (recorder != null) recorder.speechActive = true;
            }
            // Posted even when voiceController is null.
            queue.runOnMain(new DispatchRunnable2(queue, 11, voiceController));
        }
        ServiceSession serviceSession = activeSession.serviceSession;
        if (serviceSession == null) return;
        if (serviceSession.closed) return;
        // The read recycler is notified last, and only while the service session is open.
        NodeInfoRecycler recycler = serviceSession.recycler;
        recycler.onSpeechStarting();
    }

    @Override // com.ixlezo.accessimindsdk.host.ReaderRuntimeHooks.Listener
    public final void speechStateChanged(AccessiMindAccessibilityService service) {
        ReaderHost activeSession = findSession(service);
        if (activeSession == null) return;
        SpeechQueue queue = activeSession.eventRouter;
        queue.getClass();
        // The work is handed to the queue through runOnMain.
        queue.runOnMain(new SpeechRunnable(queue, 0));
    }

    @Override // com.ixlezo.accessimindsdk.host.ReaderRuntimeHooks.Listener
    public final void stateChanged(AccessiMindAccessibilityService service, boolean active) {
        ReaderHost activeSession = findSession(service);
        // The active flag is not read; the host recomputes its state in applySessionState.
        if (activeSession != null) activeSession.applySessionState();
    }
}

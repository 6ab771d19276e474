/*
 * Serializes speech requests for one engine on the main thread. A request goes straight to the
 * engine when it is idle and nothing waits; otherwise it joins a bounded queue that a 50 ms
 * handler poll drains one utterance at a time. Each queue registers itself in a static list, so
 * the static entry points can reach every open queue bound to the same engine identity, compared
 * by reference. A thread-local marker is set around the queue's own engine calls, which lets those
 * entry points ignore them. Completions are posted to the handler and delivered at most once per
 * utterance, and pause leases suspend polling across all owning queues.
 */
package com.ixlezo.accessimindsdk.host;

import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.util.Log;

import com.ixlezo.accessimindsdk.tts.SpeechCompletion;
import com.ixlezo.accessimindsdk.tts.SpeechProgress;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Collections;
import java.util.IdentityHashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.function.BooleanSupplier;

/** Main-thread dispatcher for queued speech utterances. */
public final class ReaderSpeechQueue implements AutoCloseable {
    /**
     * Return codes of defer: NOT_HANDLED when no queue took the call, ACCEPTED when it was queued,
     * REJECTED when the owning queue's pending list was full.
     */
    public static final int NOT_HANDLED = 0;
    public static final int ACCEPTED = 1;
    public static final int REJECTED = 2;

    /**
     * Cap on pending items. A speak request over it finishes with result 5 and returns false, and
     * a deferred call gets REJECTED.
     */
    private static final int LIMIT = 64;
    /**
     * POLL_MS is the delay of every scheduled pump. START_GRACE_MS is how long pump waits after a
     * dispatch before treating an engine that never reported speaking as finished.
     */
    private static final long POLL_MS = 50, START_GRACE_MS = 250;
    /**
     * Every open queue, added by the constructor and removed by close; the copy-on-write list lets
     * static calls iterate while queues are created or closed.
     */
    private static final CopyOnWriteArrayList<ReaderSpeechQueue> QUEUES = new CopyOnWriteArrayList<>();
    /**
     * Holds the owner identity while a queue is inside an engine call or a deferred native call,
     * so isHostCall can filter out notifications caused by the queue itself.
     */
    private static final ThreadLocal<Object> HOST_CALL = new ThreadLocal<>();

    private final Handler handler;
    private final Engine engine;
    private final ArrayDeque<Utterance> pending = new ArrayDeque<>();
    /**
     * Utterances with a completion that are queued or dispatched but not yet finished, held by
     * reference. Cancellation sweeps this set to reach items no longer pending or current.
     */
    private final Set<Utterance> tracked = Collections.newSetFromMap(new IdentityHashMap<>());
    /**
     * One stored Runnable, so removeCallbacks cancels exactly the poll that schedule posted.
     */
    private final Runnable poll = this::pumpSafely;

    /**
     * Engine identity this queue serves; refreshIdentity replaces it and drops all output when the
     * engine returns a different object.
     */
    private Object identity;
    private Utterance current;
    private PauseLease paused;
    /**
     * startedAt is the uptime of the last dispatch. idleSince is when pump first saw the engine
     * idle for a current item with a completion; 0 means not idle yet.
     */
    private long startedAt, idleSince;
    /**
     * scheduled keeps at most one poll posted. observedSpeaking records whether the engine has
     * reported speaking since the current dispatch.
     */
    private boolean scheduled, closed, observedSpeaking;

    public ReaderSpeechQueue(Handler handler, Engine engine) {
        if (handler == null || engine == null || handler.getLooper() != Looper.getMainLooper())
            throw new IllegalArgumentException("Main-thread handler and SDK engine required");
        this.handler = handler;
        this.engine = engine;
        // Identity is snapshotted before registration, so static lookups match this queue against
        // the engine identity taken at construction.
        identity = engine.identity();
        QUEUES.add(this);
    }

    /**
     * Owner checks compare identity() with ==, so a new object from identity() counts as a
     * different engine, and queued output is dropped.
     */
    public interface Engine {
        boolean available();
        /**
         * Called with the force flag of the next item; by default the flag is ignored.
         */
        default boolean available(boolean force) { return available(); }
        Object identity();
        boolean speak(String text, boolean noHistory);
        /**
         * Default for engines without completion support: it reports result 1 at once and returns
         * false, so dispatch treats the item as not spoken.
         */
        default boolean speakTagged(String text, boolean noHistory, SpeechCompletion completion) {
            completion.complete(1);
            return false;
        }
        /**
         * Default for engines without progress support: it tells the listener that progress is
         * unavailable, then falls back to the completion-only variant.
         */
        default boolean speakTagged(
                String text, boolean noHistory, SpeechProgress progress, SpeechCompletion completion) {
            progress.unavailable();
            return speakTagged(text, noHistory, completion);
        }
        boolean speaking();
        void stop();
    }

    /**
     * finished flips only once, so finish delivers a completion at most once, however many
     * cancellation paths reach the item. When nativeCall is set, dispatch runs it instead of
     * speaking the text. eligibility is checked before dispatch and on every poll.
     */
    public static final class Utterance {
        final String text, group;
        final boolean noHistory, force, uninterruptible;
        final SpeechCompletion completion;
        final SpeechProgress progress;
        final BooleanSupplier nativeCall, eligibility;
        final AtomicBoolean finished = new AtomicBoolean();

        /**
         * The shorter constructors chain down, leaving progress and then eligibility null.
         */
        public Utterance(String text, String group, boolean noHistory, SpeechCompletion completion,
                         boolean force, boolean uninterruptible, BooleanSupplier nativeCall) {
            this(text, group, noHistory, completion, force, uninterruptible, nativeCall, null);
        }

        public Utterance(String text, String group, boolean noHistory, SpeechCompletion completion,
                         boolean force, boolean uninterruptible, BooleanSupplier nativeCall,
                         SpeechProgress progress) {
            this(text, group, noHistory, completion, force, uninterruptible, nativeCall, progress,
                    null);
        }

        public Utterance(String text, String group, boolean noHistory, SpeechCompletion completion,
                         boolean force, boolean uninterruptible, BooleanSupplier nativeCall,
                         SpeechProgress progress, BooleanSupplier eligibility) {
            this.text = text;
            this.group = group;
            this.noHistory = noHistory;
            this.completion = completion;
            this.force = force;
            this.uninterruptible = uninterruptible;
            this.nativeCall = nativeCall;
            this.progress = progress;
            this.eligibility = eligibility;
        }
    }

    /** Suspends polling of the owning queues until resumed or canceled. */
    public static final class PauseLease {
        /**
         * The identity the lease was taken for. canResume refuses once any owner, or the engine
         * behind it, has moved to another identity.
         */
        private final Object identity;
        private final Handler main;
        private final Runnable canceled;
        /**
         * Shared by resume and cancel: whichever flips it first wins, and the other becomes a
         * no-op.
         */
        private final AtomicBoolean active = new AtomicBoolean(true);
        /**
         * Filled by pauseFor. It is empty when no open queue matched, and then canResume only
         * checks the thread and the active flag.
         */
        private final ArrayList<ReaderSpeechQueue> owners = new ArrayList<>();

        private PauseLease(Object identity, Handler main, Runnable canceled) {
            this.identity = identity;
            this.main = main;
            this.canceled = canceled;
        }

        public boolean isActive() { return active.get(); }

        public boolean canResume() {
            // Resuming is allowed only on the lease's handler thread and while the lease is
            // active. Every owner must still be open, paused by this lease and bound to the same
            // identity on both queue and engine, and its current item must still be eligible.
            if (Looper.myLooper() != main.getLooper() || !active.get()) return false;
            for (ReaderSpeechQueue owner : owners) synchronized (owner) {
                if (owner.closed || owner.paused != this || owner.identity != identity
                        || owner.engine.identity() != identity
                        || owner.current != null && !eligible(owner.current))
                    return false;
            }
            return true;
        }

        public boolean resume() {
            // canResume runs before the flag flips, so a failed check leaves the lease active and
            // still cancellable. Owners keep their output and reschedule if they have work.
            if (!canResume() || !active.compareAndSet(true, false)) return false;
            for (ReaderSpeechQueue owner : owners) owner.releasePause(this, false);
            return true;
        }

        public void cancel() {
            // Only the first cancel proceeds. The release is posted to the main handler, where
            // each owner's output is dropped with result 3 before the canceled callback runs.
            if (!active.compareAndSet(true, false)) return;
            main.post(this::runCancel);
        }

        private void runCancel() {
            for (ReaderSpeechQueue owner : owners) owner.releasePause(this, true);
            canceled.run();
        }
    }

    public static boolean isHostCall(Object owner) {
        // True only while this thread is inside an engine call made by a queue on behalf of this
        // owner.
        return owner != null && HOST_CALL.get() == owner;
    }

    /** Notifies the queues owned by {@code expected} that output changed outside a queue call. */
    public static void intervention(Object expected, boolean clearGroupedOutput) {
        // The queue's own engine calls are ignored; otherwise stopping or speaking would come back
        // as an outside change.
        if (expected == null || isHostCall(expected)) return;
        for (ReaderSpeechQueue queue : QUEUES) queue.intervened(expected, clearGroupedOutput);
    }

    private synchronized void intervened(Object expected, boolean clearGroupedOutput) {
        // Only queues bound to the notifying identity react.
        if (closed || identity != expected) return;
        if (clearGroupedOutput) {
            finish(current, 3);
            cancelPending(3);
            cancelTracked(3);
        }
        // Current is forgotten even without clearing, so the next dispatch is not held up by
        // replaced output. A completion on it stays tracked and is not finished here.
        current = null;
        if (!pending.isEmpty()) schedule();
    }

    /** Queues a host call behind a protected or guarded current utterance of the owning queue. */
    public static int defer(
            Object expected,
            boolean uninterruptible,
            BooleanSupplier nativeCall,
            SpeechCompletion completion) {
        // The first queue that answers something other than NOT_HANDLED decides the result; host
        // calls are never deferred.
        if (expected == null || nativeCall == null || isHostCall(expected)) return NOT_HANDLED;
        for (ReaderSpeechQueue queue : QUEUES) {
            int handled = queue.deferOwned(expected, uninterruptible, nativeCall, completion);
            if (handled != NOT_HANDLED) return handled;
        }
        return NOT_HANDLED;
    }

    public static int defer(Object expected, boolean uninterruptible, BooleanSupplier nativeCall) {
        return defer(expected, uninterruptible, nativeCall, null);
    }

    private synchronized int deferOwned(
            Object expected,
            boolean uninterruptible,
            BooleanSupplier nativeCall,
            SpeechCompletion completion) {
        // Deferral applies only when there is a current item that is uninterruptible, or guarded
        // by eligibility while the incoming call is not uninterruptible. Otherwise the caller runs
        // its call itself.
        if (closed || identity != expected || current == null
                || !(current.uninterruptible || current.eligibility != null && !uninterruptible))
            return NOT_HANDLED;
        // An uninterruptible call first drops all waiting items with result 3, which leaves
        // pending empty, so the limit check cannot reject it.
        if (uninterruptible) cancelPending(3);
        if (pending.size() >= LIMIT) return REJECTED;
        // Deferred calls carry no text and a fixed group, and are forced, so pump asks for
        // availability with force set when one is next.
        Utterance protectedCall = new Utterance(
                null,
                "__sdk__",
                false,
                completion,
                true,
                false,
                nativeCall);
        // Only calls with a completion are tracked, so cancellation can report to them.
        if (completion != null) tracked.add(protectedCall);
        pending.addLast(protectedCall);
        schedule();
        return ACCEPTED;
    }

    public static PauseLease pauseFor(Object expected, Handler main, Runnable canceled) {
        if (expected == null || main == null || canceled == null
                || Looper.myLooper() != main.getLooper() || main.getLooper() != Looper.getMainLooper())
            return null;
        PauseLease lease = new PauseLease(expected, main, canceled);
        // The first pass only checks. One matching queue that is already paused, whose engine
        // changed identity, or whose current item has a completion or native call fails the whole
        // pause before any queue is touched.
        for (ReaderSpeechQueue queue : QUEUES) synchronized (queue) {
            if (queue.closed || queue.identity != expected) continue;
            if (queue.paused != null
                    || queue.engine.identity() != expected
                    || queue.current != null && (queue.current.completion != null
                            || queue.current.nativeCall != null))
                return null;
            lease.owners.add(queue);
        }
        // The second pass installs the lease and removes any posted poll; while the lease is
        // active, pump returns early.
        for (ReaderSpeechQueue owner : lease.owners) synchronized (owner) {
            owner.paused = lease;
            owner.handler.removeCallbacks(owner.poll);
            owner.scheduled = false;
        }
        return lease;
    }

    public boolean speak(String text, boolean append, String group, boolean allGroups, boolean noHistory) {
        synchronized (this) { return speak(text, append, group, allGroups, noHistory, null); }
    }

    /**
     * The overloads chain down to speakInternal, passing false or null for the options they lack.
     */
    public synchronized boolean speak(
            String text, boolean append, String group, boolean allGroups,
            boolean noHistory, SpeechCompletion completion) {
        return speak(text, append, group, allGroups, noHistory, completion, false, false, false);
    }

    public synchronized boolean speak(
            String text, boolean append, String group, boolean allGroups, boolean noHistory,
            SpeechCompletion completion, boolean force, boolean uninterruptible,
            boolean overrideCurrent) {
        return speak(
                text,
                append,
                group,
                allGroups,
                noHistory,
                completion,
                force,
                uninterruptible,
                overrideCurrent,
                null);
    }

    public synchronized boolean speak(
            String text,
            boolean append,
            String group,
            boolean allGroups,
            boolean noHistory,
            SpeechCompletion completion,
            boolean force,
            boolean uninterruptible,
            boolean overrideCurrent,
            SpeechProgress progress) {
        return speakInternal(text, append, group, allGroups, noHistory, completion, force,
                uninterruptible, overrideCurrent, progress, null);
    }

    /** Speaks only while {@code guard} allows it; a missing guard rejects the request. */
    public boolean speakGuarded(
            String text,
            boolean append,
            String group,
            boolean allGroups,
            boolean noHistory,
            SpeechCompletion completion,
            boolean force,
            BooleanSupplier guard) {
        synchronized (this) {
            // A missing guard finishes a throwaway utterance with result 5, so the caller's
            // completion still hears back.
            if (guard == null) {
                finish(new Utterance(text, group, noHistory, completion, force, false, null), 5);
                return false;
            }
            // A no-op completion is put in when none is given, so the request is tracked and
            // spoken through speakTagged. The guard becomes its eligibility, which pump checks
            // again on every poll.
            return speakInternal(text, append, group, allGroups, noHistory,
                    completion == null ? ReaderSpeechQueue::ignore : completion, force, false, false,
                    null, guard);
        }
    }

    private boolean speakInternal(
            String text, boolean append, String group, boolean allGroups, boolean noHistory,
            SpeechCompletion completion, boolean force, boolean uninterruptible,
            boolean overrideCurrent, SpeechProgress progress, BooleanSupplier guard) {
        // The request is refused when called off the handler's looper, when the queue is closed,
        // when the text is null or empty, when the guard fails, or when the engine is unavailable
        // or has a null identity. The completion still gets result 5.
        if (Looper.myLooper() != handler.getLooper() || closed || text == null || text.isEmpty()
                || !allowed(guard) || !engine.available(force) || engine.identity() == null) {
            finish(new Utterance(text, group, noHistory, completion, force, uninterruptible, null), 5);
            return false;
        }
        // Progress is delivered only alongside a completion. Without one, the listener hears that
        // progress is unavailable, and nothing is spoken or finished.
        if (progress != null && completion == null) {
            progress.unavailable();
            return false;
        }
        // Refreshing first drops output of a replaced engine with result 3 instead of mixing it
        // with the new request.
        refreshIdentity();
        discardPauseForNewOutput();
        String actualGroup = group == null ? "" : group;
        // With allGroups, pending items in the request's own group are dropped with result 3;
        // items of other groups stay.
        if (allGroups) {
            Iterator<Utterance> removed = pending.iterator();
            while (removed.hasNext()) {
                Utterance item = removed.next();
                if (item.group.equals(actualGroup)) {
                    removed.remove();
                    finish(item, 3);
                }
            }
        }
        // Current is protected when it is uninterruptible and the caller did not ask to override
        // it.
        boolean protectInterruption = current != null && current.uninterruptible && !overrideCurrent;
        // A replacing request against a protected current clears only pending items; the current
        // one keeps speaking and the new request waits behind it.
        if (!append && protectInterruption) {
            cancelPending(3);
        } else if (!append) {
            // An unprotected replace clears pending, current and every tracked item with result 3,
            // then stops the engine.
            cancelPending(3);
            finish(current, 3);
            cancelTracked(3);
            current = null;
            stopEngine();
        } else if (allGroups && current != null && current.group.equals(actualGroup)
                && !protectInterruption) {
            // Appending with allGroups also cuts off an unprotected current item of the same
            // group.
            finish(current, 3);
            current = null;
            stopEngine();
        }
        Utterance request = new Utterance(text, actualGroup, noHistory, completion, force,
                uninterruptible, null, progress, guard);
        if (completion != null) tracked.add(request);
        // An idle engine with nothing queued gets the request at once, and dispatch's result is
        // returned; otherwise the request waits for pump.
        if (current == null && !engine.speaking() && pending.isEmpty()) return dispatch(request);
        if (pending.size() >= LIMIT) {
            finish(request, 5);
            return false;
        }
        pending.addLast(request);
        schedule();
        return true;
    }

    /** New output ends an outstanding pause and drops everything it was holding. */
    private void discardPauseForNewOutput() {
        // paused is cleared before cancel, so the posted release skips this queue. Other owners of
        // the lease are still released by it, and the canceled callback still runs.
        PauseLease pausedLease = paused;
        if (pausedLease == null) return;
        paused = null;
        pausedLease.cancel();
        cancelPending(3);
        cancelTracked(3);
        finish(current, 3);
        current = null;
    }

    public synchronized void cancelGroup(String group) {
        // Groups are matched exactly, so null is refused rather than treated as the default empty
        // group.
        if (group == null) throw new IllegalArgumentException("An exact group is required");
        if (closed) return;
        Iterator<Utterance> queued = pending.iterator();
        while (queued.hasNext()) {
            Utterance item = queued.next();
            if (group.equals(item.group)) {
                queued.remove();
                finish(item, 3);
            }
        }
        // The copy is needed because finish removes items from tracked. This also reaches
        // dispatched items of the group that are no longer pending.
        List<Utterance> incomplete = new ArrayList<>(tracked);
        for (Utterance item : incomplete) {
            if (group.equals(item.group)) finish(item, 3);
        }
        if (current != null && group.equals(current.group)) {
            // The engine is stopped only while it still reports this queue's identity, so a
            // replaced engine's output is left alone.
            ReaderFeedbackPause.queueClosing(identity);
            Utterance active = current;
            current = null;
            finish(active, 3);
            if (engine.identity() == identity) stopEngine();
        }
        if (!pending.isEmpty()) schedule();
    }

    @Override
    public synchronized void close() {
        if (closed) return;
        // The pause is canceled before closed is set; its posted release finds paused cleared and
        // only runs the canceled callback.
        ReaderFeedbackPause.queueClosing(identity);
        PauseLease pausedLease = paused;
        if (pausedLease != null) {
            paused = null;
            pausedLease.cancel();
        }
        closed = true;
        // Unregistering and removing the poll keep the static calls and pump away from a closed
        // queue.
        QUEUES.remove(this);
        handler.removeCallbacks(poll);
        scheduled = false;
        cancelPending(3);
        cancelTracked(3);
        // A current item with a completion was already finished through tracked. The engine is
        // stopped only if it still serves this identity.
        if (current != null && engine.identity() == identity) {
            current = null;
            stopEngine();
        }
    }

    public synchronized boolean hasPending() {
        // An active pause hides queued work. A lease that is no longer active counts as released,
        // even before its posted release has run.
        return !closed && (paused == null || !paused.isActive())
                && (current != null || !pending.isEmpty());
    }

    public synchronized boolean hasProtectedCurrent() {
        return !closed && current != null && current.uninterruptible;
    }

    private boolean dispatch(Utterance item) {
        // Ineligible items finish with result 5 and return false, so pump's loop moves on to the
        // next one.
        if (!eligible(item)) {
            finish(item, 5);
            return false;
        }
        // Timing resets on each dispatch: the grace period counts from startedAt, and idle
        // tracking starts over.
        Object owner = identity;
        current = item;
        startedAt = SystemClock.uptimeMillis();
        idleSince = 0;
        observedSpeaking = false;
        // The outer marker is saved and restored, so nested calls keep the caller's marker.
        Object outer = HOST_CALL.get();
        HOST_CALL.set(owner);
        boolean spoke;
        try {
            // A deferred native call runs directly. An item with a completion goes through
            // speakTagged, so the engine reports its end. A plain speak's end can only be inferred
            // by pump from speaking().
            if (item.nativeCall != null) {
                spoke = item.nativeCall.getAsBoolean();
            } else if (item.completion != null) {
                // Progress goes through forwardProgress, which drops it once the item is no longer
                // current.
                spoke = item.progress == null
                        ? engine.speakTagged(
                                item.text,
                                item.noHistory,
                                new DispatchingCompletion(this, item, 1))
                        : engine.speakTagged(
                                item.text,
                                item.noHistory,
                                new SpeechProgress() {
                                    @Override
                                    public void rangeStarted(int utteranceId, int utteranceCount) {
                                        forwardProgress(item, utteranceId, utteranceCount, false);
                                    }

                                    @Override
                                    public void unavailable() {
                                        forwardProgress(item, 0, 0, true);
                                    }
                                },
                                new DispatchingCompletion(this, item, 0));
            } else {
                spoke = engine.speak(item.text, item.noHistory);
            }
        } catch (RuntimeException ex) {
            // A throwing engine or native call counts as result 1, and finally still restores the
            // marker.
            finish(item, 1);
            current = null;
            Log.w("AccessiMindSpeech", "Dispatch failed: " + ex.getClass().getSimpleName());
            spoke = false;
        } finally {
            restoreHost(outer);
        }
        // A native call never stays current. Once it succeeds, its completion is marked delivered
        // without being called, so a deferred call's completion only hears about failure or
        // cancellation.
        if (item.nativeCall != null) {
            current = null;
            if (spoke) {
                item.finished.set(true);
                tracked.remove(item);
            }
        }
        if (!spoke) {
            // finish skips an item that is already finished, so this is a no-op after the catch
            // above.
            finish(item, 1);
            current = null;
        } else {
            // When the engine is already speaking here, pump ends the item as soon as it goes idle
            // instead of waiting out the grace period.
            observedSpeaking = engine.speaking();
            schedule();
        }
        return spoke;
    }

    private void cancelPending(int result) {
        while (!pending.isEmpty()) finish(pending.removeFirst(), result);
    }

    private void cancelTracked(int result) {
        // The copy is needed because finish removes items from tracked during the loop.
        List<Utterance> incomplete = new ArrayList<>(tracked);
        for (Utterance item : incomplete) finish(item, result);
    }

    private void finish(Utterance item, int result) {
        // The completion is posted to the handler, so it runs after the current call returns and
        // outside the queue lock; a throwing completion is only logged.
        if (item == null || item.completion == null || !item.finished.compareAndSet(false, true))
            return;
        tracked.remove(item);
        handler.post(() -> {
            try { item.completion.complete(result); }
            catch (RuntimeException ex) { Log.w("AccessiMindSpeech", "Completion failed: " + ex.getClass().getSimpleName()); }
        });
    }

    private void forwardProgress(
            Utterance item,
            int utteranceId,
            int utteranceCount,
            boolean unavailable) {
        Runnable forward = () -> deliverProgress(item, unavailable, utteranceId, utteranceCount);
        // Progress from the handler's thread is delivered inline; progress from any other thread
        // is posted.
        if (Looper.myLooper() == handler.getLooper()) forward.run();
        else handler.post(forward);
    }

    private void deliverProgress(
            Utterance item,
            boolean unavailable,
            int utteranceId,
            int utteranceCount) {
        SpeechProgress progress;
        synchronized (this) {
            // Progress is delivered only while the item is current and unfinished and the identity
            // is unchanged; the callback runs outside the lock.
            if (closed || current != item || item.finished.get()
                    || identity != engine.identity()) return;
            progress = item.progress;
        }
        if (progress == null) return;
        try {
            if (unavailable) progress.unavailable();
            else progress.rangeStarted(utteranceId, utteranceCount);
        } catch (RuntimeException ex) {
            Log.w("AccessiMindSpeech",
                    "Progress callback failed: " + ex.getClass().getSimpleName());
        }
    }

    private void completeDispatched(Utterance item, int result) {
        completed(item, result);
    }

    /**
     * Static bridges for completion wrappers; both paths end in completed.
     */
    static void completeDispatched(ReaderSpeechQueue queue, Utterance item, int result) {
        queue.completeDispatched(item, result);
    }

    private void completeQueued(Utterance item, int result) {
        completed(item, result);
    }

    static void completeQueued(ReaderSpeechQueue queue, Utterance item, int result) {
        queue.completeQueued(item, result);
    }

    /** Results 3, 4, 5 and 7 are passed through; any other result is reported as 1. */
    private synchronized void completed(Utterance item, int result) {
        // For example, result 2 or 6 is reported as 1, while 4 passes through unchanged.
        finish(item, result == 3 || result == 4 || result == 5 || result == 7 ? result : 1);
        // A late callback for an older item leaves a newer current alone.
        if (current == item) current = null;
        if (!pending.isEmpty()) schedule();
    }

    private void pumpSafely() {
        // An exception is sent to failedPump instead of out of the handler.
        try { pump(); }
        catch (RuntimeException ex) { failedPump(ex); }
    }

    private synchronized void failedPump(RuntimeException ex) {
        // All work fails with result 1 and polling stops. The queue stays registered, so a later
        // request schedules it again.
        cancelPending(1);
        cancelTracked(1);
        current = null;
        scheduled = false;
        handler.removeCallbacks(poll);
        Log.w("AccessiMindSpeech", "Queue failed: " + ex.getClass().getSimpleName());
    }

    private synchronized void pump() {
        // Cleared first, so a schedule call made during this pump posts the next poll.
        scheduled = false;
        if (closed) return;
        if (paused != null) {
            // While the lease is active, pump returns without rescheduling, and releasePause
            // reschedules later. A lease canceled but not yet released is released here, with its
            // output dropped.
            if (paused.isActive()) return;
            releasePause(paused, true);
        }
        refreshIdentity();
        // A current item whose eligibility now fails is cut off mid-speech with result 3.
        if (current != null && !eligible(current)) {
            ReaderFeedbackPause.queueClosing(identity);
            Utterance expired = current;
            current = null;
            finish(expired, 3);
            stopEngine();
        }
        // Only the head is checked. An ineligible item behind an eligible one waits until it
        // reaches the front.
        while (!pending.isEmpty() && !eligible(pending.peekFirst()))
            finish(pending.removeFirst(), 5);
        Utterance next = current != null ? current : pending.peekFirst();
        boolean available = engine.available(next != null && next.force);
        // An unavailable engine fails current and pending items with result 1 and stops polling;
        // tracked items outside them are left as they are.
        if (!available) {
            cancelPending(1);
            finish(current, 1);
            current = null;
            return;
        }
        boolean speaking = engine.speaking();
        if (current != null) {
            observedSpeaking |= speaking;
            // Example: dispatch at 1000 ms with an engine that never reports speaking. The polls
            // up to 1200 keep waiting, and the poll near 1250 treats the item as idle.
            if (!speaking && (observedSpeaking || SystemClock.uptimeMillis() - startedAt >= START_GRACE_MS)) {
                // Without a completion, idleness is the only end signal.
                if (current.completion == null) {
                    current = null;
                } else {
                    // With a completion, the callback should end the item; idleSince starts the
                    // wait, and speaking again resets it to 0.
                    if (idleSince == 0) idleSince = SystemClock.uptimeMillis();
                    // Gives up on an utterance whose engine stayed idle for ten seconds.
                    if (SystemClock.uptimeMillis() - idleSince >= 10000) {
                        Utterance timedOut = current;
                        current = null;
                        finish(timedOut, 1);
                        // A guarded item that timed out also stops the engine.
                        if (timedOut.eligibility != null) {
                            ReaderFeedbackPause.queueClosing(identity);
                            stopEngine();
                        }
                    }
                }
            } else if (speaking) {
                idleSince = 0;
            }
        }
        // The loop dispatches only when there is no current item and the engine is idle, skipping
        // failures until one dispatch succeeds or pending is empty.
        if (current == null && !speaking)
            while (!pending.isEmpty() && !dispatch(pending.removeFirst()));
        // Polling continues only while work remains.
        if (current != null || !pending.isEmpty()) schedule();
    }

    private void releasePause(PauseLease lease, boolean cancelOutput) {
        synchronized (this) {
            // Ignored unless this lease is still the queue's pause. Canceling drops everything
            // with result 3; resuming keeps it.
            if (paused != lease) return;
            paused = null;
            if (cancelOutput) {
                cancelPending(3);
                cancelTracked(3);
                finish(current, 3);
                current = null;
            }
            if (!closed && (current != null || !pending.isEmpty())) schedule();
        }
    }

    private void refreshIdentity() {
        Object next = engine.identity();
        // A changed identity drops all queued, tracked and current output with result 3, but does
        // not stop the engine.
        if (next == identity) return;
        identity = next;
        cancelPending(3);
        cancelTracked(3);
        finish(current, 3);
        current = null;
        observedSpeaking = false;
    }

    private void stopEngine() {
        Object outer = HOST_CALL.get();
        // Marked as a host call, so any intervention the stop triggers is ignored.
        HOST_CALL.set(identity);
        try { engine.stop(); }
        finally { restoreHost(outer); }
    }

    private static void restoreHost(Object outer) {
        // remove, rather than storing null, clears the entry when no outer call was active.
        if (outer == null) HOST_CALL.remove();
        else HOST_CALL.set(outer);
    }

    private static boolean allowed(BooleanSupplier guard) {
        // A null guard allows the request, and a throwing guard counts as refusal.
        if (guard == null) return true;
        try { return guard.getAsBoolean(); }
        catch (RuntimeException ex) {
            Log.w("AccessiMindSpeech", "Request gate failed: " + ex.getClass().getSimpleName());
            return false;
        }
    }

    private static boolean eligible(Utterance item) {
        return allowed(item.eligibility);
    }

    public static void ignore(int result) {}

    private void schedule() {
        // A closed queue never schedules. The flag keeps one poll in flight, so several requests
        // in a row post only one.
        if (closed || scheduled) return;
        scheduled = true;
        handler.postDelayed(poll, POLL_MS);
    }

}

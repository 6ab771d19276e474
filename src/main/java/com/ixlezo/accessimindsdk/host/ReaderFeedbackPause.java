/*
 * Lets the reader pause spoken feedback and later resume it for one accessibility service. A pause
 * captures a snapshot from the primary TTS engine, holds the speech queue through a pause lease,
 * and switches off the service's auto-next, auto-previous and auto-read modes. Those modes are
 * recorded in a Modes object so that resume restores them only if nothing changed in the meantime.
 * Static hooks called from the speech pipeline reach every live instance through a weak owner list
 * and drop saves or block new ones. A save not promoted by an explicit command expires 800 ms
 * after creation. A Replay then tracks the resumed playback until its completion releases the
 * restored modes.
 */
package com.ixlezo.accessimindsdk.host;

import android.app.KeyguardManager;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.view.accessibility.AccessibilityNodeInfo;

import com.ixlezo.accessimind.AccessiMindAccessibilityService;
import com.ixlezo.accessimind.tts.AmPrimaryTtsEngine;
import com.ixlezo.accessimind.tts.SystemTextToSpeak;
import com.ixlezo.accessimind.tts.TextToSpeak;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Objects;
import java.util.WeakHashMap;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicLong;

import unnamed.Logger5;

public final class ReaderFeedbackPause implements AutoCloseable {
    /**
     * Milliseconds an unpromoted save stays valid. Saved adds it to uptimeMillis to set its
     * deadline.
     */
    private static final long INTERRUPTED_LIFETIME = 800;
    /**
     * Weak references to every constructed instance, so the static hooks can reach owners without
     * keeping them alive. owners() and close() prune cleared entries.
     */
    private static final ArrayList<WeakReference<ReaderFeedbackPause>> OWNERS = new ArrayList<>();
    /**
     * Marks the instance writing auto modes on this thread, so modeChanged skips that writer
     * instead of invalidating the session whose own write triggered the notification.
     */
    private static final java.lang.ThreadLocal<ReaderFeedbackPause> MODE_WRITER = new java.lang.ThreadLocal<>();
    /**
     * One lock object per service, weakly keyed. It guards reads of the three auto modes together
     * with modeRevision.
     */
    private static final WeakHashMap<AccessiMindAccessibilityService, Object> MODE_LOCKS = new WeakHashMap<>();
    private final AccessiMindAccessibilityService service;
    private final Handler main = new Handler(Looper.getMainLooper());
    /**
     * Bumped by modeChanged for each mode change this instance did not write. Modes records the
     * value at capture, and a later mismatch makes suspend, restore and release refuse.
     */
    private final AtomicLong modeRevision = new AtomicLong();
    private volatile Saved saved;
    private volatile Replay replay;
    /**
     * Set by cancel, or when the current primary engine's queue closes. Only accepted clears it.
     * While it is set, no new save is prepared.
     */
    private volatile boolean captureBlocked;
    /**
     * True only while resume is inside its call to the engine. The public commands return false
     * during that window, accepted keeps the save, and beforeStop captures nothing.
     */
    private volatile boolean restoring;
    private volatile boolean closed;

    public ReaderFeedbackPause(AccessiMindAccessibilityService service) {
        this.service = Objects.requireNonNull(service);
        // Registered under the OWNERS lock because the static hooks walk that list.
        synchronized (OWNERS) {
            OWNERS.add(new WeakReference<>(this));
        }
    }

    /**
     * Called with a queue that is closing. It drops a save made on that engine and blocks capture
     * when the service's current primary engine is the same object. Owners are copied out under
     * the lock so that invalidation runs without holding it.
     */
    public static void queueClosing(Object queue) {
        ArrayList<ReaderFeedbackPause> ready = new ArrayList<>();
        synchronized (OWNERS) {
            for (WeakReference<ReaderFeedbackPause> item : OWNERS) {
                ReaderFeedbackPause owner = item.get();
                if (owner != null) {
                    ready.add(owner);
                }
            }
        }
        for (ReaderFeedbackPause owner : ready) {
            Saved value = owner.saved;
            if (value != null && value.primary == queue) {
                owner.invalidate(value);
            }
            if (owner.service.getTTS() != null
                    && owner.service.getTTS().getPrimaryEngine() == queue) {
                owner.captureBlocked = true;
            }
        }
    }

    private static Object createModeLock(AccessiMindAccessibilityService service) {
        return new Object();
    }

    /**
     * computeIfAbsent runs inside the MODE_LOCKS monitor, so concurrent callers for one service
     * always receive the same lock object.
     */
    public static Object modeLock(AccessiMindAccessibilityService service) {
        Objects.requireNonNull(service);
        synchronized (MODE_LOCKS) {
            return MODE_LOCKS.computeIfAbsent(service, ReaderFeedbackPause::createModeLock);
        }
    }

    /**
     * Walks backwards so that removing cleared references by index skips no entry. Returns a copy
     * holding the open owners of this service, which callers iterate without the lock.
     */
    private static ArrayList<ReaderFeedbackPause> owners(
            AccessiMindAccessibilityService service
    ) {
        ArrayList<ReaderFeedbackPause> ready = new ArrayList<>();
        synchronized (OWNERS) {
            for (int index = OWNERS.size() - 1; index >= 0; index--) {
                ReaderFeedbackPause owner = OWNERS.get(index).get();
                if (owner == null) {
                    OWNERS.remove(index);
                } else if (owner.service == service && !owner.closed) {
                    ready.add(owner);
                }
            }
        }
        return ready;
    }

    /**
     * Holds the same lock as captureModes and the mode writers, so an external change either
     * precedes a capture's revision read or bumps the revision after it. Clearing owned before
     * invalidating makes releaseModes leave the new modes untouched.
     */
    public static void modeChanged(AccessiMindAccessibilityService service) {
        synchronized (modeLock(service)) {
            for (ReaderFeedbackPause owner : owners(service)) {
                if (MODE_WRITER.get() == owner) {
                    continue;
                }
                owner.modeRevision.incrementAndGet();
                Saved pauseSession = owner.saved;
                if (pauseSession != null) {
                    pauseSession.modes.owned.set(false);
                    owner.invalidate(pauseSession);
                }
                Replay replaySession = owner.replay;
                if (replaySession != null) {
                    replaySession.origin.modes.owned.set(false);
                    owner.invalidateReplay(replaySession);
                }
            }
        }
    }

    /**
     * Drops any save or replay made on the engine that produced this output.
     */
    public static void output(
            AccessiMindAccessibilityService service,
            AmPrimaryTtsEngine primary
    ) {
        for (ReaderFeedbackPause owner : owners(service)) {
            Saved value = owner.saved;
            if (value != null && value.primary == primary) {
                owner.invalidate(value);
            }
            Replay replaySession = owner.replay;
            if (replaySession != null && replaySession.origin.primary == primary) {
                owner.invalidateReplay(replaySession);
            }
        }
    }

    /**
     * Paired with beforeStop. If the stop left nothing confirmable, the provisional save is
     * invalidated. A null capture means beforeStop declined.
     */
    public static void afterStop(StopCapture capture) {
        if (capture != null && !capture.owner.confirm(capture.value)) {
            capture.owner.invalidate(capture.value);
        }
    }

    /**
     * Cancels every open owner of the service, which also sets captureBlocked on each.
     */
    public static void cancelForStrongStop(AccessiMindAccessibilityService service) {
        for (ReaderFeedbackPause owner : owners(service)) {
            owner.cancel();
        }
    }

    public static void accepted(
            AccessiMindAccessibilityService service,
            SystemTextToSpeak engine
    ) {
        for (ReaderFeedbackPause owner : owners(service)) {
            // Skips unless the service's primary engine wraps exactly the engine that accepted the
            // utterance.
            if (service.getTTS() == null
                    || !(service.getTTS().getPrimaryEngine()
                    instanceof AmPrimaryTtsEngine primary)
                    || primary.systemEngine() != engine) {
                continue;
            }
            Saved value = owner.saved;
            // During a restore, the acceptance comes from the replay itself, so the save is kept.
            if (value != null && !owner.restoring) {
                owner.invalidate(value);
            }
            owner.captureBlocked = false;
        }
    }

    /**
     * Turns a stop of the primary engine into a candidate pause. It runs only on the main thread
     * and never for stops issued by the host queue. The save is unpromoted, so it lapses after 800
     * ms unless pauseOrResume promotes it. At most one owner captures, since the loop returns on
     * the first prepared save.
     */
    public static StopCapture beforeStop(
            AccessiMindAccessibilityService service,
            AmPrimaryTtsEngine primary
    ) {
        if (Looper.myLooper() != Looper.getMainLooper()
                || ReaderSpeechQueue.isHostCall(primary)) {
            return null;
        }
        for (ReaderFeedbackPause owner : owners(service)) {
            if (owner.captureBlocked || owner.restoring || owner.saved != null
                    || owner.selected() != primary || !primary.canPauseFeedback()) {
                continue;
            }
            Saved value = owner.prepare(primary, false);
            if (value == null) {
                continue;
            }
            value.snapshot = primary.captureFeedback();
            // Without a snapshot nothing can be replayed, so the lease is resumed before the save
            // is torn down and afterStop receives nothing.
            if (value.snapshot == null) {
                value.queue.resume();
                owner.invalidate(value);
                return null;
            }
            return new StopCapture(owner, value);
        }
        return null;
    }

    /**
     * True when any owner holds a confirmed, still-valid save. Unlike isPaused, promotion is not
     * required, so a stop-captured save counts during its 800 ms window.
     */
    public static boolean isHolding(AccessiMindAccessibilityService service) {
        for (ReaderFeedbackPause owner : owners(service)) {
            Saved value = owner.saved;
            if (!owner.restoring && value != null && value.active.get()
                    && value.queue.isActive() && value.confirmed
                    && value.primary.isFeedbackValid(value.snapshot)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Answers a query without lasting effect apart from dropping a dead save. With a live save,
     * the answer is whether it is confirmed. Otherwise a trial mode capture is taken and released
     * at once, because capture fails when the auto modes need an accessibility focus that is
     * absent or the player engine still has output pending.
     */
    public boolean canPause() {
        requireMain();
        if (restoring) return false;
        Saved value = saved;
        if (value != null) {
            if (live(value)) {
                return value.confirmed;
            }
            invalidate(value);
        }
        AmPrimaryTtsEngine primary = selected();
        if (!captureBlocked && primary != null && primary.canPauseFeedback()) {
            Modes modes = captureModes();
            if (modes == null) {
                return false;
            }
            modes.release();
            return true;
        }
        return false;
    }

    /**
     * Three outcomes. A confirmed but unpromoted save from a stop is promoted on the first call,
     * which removes its deadline and returns true without resuming. A promoted save is resumed.
     * With no save, a promoted pause is prepared, the engine is paused, and the result is
     * confirmed.
     */
    public boolean pauseOrResume() {
        requireMain();
        if (restoring) return false;
        Saved value = saved;
        if (value != null) {
            if (!live(value) || !value.confirmed) {
                invalidate(value);
                return false;
            }
            if (!value.promoted) {
                value.promoted = true;
                return true;
            }
            return resume(value);
        }
        AmPrimaryTtsEngine primary = selected();
        if (captureBlocked || primary == null || !primary.canPauseFeedback()) {
            return false;
        }
        Saved pause = prepare(primary, true);
        if (pause == null) {
            return false;
        }
        // The snapshot must be stored before confirm, which requires it to be non-null and
        // confirmed stopped by the engine.
        pause.snapshot = primary.pauseFeedback();
        if (!confirm(pause)) {
            if (!pause.confirmed) {
                pause.queue.resume();
            }
            invalidate(pause);
            return false;
        }
        return true;
    }

    /**
     * Called for each event the reader handles. A save past its deadline is dropped now rather than
     * on the next pause command, which would drop it the same way.
     */
    public void onEvent() {
        Saved value = saved;
        if (value != null && !live(value)) {
            invalidate(value);
        }
    }

    /**
     * Stricter than isHolding: it also requires promotion, an open instance, and that this service
     * is still the running instance.
     */
    public boolean isPaused() {
        Saved value = saved;
        return !closed && !restoring
                && AccessiMindAccessibilityService.getInstance() == service
                && value != null && value.active.get() && value.queue.isActive()
                && value.confirmed && value.promoted
                && value.primary.isFeedbackValid(value.snapshot);
    }

    public void cancel() {
        // Set before teardown so that nothing can prepare a new save while the current one is
        // being dropped.
        captureBlocked = true;
        Saved value = saved;
        if (value != null) {
            invalidate(value);
        }
        Replay replaySession = replay;
        if (replaySession != null) {
            invalidateReplay(replaySession);
        }
    }

    @Override
    public void close() {
        // cancel runs inside try so the instance is marked closed and unregistered even if cancel
        // throws. Its own reference and any cleared ones are removed.
        requireMain();
        try {
            cancel();
        } finally {
            closed = true;
            synchronized (OWNERS) {
                OWNERS.removeIf(ref -> isOwnerOrCleared(ref));
            }
        }
    }

    /**
     * Yields the primary engine only while this instance is open and its service is the running,
     * enabled instance with service info and TTS. A null result makes every liveness check fail.
     */
    private AmPrimaryTtsEngine selected() {
        if (closed) return null;
        AccessiMindAccessibilityService current =
                AccessiMindAccessibilityService.getInstance();
        if (current != service || !service.isEnabled()
                || service.getServiceInfo() == null || service.getTTS() == null) {
            return null;
        }
        TextToSpeak primary = service.getTTS().getPrimaryEngine();
        return primary instanceof AmPrimaryTtsEngine engine ? engine : null;
    }

    private boolean isOwnerOrCleared(WeakReference<ReaderFeedbackPause> value) {
        return value.get() == null || value.get() == this;
    }

    /**
     * Keyguard state is recorded in each save. live() rejects a save made while unlocked once the
     * device becomes locked.
     */
    private boolean locked() {
        KeyguardManager manager =
                (KeyguardManager) service.getSystemService(AccessiMindAccessibilityService.KEYGUARD_SERVICE);
        return manager != null && manager.isKeyguardLocked();
    }

    /**
     * Modes are captured before the queue lease. If the lease is refused, the capture is released
     * so its focus node is recycled. The one-slot array lets the task handed to pauseFor reach a
     * save that is only built after the lease exists.
     */
    private Saved prepare(AmPrimaryTtsEngine engine, boolean promoted) {
        if (saved != null || selected() != engine) return null;
        Modes modes = captureModes();
        if (modes == null) return null;
        Saved[] value = new Saved[1];
        ReaderSpeechQueue.PauseLease queue = ReaderSpeechQueue.pauseFor(
                engine,
                main,
                new FeedbackPauseTask(this, value, 0)
        );
        if (queue == null) {
            modes.release();
            return null;
        }
        value[0] = new Saved(engine, queue, promoted, locked(), modes);
        saved = value[0];
        return value[0];
    }

    private void invalidatePrepared(Saved[] value) {
        Saved pause = value[0];
        if (pause != null) {
            invalidate(pause);
        }
    }

    static void invalidatePrepared(ReaderFeedbackPause pause, Saved[] value) {
        pause.invalidatePrepared(value);
    }

    /**
     * A save is live while it is active, its lease is active, its engine is still selected, its
     * snapshot (if any) is still valid and its lock state fits. It must also be promoted or within
     * its deadline: one created at uptime 10,000 has deadline 10,800 and is dead at 10,801 unless
     * promoted.
     */
    private boolean live(Saved value) {
        if (value == null || !value.active.get() || !value.queue.isActive()
                || selected() != value.primary) {
            return false;
        }
        if (value.snapshot != null && !value.primary.isFeedbackValid(value.snapshot)) {
            return false;
        }
        if (locked() && !value.locked) {
            return false;
        }
        return value.promoted
                || SystemClock.uptimeMillis() <= value.deadline;
    }

    static void expireSaved(ReaderFeedbackPause pause, Saved value) {
        pause.expireSaved(value);
    }

    static void discardSaved(ReaderFeedbackPause pause, Saved value) {
        pause.discardSaved(value);
    }

    /**
     * Runs from the delayed task posted by confirm. It rechecks identity and promotion because the
     * save may have been replaced or promoted since the task was posted.
     */
    private void expireSaved(Saved value) {
        if (saved == value && !value.promoted
                && SystemClock.uptimeMillis() > value.deadline) {
            invalidate(value);
        }
    }

    /**
     * Frees the engine's snapshot. It clears the field only when this save is still current, so a
     * newer save survives.
     */
    private void discardSaved(Saved value) {
        value.primary.discardFeedback(value.snapshot);
        if (saved == value) {
            saved = null;
        }
    }

    /**
     * Confirmation needs a snapshot that the engine confirms as stopped, plus a successful mode
     * suspend. On success, an earlier replay is ended with owned cleared first, so its modes are
     * not written back and only its focus node is recycled.
     */
    private boolean confirm(Saved value) {
        if (!live(value) || saved != value
                || !value.queue.canResume() || value.snapshot == null
                || !value.primary.confirmsFeedbackStop(value.snapshot)
                || !suspendModes(value.modes)) {
            return false;
        }
        value.confirmed = true;
        Replay previewSession = replay;
        if (previewSession != null && previewSession.active.compareAndSet(true, false)) {
            previewSession.origin.modes.owned.set(false);
            previewSession.origin.modes.release();
            if (replay == previewSession) {
                replay = null;
            }
        }
        service.setSpeaking(false);
        service.setRawSpeak(false);
        service.setWakeLock(false);
        // The expiry runs 1 ms past the deadline. For example, with deadline 10,800 at uptime
        // 10,300 the delay is 501, so expireSaved runs at 10,801, where uptimeMillis > deadline
        // holds.
        if (!value.promoted) {
            main.postDelayed(
                    new SavedFeedbackPauseTask(this, value, 0),
                    Math.max(0, value.deadline - SystemClock.uptimeMillis() + 1)
            );
        }
        return true;
    }

    /**
     * Modes are restored before the engine replays the snapshot, and a Replay is created to
     * receive the completion. On success the save is cleared without invalidation, so its snapshot
     * passes to the Replay and completeReplay discards it. A lease that will not resume is
     * cancelled.
     */
    private boolean resume(Saved value) {
        if (!live(value) || !value.queue.canResume()) {
            invalidate(value);
            return false;
        }
        if (!restoreModes(value.modes)) {
            invalidate(value);
            return false;
        }
        Replay previewSession = new Replay(value);
        replay = previewSession;
        restoring = true;
        try {
            if (!value.primary.resumeFeedback(
                    value.snapshot,
                    new DispatchingCompletion(this, previewSession, 2)
            )) {
                invalidate(value);
                invalidateReplay(previewSession);
                return false;
            }
            if (value.queue.isActive() && !value.queue.resume()) {
                value.queue.cancel();
            }
            value.active.set(false);
            if (saved == value) {
                saved = null;
            }
            return true;
        } finally {
            restoring = false;
        }
    }

    static void completeReplay(ReaderFeedbackPause pause, Replay value, int completion) {
        pause.completeReplay(value, completion);
    }

    /**
     * Completion values 4 and 1 count as finished. The restored modes are kept only when finished
     * and the engine reports that the replay reached its end; otherwise releaseModes may switch
     * them off. The snapshot is always discarded.
     */
    private void completeReplay(Replay value, int completion) {
        boolean complete = completion == 4 || completion == 1;
        boolean content = complete
                && value.origin.primary.didFeedbackReplayEnd(value.origin.snapshot);
        if (value.active.compareAndSet(true, false)) {
            releaseModes(value.origin.modes, content);
        }
        value.origin.primary.discardFeedback(value.origin.snapshot);
        if (replay == value) {
            replay = null;
        }
    }

    /**
     * The active flag makes this run once. It invalidates the snapshot, cancels the lease and
     * releases the modes, keeping them if a replay of this save already ended. The snapshot
     * discard happens on the main thread, so off-main callers post it.
     */
    private void invalidate(Saved value) {
        if (!value.active.compareAndSet(true, false)) return;
        value.primary.invalidateFeedback(value.snapshot);
        value.queue.cancel();
        Replay previewSession = replay;
        boolean content = previewSession != null
                && previewSession.origin == value
                && value.primary.didFeedbackReplayEnd(value.snapshot);
        releaseModes(value.modes, content);
        if (Looper.myLooper() == Looper.getMainLooper()) {
            discardSaved(value);
        } else {
            main.post(new SavedFeedbackPauseTask(this, value, 1));
        }
    }

    /**
     * Ends a replay once. Modes are kept only if the engine reports that the replay reached its
     * end.
     */
    private void invalidateReplay(Replay value) {
        if (value.active.compareAndSet(true, false)) {
            releaseModes(
                    value.origin.modes,
                    value.origin.primary.didFeedbackReplayEnd(value.origin.snapshot)
            );
            if (replay == value) {
                replay = null;
            }
        }
    }

    /**
     * Two phases. The flags and revision are read under the lock, the focus lookup runs outside
     * it, and then everything is rechecked under the lock; any change discards the capture and
     * recycles the focus. Focus is needed only when some auto mode is on, and then a role engine
     * at index 4 must be an AmPrimaryTtsEngine with no pending output.
     */
    private Modes captureModes() {
        boolean next;
        boolean previous;
        boolean read;
        long revision;
        synchronized (modeLock(service)) {
            next = service.isAutoNext();
            previous = service.isAutoPrevious();
            read = service.isAutoRead();
            revision = modeRevision.get();
        }
        AccessibilityNodeInfo focus = null;
        if (next || previous || read) {
            var system = service.getTTS();
            if (system != null && system.roleEngines != null
                    && system.roleEngines.length > 4) {
                var player = system.roleEngines[4];
                if (player != null && (!(player instanceof AmPrimaryTtsEngine primary)
                        || primary.hasPendingOutput())) {
                    return null;
                }
            }
            focus = service.findFocus(AccessibilityNodeInfo.FOCUS_ACCESSIBILITY);
            if (focus == null) {
                return null;
            }
        }
        synchronized (modeLock(service)) {
            if (modeRevision.get() != revision
                    || service.isAutoNext() != next
                    || service.isAutoPrevious() != previous
                    || service.isAutoRead() != read) {
                if (focus != null) {
                    focus.recycle();
                }
                return null;
            }
            return new Modes(next, previous, read, revision, focus);
        }
    }

    private void suspendSessionModes() {
        service.setFeedbackSessionModes(false, false, false);
    }

    private void releaseSessionModes() {
        service.setFeedbackSessionModes(false, false, false);
    }

    static void applySessionModes(ReaderFeedbackPause pause, Modes value) {
        pause.applySessionModes(value);
    }

    private void applySessionModes(Modes value) {
        service.setFeedbackSessionModes(value.next, value.previous, value.reading);
    }

    /**
     * All three modes are written off while this instance is the writer. Success requires an
     * unchanged revision, owned still set, and every mode reading back as off.
     */
    private boolean suspendModes(Modes value) {
        synchronized (modeLock(service)) {
            if (modeRevision.get() != value.revision || !value.owned.get()) {
                return false;
            }
            writeModes(this::suspendSessionModes);
            value.suspended = true;
            return modeRevision.get() == value.revision
                    && value.owned.get()
                    && !service.isAutoNext()
                    && !service.isAutoPrevious()
                    && !service.isAutoRead();
        }
    }

    private boolean restoreModes(Modes value) {
        // Restore is refused when the screen is off and next or previous would be re-enabled, or
        // when any auto mode was turned on by someone else.
        if ((value.next || value.previous) && !service.isScreenOn()) return false;
        if (!value.owned.get() || modeRevision.get() != value.revision
                || service.isAutoRead() || service.isAutoNext()
                || service.isAutoPrevious()) {
            return false;
        }
        AccessibilityNodeInfo focus = null;
        // The current accessibility focus must equal the saved node, and the refreshed node must
        // keep its password flag, window, text and label.
        if (value.focus != null) {
            focus = service.findFocus(AccessibilityNodeInfo.FOCUS_ACCESSIBILITY);
            String originalText = focusText(value.focus);
            String originalLabel = focusLabel(value.focus);
            int window = value.focus.getWindowId();
            boolean password = value.focus.isPassword();
            try {
                if (focus == null || !focus.equals(value.focus)
                        || !value.focus.refresh()
                        || value.focus.isPassword() != password
                        || value.focus.getWindowId() != window
                        || !originalText.equals(focusText(value.focus))
                        || !originalLabel.equals(focusLabel(value.focus))) {
                    return false;
                }
            } finally {
                if (focus != null) {
                    focus.recycle();
                }
            }
        }
        // Checked again under the lock because the focus checks ran outside it.
        synchronized (modeLock(service)) {
            if (!value.owned.get() || modeRevision.get() != value.revision
                    || service.isAutoRead() || service.isAutoNext()
                    || service.isAutoPrevious()) {
                return false;
            }
            // The applied values are read back after the write. restored records whether any mode
            // is on, which tells releaseModes whether there is anything to switch off.
            writeModes(new FeedbackPauseTask(this, value, 1));
            value.appliedNext = service.isAutoNext();
            value.appliedPrevious = service.isAutoPrevious();
            value.appliedReading = service.isAutoRead();
            value.restored = value.appliedNext || value.appliedPrevious
                    || value.appliedReading;
            return modeRevision.get() == value.revision
                    && value.appliedNext == value.next
                    && value.appliedPrevious == value.previous
                    && value.appliedReading == value.reading;
        }
    }

    /**
     * Clearing owned makes this run once. Modes are switched off only if this instance restored
     * some, the replay did not complete, and the service still shows exactly the applied values
     * under the same revision, so modes changed by others are kept. The focus node is recycled on
     * the main thread.
     */
    private void releaseModes(Modes value, boolean completeReplay) {
        if (value.owned.compareAndSet(true, false)
                && value.restored && !completeReplay) {
            synchronized (modeLock(service)) {
                if (modeRevision.get() == value.revision
                        && AccessiMindAccessibilityService.getInstance() == service
                        && service.isAutoNext() == value.appliedNext
                        && service.isAutoPrevious() == value.appliedPrevious
                        && service.isAutoRead() == value.appliedReading) {
                    writeModes(this::releaseSessionModes);
                }
            }
        }
        if (Looper.myLooper() == Looper.getMainLooper()) {
            value.release();
        } else {
            main.post(value::release);
        }
    }

    private void writeModes(Runnable writer) {
        // The previous writer is saved and put back, so nested writes restore the outer marker.
        // The entry is removed when there was none.
        ReaderFeedbackPause caller = MODE_WRITER.get();
        MODE_WRITER.set(this);
        try {
            writer.run();
        } finally {
            if (caller == null) {
                MODE_WRITER.remove();
            } else {
                MODE_WRITER.set(caller);
            }
        }
    }

    /**
     * Password text is reduced to its length, so "abc" becomes "3" and only length changes are
     * detected. Null text becomes "".
     */
    private static String focusText(AccessibilityNodeInfo node) {
        CharSequence value = node.getText();
        return value == null ? "" : node.isPassword()
                ? Integer.toString(value.length()) : value.toString();
    }

    private static String focusLabel(AccessibilityNodeInfo node) {
        CharSequence value = node.getContentDescription();
        return value == null ? "" : value.toString();
    }

    /**
     * Only logs. The caller continues on whatever thread it is on.
     */
    private static void requireMain() {
        if (Looper.myLooper() != Looper.getMainLooper()) {
            Logger5.warn("Feedback pause requires main thread");
        }
    }

    /**
     * One pause. active flips to false exactly once; confirmed follows a confirmed engine stop and
     * mode suspend; promoted removes the deadline.
     */
    public static final class Saved {
        final AmPrimaryTtsEngine primary;
        final ReaderSpeechQueue.PauseLease queue;
        final AtomicBoolean active = new AtomicBoolean(true);
        final boolean locked;
        final long deadline;
        final Modes modes;
        volatile AmPrimaryTtsEngine.FeedbackSnapshot snapshot;
        volatile boolean confirmed;
        volatile boolean promoted;

        public Saved(
                AmPrimaryTtsEngine primary,
                ReaderSpeechQueue.PauseLease queue,
                boolean promoted,
                boolean locked,
                Modes modes
        ) {
            this.primary = primary;
            this.queue = queue;
            this.promoted = promoted;
            this.locked = locked;
            this.modes = modes;
            deadline = SystemClock.uptimeMillis() + INTERRUPTED_LIFETIME;
        }
    }

    /**
     * Resumed playback of a save. active ensures its modes are released once, by completion or
     * invalidation.
     */
    public static final class Replay {
        final Saved origin;
        final AtomicBoolean active = new AtomicBoolean(true);

        public Replay(Saved origin) {
            this.origin = origin;
        }
    }

    /**
     * Mode flags and focus as captured. owned is cleared by an external change or the first
     * release; released guards a single recycle; the applied values and restored come from
     * restoreModes.
     */
    public static final class Modes {
        final boolean next;
        final boolean previous;
        final boolean reading;
        final long revision;
        final AccessibilityNodeInfo focus;
        final AtomicBoolean owned = new AtomicBoolean(true);
        final AtomicBoolean released = new AtomicBoolean();
        volatile boolean appliedNext;
        volatile boolean appliedPrevious;
        volatile boolean appliedReading;
        volatile boolean restored;
        volatile boolean suspended;

        public Modes(
                boolean next,
                boolean previous,
                boolean reading,
                long revision,
                AccessibilityNodeInfo focus
        ) {
            this.next = next;
            this.previous = previous;
            this.reading = reading;
            this.revision = revision;
            this.focus = focus;
        }

        public void release() {
            if (focus != null && released.compareAndSet(false, true)) {
                focus.recycle();
            }
        }
    }

    /**
     * Token passed from beforeStop to afterStop that ties the provisional save to its owner.
     */
    public static final class StopCapture {
        private final ReaderFeedbackPause owner;
        private final Saved value;

        private StopCapture(ReaderFeedbackPause owner, Saved value) {
            this.owner = owner;
            this.value = value;
        }
    }

}

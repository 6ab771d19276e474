/*
 * Tracks, per speech channel, whether speech is pending or playing, so idle checks can ask whether
 * a service is busy. Each Channel registers itself weakly in a shared list when it is created. A
 * submission takes a fresh epoch from a per-channel counter and marks the channel pending.
 * Rejections, completions and listener callbacks clear that pending claim only if their epoch is
 * still the current one, and stopped() advances a separate generation so that deferred submissions
 * see they are stale. Every state change is reported through ReaderRuntimeHooks.
 */
package com.ixlezo.accessimindsdk.host;

import com.ixlezo.accessimind.AccessiMindAccessibilityService;
import com.ixlezo.accessimind.tts.TextToSpeak;
import com.ixlezo.accessimind.tts.TextToSpeakListener;
import com.ixlezo.accessimindsdk.tts.SpeechCompletion;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Objects;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.function.BooleanSupplier;

/** Generation-safe ledger of speech channels used by idle checks. */
public final class ReaderSpeechSignals {
    /**
     * Weak references let channels that are no longer used be collected. Access to the list is
     * synchronized on the list itself.
     */
    private static final ArrayList<WeakReference<Channel>> CHANNELS = new ArrayList<>();

    private ReaderSpeechSignals() {}

    public static boolean isBusy(AccessiMindAccessibilityService service) {
        ArrayList<Channel> live = new ArrayList<>();
        synchronized (CHANNELS) {
            // Walking backwards lets cleared references be removed in place without skipping any
            // entry.
            for (int i = CHANNELS.size() - 1; i >= 0; --i) {
                Channel c = CHANNELS.get(i).get();
                if (c == null) CHANNELS.remove(i);
                else if (c.service == service) live.add(c);
            }
        }
        // The channels' busy checks run outside the list lock, so a backend's isSpeaking call
        // never holds CHANNELS.
        for (Channel channel : live) {
            if (channel.isBusy()) return true;
        }
        return false;
    }

    /** Identity boundary for one speech backend and one Reader host. */
    public static final class Channel {
        private final AccessiMindAccessibilityService service;
        private volatile TextToSpeak backend;
        /**
         * Epoch of the submission that currently owns the pending claim. Stale callbacks compare
         * against it.
         */
        private long epoch;
        /**
         * Monotonic counter that issues a fresh epoch to each submit and stop.
         */
        private long sequence;
        /**
         * Advanced only by stopped(). A deferred submission captured with an older value is
         * refused.
         */
        private long generation;
        private boolean pending;
        private boolean started;

        public Channel(AccessiMindAccessibilityService service) {
            this.service = Objects.requireNonNull(service);
            synchronized (CHANNELS) { CHANNELS.add(new WeakReference<>(this)); }
        }

        /** User cancellation invalidates earlier speech and clears the busy edge. */
        public void stopped() {
            synchronized (this) {
                // Taking a new epoch makes the rejections, completions and listener terminals of
                // every earlier submission ignore their stale epochs.
                epoch = ++sequence;
                ++generation;
                pending = false;
                started = false;
            }
            ReaderRuntimeHooks.speechStateChanged(service);
        }

        public void bind(TextToSpeak backend) {
            this.backend = Objects.requireNonNull(backend);
        }

        /** Starts one pending backend attempt and resets the started flag. */
        public boolean submit(BooleanSupplier attempt, SpeechCompletion completion) {
            return submit(attempt, completion, true);
        }

        /** Starts one pending backend attempt, optionally keeping an earlier attempt's start signal. */
        public boolean submit(BooleanSupplier attempt, SpeechCompletion completion,
                boolean resetStart) {
            long submitEpoch;
            long expectedGeneration;
            boolean replayPending;
            synchronized (this) {
                // Each submit becomes the newest owner of the claim. The generation is captured so
                // that a later stop can be detected when a deferred attempt runs.
                epoch = submitEpoch = ++sequence;
                expectedGeneration = generation;
                // Records whether an earlier attempt was already pending, so that a non-resetting
                // replay keeps that claim if it is rejected.
                replayPending = pending;
                pending = true;
                if (resetStart) started = false;
            }
            ReaderRuntimeHooks.speechStarting(service);
            // Completion for attempts that never reach the backend: retires the pending claim first.
            SpeechCompletion guarded = outcome -> {
                // The pending claim is kept only for a replay that preserves the start signal. For
                // example, with pending already true and resetStart false, retainPending is true
                // and the channel stays busy.
                rejected(submitEpoch, replayPending && !resetStart);
                if (completion != null) completion.complete(outcome);
            };
            BooleanSupplier deferred = () -> runSubmit(expectedGeneration, guarded, submitEpoch,
                    resetStart, attempt, replayPending);
            // A result of 1 means the hook took ownership and will run deferred later, so true is
            // returned now. A result of 0 runs the attempt immediately. Any other value fails the
            // submission with outcome 5.
            int deferral = ReaderRuntimeHooks.deferSpeech(service, deferred, guarded);
            if (deferral == 1) return true;
            if (deferral != 0) {
                guarded.complete(5);
                return false;
            }
            return deferred.getAsBoolean();
        }

        /** Runs a deferral tail in the caller's invalidation epoch. */
        private boolean runSubmit(long expectedGeneration, SpeechCompletion guarded,
                long submitEpoch, boolean resetStart, BooleanSupplier attempt,
                boolean replayPending) {
            boolean current;
            synchronized (this) {
                // If stopped() ran between submit and this deferred run, the generations differ,
                // and the attempt is completed with outcome 3 without reaching the backend.
                current = expectedGeneration == generation;
                if (current) {
                    // Restores this submission as the owner, because other submits may have taken
                    // newer epochs while it waited.
                    epoch = submitEpoch;
                    pending = true;
                    if (resetStart) started = false;
                }
            }
            if (!current) {
                guarded.complete(3);
                return false;
            }
            boolean accepted = false;
            try {
                accepted = attempt.getAsBoolean();
                // A false return from the backend retires the claim through the same epoch check
                // that guarded uses.
                if (!accepted) rejected(submitEpoch, replayPending && !resetStart);
                return accepted;
            } catch (RuntimeException | Error e) {
                // A throwing attempt still delivers outcome 1 and retires its claim before the
                // exception is rethrown.
                guarded.complete(1);
                throw e;
            }
        }

        /** A rejected submission must retire its pending claim before the caller queues more text. */
        private void rejected(long submitEpoch, boolean retainPending) {
            synchronized (this) {
                // A rejection from a superseded submission must not clear a newer submission's
                // pending state.
                if (epoch != submitEpoch) return;
                pending = retainPending;
            }
            ReaderRuntimeHooks.speechStateChanged(service);
        }

        /** Delivers only the first outcome and clears pending state if no newer submission took over. */
        public SpeechCompletion completion(SpeechCompletion delegate) {
            long submitEpoch;
            // The epoch is captured when the wrapper is created, so it should be obtained after
            // the submit it belongs to.
            synchronized (this) { submitEpoch = epoch; }
            AtomicBoolean done = new AtomicBoolean();
            return outcome -> {
                // Only the first outcome is forwarded, and later duplicates are dropped.
                if (!done.compareAndSet(false, true)) return;
                try { delegate.complete(outcome); }
                finally {
                    // The delegate runs first. The finally block still clears state even if the
                    // delegate throws.
                    synchronized (this) {
                        if (epoch == submitEpoch) {
                            pending = false;
                            started = false;
                        }
                    }
                    ReaderRuntimeHooks.speechStateChanged(service);
                }
            };
        }

        /** Returns whether this channel has pending speech or its backend is speaking. */
        public boolean isBusy() {
            // Pending counts as busy even before the backend reports that it is speaking.
            synchronized (this) { if (pending) return true; }
            TextToSpeak backend = this.backend;
            return backend != null && backend.isSpeaking();
        }

        /** Wraps a listener so start and terminal callbacks update this channel's state. */
        public TextToSpeakListener listener(TextToSpeakListener delegate) {
            return new TextToSpeakListener() {
                @Override public void onStart() {
                    boolean current;
                    synchronized (Channel.this) {
                        // A start with no pending claim, for example after stopped(), is passed on
                        // but does not mark the channel started.
                        current = pending;
                        if (current) started = true;
                    }
                    if (current) ReaderRuntimeHooks.speechStarting(service);
                    delegate.onStart();
                }
                @Override public void onEnd() {
                    terminal(false, null);
                }
                @Override public void onError(String message) {
                    terminal(true, message);
                }

                private void terminal(boolean error, String message) {
                    long current;
                    boolean startedOnEntry;
                    synchronized (Channel.this) {
                        current = epoch;
                        startedOnEntry = started;
                    }
                    try { if (error) delegate.onError(message); else delegate.onEnd(); }
                    finally {
                        synchronized (Channel.this) {
                            // Terminal callbacks are ignored if a newer submission took the claim
                            // while the delegate ran.
                            if (epoch != current) { /* replacement submit owns the claim */ }
                            else if (error || startedOnEntry) {
                                pending = false;
                                started = false;
                            }
                        }
                        ReaderRuntimeHooks.speechStateChanged(service);
                    }
                }
            };
        }
    }
}

/*
 * Keeps a first-in, first-out queue of speech attempts keyed by id, where only the head attempt
 * streams PCM through a VerifiedPcmRoute that it gets from the backend. Callers add an attempt,
 * give its format with begin, feed chunks with audio, and end it with finishInput or failInput.
 * Each of these runs pumpHead under the queue's lock, which drops inactive heads, opens the route,
 * transforms and offers waiting chunks, and signals end of input. Route callbacks and failures
 * become events posted to the delivery executor, which checks again under the lock before calling
 * the backend. A byte budget is shared by all attempts, and removed or renamed ids go into a
 * bounded retired set that add refuses.
 */
package com.ixlezo.accessimindsdk.tts;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Objects;
import java.util.concurrent.Executor;

public final class PcmUtteranceQueue<T> {
    /**
     * Cap on bytes waiting across all attempts together, 16 * 1024 * 1024; audio fails any chunk
     * that would push buffered past it.
     */
    private static final int BYTE_LIMIT = 16777216;
    /**
     * Maximum number of attempts held at once; add compares the map size against the same value,
     * 256.
     */
    private static final int LIMIT = 256;
    /**
     * Insertion order is queue order: the first entry is the head, the only attempt that gets a
     * route.
     */
    private final LinkedHashMap<String, Attempt<T>> attempts = new LinkedHashMap<>();
    private final Backend<T> backend;
    /**
     * Sum of the bytes in every attempt's waiting deque; each enqueue, dequeue or clear adjusts
     * both this and the attempt's own count.
     */
    private int buffered;
    private final Executor delivery;
    /**
     * Ids that were removed or renamed away, in insertion order so the oldest are evicted first
     * once there are more than 512.
     */
    private final LinkedHashSet<String> retired = new LinkedHashSet<>();
    private final VerifiedPcmRoute.Worker worker;

    public PcmUtteranceQueue(Backend<T> backend, VerifiedPcmRoute.Worker worker, Executor executor) {
        this.backend = Objects.requireNonNull(backend);
        this.worker = Objects.requireNonNull(worker);
        this.delivery = Objects.requireNonNull(executor);
    }

    /**
     * Static bridge that the route callbacks created in pumpHead use to reach the private event
     * method.
     */
    public static void dispatchEvent(PcmUtteranceQueue queue, Attempt attempt, String id, int kind, boolean unmuted) {
        queue.event(attempt, id, kind, unmuted);
    }

    /**
     * Posts the delivery to the executor, so pumpHead only queues the event and the backend is
     * called from deliverEvent.
     */
    private void event(final Attempt<T> attempt, final String id, final int kind, final boolean unmuted) {
        this.delivery.execute(() -> deliverEvent(attempt, id, kind, unmuted));
    }

    // Event kinds: 0 = started, 1 = drained, anything else = failed.
    private void deliverEvent(Attempt<T> attempt, String id, int kind, boolean unmuted) {
        // The captured id must still equal the attempt's id, so events from a route opened before
        // retryDirect renamed the attempt are dropped; live also drops events for an attempt that
        // is no longer the active head.
        synchronized (this) {
            if (!Attempt.getId(attempt).equals(id) || !live(attempt)) {
                return;
            }
            if (kind == 0) {
                // Each kind is delivered at most once, and started or drained are suppressed once
                // a failure has been delivered.
                if (Attempt.isStarted(attempt) || Attempt.isFailureDispatched(attempt)) {
                    return;
                }
                Attempt.markStarted(attempt);
            } else if (kind == 1) {
                if (Attempt.isDrained(attempt) || Attempt.isFailureDispatched(attempt)) {
                    return;
                }
                Attempt.markDrained(attempt);
            } else {
                if (Attempt.isFailureDispatched(attempt)) {
                    return;
                }
                Attempt.setFailureDispatched(attempt, true);
            }
        }
        // The flag was set under the lock, so a repeated event of the same kind returns early; the
        // backend call itself happens after leaving the synchronized block.
        Backend<T> backend = this.backend;
        if (kind == 0) {
            backend.started(attempt);
        } else if (kind == 1) {
            backend.drained(attempt);
        } else {
            backend.failed(attempt, unmuted);
        }
    }

    /**
     * Returns the first value in insertion order, or null when the queue is empty.
     */
    private Attempt<T> head() {
        if (this.attempts.isEmpty()) {
            return null;
        }
        return this.attempts.values().iterator().next();
    }

    private boolean live(Attempt<T> attempt) {
        return this.attempts.get(Attempt.getId(attempt)) == attempt && head() == attempt && this.backend.active(attempt);
    }

    /**
     * Every caller holds the lock. Advances only the head; the other attempts keep buffering until
     * they reach the front.
     */
    private void pumpHead() {
        Attempt<T> head = head();
        // Heads the backend reports inactive are removed, which cancels their routes and retires
        // their ids, until an active head or an empty queue remains.
        while (head != null && !this.backend.active(head)) {
            remove(Attempt.getId(head));
            head = head();
        }
        // Direct heads and heads whose failure was already delivered are left alone.
        if (head != null && !Attempt.isDirect(head) && !Attempt.isFailureDispatched(head)) {
            // failureDispatched is set only on delivery, so repeated pumps may post the failure
            // more than once; deliverEvent drops the duplicates.
            if (Attempt.isFailurePending(head)) {
                boolean unmuted = Attempt.getRoute(head) != null && Attempt.getRoute(head).hasUnmuted();
                if (Attempt.getRoute(head) != null) {
                    Attempt.getRoute(head).cancel();
                }
                event(head, 2, unmuted);
            } else if (Attempt.isFormat(head)) {
                // The route is opened lazily, once the format is known and the attempt has reached
                // the head.
                if (Attempt.getRoute(head) == null) {
                    try {
                        final String capturedId = Attempt.getId(head);
                        final Attempt<T> captured = head;
                        Attempt.setRoute(head, new VerifiedPcmRoute(this.backend.open(head), this.worker, new VerifiedPcmRoute.Events() {
                            @Override
                            public void drained() {
                                PcmUtteranceQueue.dispatchEvent(PcmUtteranceQueue.this, captured, capturedId, 1, false);
                            }

                            @Override
                            public void failed(boolean unmuted) {
                                PcmUtteranceQueue.dispatchEvent(PcmUtteranceQueue.this, captured, capturedId, 2, unmuted);
                            }

                            @Override
                            public void started() {
                                PcmUtteranceQueue.dispatchEvent(PcmUtteranceQueue.this, captured, capturedId, 0, false);
                            }
                        }, Attempt.getRate(head), Attempt.getChannels(head), head.volume));
                    } catch (RuntimeException unused) {
                        // If open or the route constructor throws, the attempt fails with unmuted
                        // false, because no route ever played audio.
                        Attempt.setFailurePending(head, true);
                        event(head, 2, false);
                        return;
                    }
                }
                while (!Attempt.getWaiting(head).isEmpty()) {
                    byte[] poll = (byte[]) Attempt.getWaiting(head).remove();
                    // Both counts drop before transform runs, so a throw there does not leave the
                    // chunk counted in the budget.
                    Attempt.setBuffered(head, Attempt.getBuffered(head) - poll.length);
                    this.buffered -= poll.length;
                    try {
                        byte[] transform = this.backend.transform(head, poll);
                        Objects.requireNonNull(transform);
                        // A refused offer discards the rest. Example: with three 100-byte chunks,
                        // the first is accepted; polling the second leaves 100 counted, it is
                        // refused, and clearing brings both the attempt and the global total down
                        // by 100 to zero.
                        if (!Attempt.getRoute(head).offer(transform, transform.length)) {
                            Attempt.getWaiting(head).clear();
                            this.buffered -= Attempt.getBuffered(head);
                            Attempt.setBuffered(head, 0);
                            return;
                        }
                    } catch (RuntimeException unused2) {
                        Attempt.setFailurePending(head, true);
                        boolean hasUnmuted = Attempt.getRoute(head).hasUnmuted();
                        Attempt.getRoute(head).cancel();
                        event(head, 2, hasUnmuted);
                        return;
                    }
                }
                // End of input reaches the route only after every waiting chunk has been offered.
                if (Attempt.isEof(head)) {
                    Attempt.getRoute(head).finishInput();
                }
            }
        }
    }

    /**
     * Unknown ids are ignored. Otherwise the route is cancelled, the attempt's bytes go back to
     * the shared budget, and the id is retired.
     */
    private void remove(String id) {
        Attempt<T> removed = this.attempts.remove(id);
        if (removed != null) {
            if (Attempt.getRoute(removed) != null) {
                Attempt.getRoute(removed).cancel();
            }
            this.buffered -= Attempt.getBuffered(removed);
            Attempt.setBuffered(removed, 0);
            Attempt.getWaiting(removed).clear();
            retire(id);
        }
    }

    /**
     * Adding an id that is already present does not move it, so its place in the eviction order
     * stays the same.
     */
    private void retire(String id) {
        this.retired.add(id);
        while (this.retired.size() > 512) {
            this.retired.remove(this.retired.iterator().next());
        }
    }

    public boolean add(String id, String text, T device, float volume, float scale, int stream) {
        synchronized (this) {
            // Rejects null fields, a volume that is negative or not finite, and a scale that is
            // not finite or not above zero.
            if (id == null || text == null || device == null || !Float.isFinite(volume) || volume < 0.0f || !Float.isFinite(scale) || scale <= 0.0f) {
                return false;
            } else if (this.attempts.containsKey(id) || this.attempts.size() >= 256 || this.retired.contains(id)) {
                return false;
            } else {
                this.attempts.put(id, new Attempt<>(id, text, device, volume, scale, stream, 0));
                return true;
            }
        }
    }

    /**
     * Unknown, direct, ended or failing attempts refuse audio without changing state.
     */
    public synchronized boolean audio(String id, byte[] pcm, int length) {
        Attempt<T> attempt = this.attempts.get(id);
        if (attempt == null || Attempt.isDirect(attempt) || Attempt.isEof(attempt) || Attempt.isFailurePending(attempt)) {
            return false;
        }
        // Comparing length against BYTE_LIMIT minus buffered avoids overflowing the sum. Example:
        // with 16,777,000 bytes buffered, a 300-byte chunk exceeds the 216 left and fails the
        // attempt.
        if (pcm == null || length < 0 || length > pcm.length || length > BYTE_LIMIT - this.buffered) {
            Attempt.setFailurePending(attempt, true);
            pumpHead();
            return false;
        } else if (length == 0) {
            return true;
        } else {
            // Only the first length bytes are copied, so the caller may reuse its array.
            Attempt.getWaiting(attempt).add(Arrays.copyOf(pcm, length));
            Attempt.setBuffered(attempt, Attempt.getBuffered(attempt) + length);
            this.buffered += length;
            // If this attempt is the head and has a route, the chunk may be passed on at once;
            // otherwise it waits.
            pumpHead();
            return true;
        }
    }

    public synchronized void begin(String id, int rate, int audioFormat, int channels) {
        Attempt<T> attempt = this.attempts.get(id);
        if (attempt != null) {
            if (!Attempt.isDirect(attempt) && !Attempt.isEof(attempt) && !Attempt.isFailurePending(attempt)) {
                // Only the first accepted format counts; later begin calls are ignored.
                if (Attempt.isFormat(attempt)) {
                    return;
                }
                // audioFormat must be 2, the rate 8000..192000 and channels 1 or 2;
                // anything else fails the attempt.
                if (audioFormat != 2 || rate < 8000 || rate > 192000 || (channels != 1 && channels != 2)) {
                    Attempt.setFailurePending(attempt, true);
                    pumpHead();
                    return;
                }
                Attempt.setRate(attempt, rate);
                Attempt.setChannels(attempt, channels);
                Attempt.markFormat(attempt);
                pumpHead();
            }
        }
    }

    public synchronized void cancelAll() {
        // Iterates over a copy of the keys because remove changes the map. No pump runs and no
        // events are posted.
        Iterator it = new ArrayList<>(this.attempts.keySet()).iterator();
        while (it.hasNext()) {
            remove((String) it.next());
        }
    }

    /**
     * Removing the finished attempt and pumping lets the next attempt open its route.
     */
    public synchronized void complete(String id) {
        remove(id);
        pumpHead();
    }

    public synchronized void failInput(String id) {
        Attempt<T> attempt = this.attempts.get(id);
        // Applies even after end of input, as long as the attempt is not direct.
        if (attempt != null && !Attempt.isDirect(attempt)) {
            Attempt.setFailurePending(attempt, true);
            pumpHead();
        }
    }

    public synchronized Attempt<T> find(String id) {
        return this.attempts.get(id);
    }

    public synchronized void finishInput(String id) {
        Attempt<T> attempt = this.attempts.get(id);
        if (attempt != null && !Attempt.isDirect(attempt) && !Attempt.isEof(attempt)) {
            Attempt.markEof(attempt);
            // End of input with no format ever set turns into a failure.
            if (!Attempt.isFormat(attempt)) {
                Attempt.setFailurePending(attempt, true);
            }
            pumpHead();
        }
    }

    public synchronized boolean hasAny() {
        return !this.attempts.isEmpty();
    }

    /**
     * True only when id is the head and at least one other attempt waits behind it.
     */
    public synchronized boolean hasFollowing(String id) {
        return this.attempts.size() > 1 && isHead(id);
    }

    /**
     * True while any queued attempt is not direct, that is, still uses the PCM path.
     */
    public boolean hasPcm() {
        synchronized (this) {
            Iterator<Attempt<T>> it = this.attempts.values().iterator();
            while (true) {
                if (it.hasNext()) {
                    if (!Attempt.isDirect(it.next())) {
                        return true;
                    }
                } else {
                    return false;
                }
            }
        }
    }

    public synchronized boolean hasUnmuted(String id) {
        Attempt<T> attempt = this.attempts.get(id);
        return attempt != null && Attempt.getRoute(attempt) != null && Attempt.getRoute(attempt).hasUnmuted();
    }

    public synchronized boolean isHead(String id) {
        return !this.attempts.isEmpty() && this.attempts.keySet().iterator().next().equals(id);
    }

    public synchronized boolean retired(String id) {
        return this.retired.contains(id);
    }

    /**
     * Only the head can be retried, only once, and only to an id that is neither queued nor
     * retired.
     */
    public boolean retryDirect(String id, String newId) {
        synchronized (this) {
            Attempt<T> attempt = this.attempts.get(id);
            if (attempt == null || head() != attempt || Attempt.isDirect(attempt) || newId == null || newId.equals(id) || this.attempts.containsKey(newId) || this.retired.contains(newId)) {
                return false;
            }
            // Refused once the route has produced unmuted output.
            if (Attempt.getRoute(attempt) != null && Attempt.getRoute(attempt).hasUnmuted()) {
                return false;
            }
            if (Attempt.getRoute(attempt) != null) {
                Attempt.getRoute(attempt).cancel();
            }
            this.buffered -= Attempt.getBuffered(attempt);
            Attempt.setBuffered(attempt, 0);
            Attempt.getWaiting(attempt).clear();
            Attempt.setRoute(attempt, null);
            // The map is rebuilt because a LinkedHashMap cannot rename a key in place, and a fresh
            // put would move the attempt to the tail.
            LinkedHashMap<String, Attempt<T>> linkedHashMap = new LinkedHashMap<>();
            for (Map.Entry<String, Attempt<T>> entry : this.attempts.entrySet()) {
                String key = entry.getKey().equals(id) ? newId : entry.getKey();
                linkedHashMap.put(key, entry.getValue());
            }
            this.attempts.clear();
            this.attempts.putAll(linkedHashMap);
            // Retiring the old id, together with the id check in deliverEvent, drops late events
            // from the cancelled route. No pump runs after the rename.
            retire(id);
            Attempt.setId(attempt, newId);
            Attempt.markDirect(attempt);
            // Failure flags are cleared, but started and drained stay as they were.
            Attempt.setFailureDispatched(attempt, false);
            Attempt.setFailurePending(attempt, false);
        }
        return true;
    }

    private void event(Attempt<T> attempt, int kind, boolean unmuted) {
        event(attempt, Attempt.getId(attempt), kind, unmuted);
    }

    /**
     * active decides whether an attempt stays queued, open supplies the route's output, and
     * transform maps each chunk before it is offered.
     */
    public interface Backend<T> {
        boolean active(Attempt<T> attempt);

        void drained(Attempt<T> attempt);

        void failed(Attempt<T> attempt, boolean unmuted);

        VerifiedPcmRoute.Output open(Attempt<T> attempt);

        void started(Attempt<T> attempt);

        byte[] transform(Attempt<T> attempt, byte[] pcm);
    }

    /**
     * Mutable state of one utterance; the queue reads and changes it only while holding its own
     * lock.
     */
    public static final class Attempt<T> {
        /**
         * Bytes held in waiting, kept in step with the queue's total.
         */
        private int buffered;
        private int channels;
        private boolean direct;
        private boolean drained;
        private boolean eof;
        private boolean failureDispatched;
        private boolean failurePending;
        private boolean format;
        private String id;
        private int rate;
        private VerifiedPcmRoute route;
        private boolean started;
        public final T device;
        public final String text;
        public final float scale;
        public final int stream;
        public final float volume;
        private final ArrayDeque<byte[]> waiting;

        private Attempt(String id, String text, T device, float volume, float scale, int stream) {
            this.waiting = new ArrayDeque<>();
            this.id = id;
            this.text = text;
            this.device = device;
            this.volume = volume;
            this.scale = scale;
            this.stream = stream;
        }

        public static int getBuffered(Attempt attempt) {
            return attempt.buffered;
        }

        public static int getChannels(Attempt attempt) {
            return attempt.channels;
        }

        public static boolean isDirect(Attempt attempt) {
            return attempt.direct;
        }

        public static boolean isDrained(Attempt attempt) {
            return attempt.drained;
        }

        public static boolean isEof(Attempt attempt) {
            return attempt.eof;
        }

        public static boolean isFailureDispatched(Attempt attempt) {
            return attempt.failureDispatched;
        }

        public static boolean isFailurePending(Attempt attempt) {
            return attempt.failurePending;
        }

        public static boolean isFormat(Attempt attempt) {
            return attempt.format;
        }

        public static String getId(Attempt attempt) {
            return attempt.id;
        }

        public static int getRate(Attempt attempt) {
            return attempt.rate;
        }

        public static VerifiedPcmRoute getRoute(Attempt attempt) {
            return attempt.route;
        }

        public static boolean isStarted(Attempt attempt) {
            return attempt.started;
        }

        public static ArrayDeque getWaiting(Attempt attempt) {
            return attempt.waiting;
        }

        public static void setBuffered(Attempt attempt, int value) {
            attempt.buffered = value;
        }

        public static void setChannels(Attempt attempt, int value) {
            attempt.channels = value;
        }

        public static void markDirect(Attempt attempt) {
            attempt.direct = true;
        }

        public static void markDrained(Attempt attempt) {
            attempt.drained = true;
        }

        public static void markEof(Attempt attempt) {
            attempt.eof = true;
        }

        public static void setFailureDispatched(Attempt attempt, boolean value) {
            attempt.failureDispatched = value;
        }

        public static void setFailurePending(Attempt attempt, boolean value) {
            attempt.failurePending = value;
        }

        public static void markFormat(Attempt attempt) {
            attempt.format = true;
        }

        public static void setId(Attempt attempt, String id) {
            attempt.id = id;
        }

        public static void setRate(Attempt attempt, int value) {
            attempt.rate = value;
        }

        public static void setRoute(Attempt attempt, VerifiedPcmRoute verifiedPcmRoute) {
            attempt.route = verifiedPcmRoute;
        }

        public static void markStarted(Attempt attempt) {
            attempt.started = true;
        }

        public int channels() {
            return this.channels;
        }

        public boolean direct() {
            return this.direct;
        }

        public boolean drained() {
            return this.drained;
        }

        public String id() {
            return this.id;
        }

        public int rate() {
            return this.rate;
        }

        /**
         * The last argument is never read, and device is cast to T without a check.
         */
        public Attempt(String id, String text, Object device, float volume, float scale, int stream, int ignored) {
            this(id, text, (T) device, volume, scale, stream);
        }
    }
}

/*
 * Streams PCM16 pages from one producer to an Output and waits until playback confirms them,
 * reporting the outcome through Events. offer copies pages into a bounded queue and finishInput
 * marks the end; both schedule pump on the Worker, which reposts itself every 10 ms. pump primes
 * the output with silence until routeState reports 1 or a one-second deadline passes, then sets
 * the volume, writes up to 8 KiB per pass, and watches playedFrames until every written frame has
 * played. All shared fields are guarded by the instance lock, and closed is terminal: at most one
 * of drained or failed fires, and cancel fires neither.
 */
package com.ixlezo.accessimindsdk.tts;

import java.util.ArrayDeque;
import java.util.Arrays;
import java.util.Objects;

import unnamed.Preconditions2;

/**
 * Platform-neutral one-shot PCM route controller.
 */
public final class VerifiedPcmRoute {
    /** Audio output that the route writes PCM to. */
    public interface Output {
        int write(byte[] bytes, int offset, int length);
        int routeState();
        long playedFrames();
        void volume(float gain);
    }

    /** Schedules route work. */
    public interface Worker {
        void post(Runnable work, long delayMs);
        long now();
    }

    /** Route lifecycle callbacks. */
    public interface Events {
        void started();
        void drained();
        void failed(boolean unmuted);
    }

    /**
     * Upper bound per pump pass; a larger backlog spreads over later passes 10 ms apart.
     */
    private static final int WRITE_BYTES = 8192;
    /**
     * Cap on bytes accepted but not yet written; offer fails the whole route when a page would
     * exceed it.
     */
    private static final int MAX_QUEUED_BYTES = 16 * 1024 * 1024;
    /**
     * Measured from the first pump; routeState must report 1 within this time.
     */
    private static final long ROUTE_DEADLINE_MS = 1_000L;
    /**
     * The playback head must move, or a write must succeed, within this time.
     */
    private static final long PROGRESS_DEADLINE_MS = 10_000L;

    private final Output output;
    private final Worker worker;
    private final Events events;
    private final int rate;
    private final int frameBytes;
    private final float volume;
    private final ArrayDeque<byte[]> pending = new ArrayDeque<>();
    /**
     * One Runnable instance, reposted for every pass.
     */
    private final Runnable pump = () -> pump();
    /**
     * Allocated on first use to gather a write that spans several pages.
     */
    private byte[] writeBuffer;
    /**
     * Bytes of pending.getFirst() already written.
     */
    private int offset;
    private int queuedBytes;
    /**
     * Every frame written, including silence priming, so draining also waits for the silence to
     * play.
     */
    private long frames;
    /**
     * playedFrames at the first pump; drain and rewind checks are relative to it.
     */
    private long baseHead;
    private boolean eof;
    private boolean baseKnown;
    private boolean started;
    private boolean unmuted;
    private boolean routed;
    private boolean closed;
    /**
     * True while a pump is posted but not yet run; it keeps at most one pump in flight.
     */
    private boolean scheduled;
    /**
     * -1 marks these as unset until the first pump fills them in.
     */
    private long routeStarted = -1;
    private long lastProgress = -1;
    private long lastHead = -1;

    /**
     * @param rate shared mono/stereo PCM sample rate; must match the output.
     * @param channels one or two interleaved PCM16 channels.
     * @param volume attenuation applied after the route is unmuted.
     */
    public VerifiedPcmRoute(Output output, Worker worker, Events events,
            int rate, int channels, float volume) {
        if (rate < 8000 || rate > 192000 || (channels != 1 && channels != 2)
                || !Float.isFinite(volume) || volume < 0f) Preconditions2.fail("Unsupported PCM route format");
        this.output = Objects.requireNonNull(output);
        this.worker = Objects.requireNonNull(worker);
        this.events = Objects.requireNonNull(events);
        this.rate = rate;
        // Two bytes per sample per channel, so a stereo frame is 4 bytes; at 48000 Hz that is
        // 192000 bytes per second.
        this.frameBytes = channels * 2;
        this.volume = volume;
    }

    /**
     * Clones one interleaved PCM16 page. Calling from one producer thread is
     * enough; false means the page was invalid or arrived too late.
     */
    public boolean offer(byte[] page, int length) {
        boolean complete;
        synchronized (this) {
            // Late pages are refused without failing the route.
            if (closed || eof) return false;
            // A bad page fails the route; for example, 6 bytes of stereo is not a whole frame. The
            // budget test subtracts so that queuedBytes plus length cannot overflow.
            if (page == null || length < 0 || length > page.length
                    || length % frameBytes != 0
                    || length > MAX_QUEUED_BYTES - queuedBytes) {
                complete = true;
            } else {
                // A valid empty page is accepted but neither queued nor scheduled.
                if (length > 0) {
                    // The page is copied so the caller may reuse its buffer at once.
                    pending.add(Arrays.copyOf(page, length));
                    queuedBytes += length;
                    schedule(0);
                }
                return !closed;
            }
        }
        // fail runs after the lock is released.
        if (complete) fail();
        return false;
    }

    public void finishInput() {
        synchronized (this) {
            // Idempotent: only the first finish edge may schedule route work.
            if (closed || eof) return;
            eof = true;
            schedule(0);
        }
    }

    /** Removes undelivered speech without raising a route-rejected event. */
    public synchronized void cancel() {
        // A pump already posted stops at its next closed check; unmuted keeps its value.
        closed = true;
        pending.clear();
        offset = 0;
        queuedBytes = 0;
    }
    /** True only after this route has been made audible. */
    public synchronized boolean hasUnmuted() {
        return unmuted;
    }
    public synchronized boolean isClosed() {
        return closed;
    }

    public void pump() {
        synchronized (this) {
            // Cleared first so calls made during this pass may post the next pass.
            scheduled = false;
            if (closed) return;
            // Input ended before anything, not even silence, was written: an empty utterance
            // fails.
            if (eof && pending.isEmpty() && frames == 0) {
                fail();
                return;
            }
        }
        boolean end = false;
        try {
            long now = worker.now();
            int state;
            synchronized (this) {
                // The first pass starts both the route and progress clocks.
                if (routeStarted < 0) routeStarted = now;
                if (lastProgress < 0) lastProgress = now;
                if (!baseKnown) {
                    long base = output.playedFrames();
                    if (base < 0) throw new IllegalStateException("Invalid PCM playback head");
                    baseHead = lastHead = base;
                    baseKnown = true;
                }
                // For example, with lastProgress 1000 and now 11001 the gap of 10001 ms is over
                // the limit.
                if (now - lastProgress > PROGRESS_DEADLINE_MS) {
                    fail();
                    return;
                }
            }
            state = output.routeState();
            synchronized (this) {
                // cancel or fail may have run while the lock was free.
                if (closed) return;
                // A negative state, or losing an established route, fails the route.
                if (state < 0 || (routed && state == 0)) {
                    fail();
                    return;
                }
                if (!routed) {
                    // The one-second wait covers only the time before the route is confirmed.
                    if (now - routeStarted > ROUTE_DEADLINE_MS) {
                        fail();
                        return;
                    }
                    if (state != 1) {
                        // Until the route is confirmed, keep it primed with 10 ms of silence.
                        int silence = Math.max(1, rate / 100) * frameBytes;
                        write(new byte[silence], 0, silence);
                        schedule(10);
                        return;
                    }
                    // The volume is set once, when the route is first confirmed; from then on fail
                    // reports unmuted as true.
                    output.volume(volume);
                    unmuted = routed = true;
                }
            }
            // writePending returns true only for the first successful write, so started fires
            // once.
            if (writePending(now)) events.started();
            long head = output.playedFrames();
            synchronized (this) {
                if (closed) return;
                // A head below the baseline means playback went backwards.
                if (head < baseHead) {
                    fail();
                    return;
                }
                // Any movement of the head counts as progress and restarts the ten-second window.
                if (head != lastHead) {
                    lastHead = head;
                    lastProgress = now;
                }
                // For example, with baseHead 1000 and frames 4800, the route drains once the head
                // reaches 5800.
                if (eof && pending.isEmpty() && head - baseHead >= frames) {
                    // Draining without ever having written audio counts as a failure.
                    if (!started) {
                        fail();
                        return;
                    }
                    // Setting closed also keeps any later fail from firing.
                    closed = end = true;
                } else {
                    schedule(10);
                }
            }
            if (end) events.drained();
        } catch (RuntimeException failure) {
            fail();
        }
    }

    private boolean writePending(long now) {
        synchronized (this) {
            if (closed || queuedBytes == 0) return false;
            // For example, with 3000 bytes queued the pass writes at most 3000.
            int n = Math.min(queuedBytes, WRITE_BYTES);
            byte[] first = pending.getFirst();
            int w;
            // If the first page alone holds n bytes, it is written straight from the page without
            // copying.
            if (first.length - offset >= n) w = write(first, offset, n);
            else {
                if (writeBuffer == null) writeBuffer = new byte[WRITE_BYTES];
                int copied = 0, droppedOffset = offset;
                // Only the first page is read from offset; for example, at offset 100 on a
                // 4096-byte page, 3996 bytes come from it and the rest from the following pages.
                for (byte[] page : pending) {
                    int b = Math.min(page.length - droppedOffset, n - copied);
                    System.arraycopy(page, droppedOffset, writeBuffer, copied, b);
                    copied += b;
                    if (copied == n) break;
                    droppedOffset = 0;
                }
                w = write(writeBuffer, 0, n);
            }
            // Nothing was accepted, so the queue is left as it was and the next pass retries.
            if (w == 0) return false;
            queuedBytes -= w;
            // A partial write consumes only w bytes; with two 4096-byte pages and w of 5000, the
            // first page is dropped and offset becomes 904.
            offset += w;
            while (offset >= pending.getFirst().length) {
                offset -= pending.removeFirst().length;
                // The break stops getFirst from running on an empty deque, which would throw.
                if (pending.isEmpty()) break;
            }
            // A successful write counts as progress even if the head has not moved yet.
            lastProgress = now;
            boolean first_write = !started;
            started = true;
            return first_write;
        }
    }

    private synchronized void schedule(long delay) {
        // Calls while a pass is pending are merged into it, and the later delay is dropped.
        if (closed || scheduled) return;
        scheduled = true;
        try {
            worker.post(pump, delay);
        } catch (RuntimeException rejected) {
            // The worker refused the task; fail the route.
            scheduled = false;
            fail();
        }
    }

    private void fail() {
        boolean unmuted;
        synchronized (this) {
            // Checking and setting closed together makes fail run at most once.
            if (closed) return;
            closed = true;
            // Captured under the lock so the callback sees the state at the moment of closing.
            unmuted = this.unmuted;
            pending.clear();
            offset = 0;
            queuedBytes = 0;
        }
        events.failed(unmuted);
    }

    private int write(byte[] page, int start, int count) {
        synchronized (this) {
            if (closed) return 0;
            int written = output.write(page, start, count);
            // A negative count, a count over the request, or a partial frame throws; pump's catch
            // turns that into fail.
            if (written < 0 || written > count || written % frameBytes != 0) {
                throw new IllegalStateException("PCM route write rejected");
            }
            // For example, 1920 bytes of stereo adds 480 frames.
            frames += written / frameBytes;
            return written;
        }
    }
}

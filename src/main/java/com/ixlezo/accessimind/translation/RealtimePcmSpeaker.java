/*
 * Plays streamed 16-bit mono PCM at 24 kHz through an AudioTrack on its own daemon worker thread.
 * append queues each chunk under a chunk-count and byte cap. The worker polls the queue, builds
 * the player from the factory on first use, writes chunks with blocking writes and records how
 * many frames it has submitted. When the queue stays empty and the playback head reaches the
 * submitted frames, it posts the drained callback to the main thread. Rejected chunks and player
 * errors post the failed callback instead. Shared fields are guarded by the object's monitor,
 * which pause and close also use to wake the worker. close zeroes pending buffers and releases the
 * player, and the worker also calls it on exit.
 */
package com.ixlezo.accessimind.translation;

import android.media.AudioAttributes;
import android.media.AudioFormat;
import android.media.AudioTrack;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.util.Log;

import java.util.Arrays;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.TimeUnit;
import java.util.function.Supplier;

import unnamed.Logger5;

final class RealtimePcmSpeaker implements SpeechTranslationService.NativeVoice {

    /**
     * Holds at most 256 chunks; append also caps the queued total at 1,048,576 bytes, so whichever
     * limit is reached first rejects a chunk.
     */
    private final ArrayBlockingQueue<byte[]> queue = new ArrayBlockingQueue<>(256);

    private final Handler main = new Handler(Looper.getMainLooper());
    private final Supplier<AudioTrack> factory;
    private final Runnable drained;
    private final Runnable failed;
    private final Thread worker;
    /**
     * Set only by the constructor that takes it; when non-null, each new player is routed through
     * it and watched for route changes.
     */
    private DuplexAudioSafety duplexAudio;
    private AudioTrack player;
    private volatile boolean closed;
    private volatile boolean paused;
    /**
     * Counts bytes accepted by append but not yet taken by the worker; idle treats any nonzero
     * value as busy.
     */
    private int queuedBytes;
    /**
     * Mirrors the worker's running frame count under the monitor, so idle can compare it with the
     * playback head.
     */
    private long submittedFrames;
    private long receivedAt;
    /**
     * Set when the worker takes a chunk and cleared only when it sees the head reach the submitted
     * frames with the queue empty.
     */
    private boolean inFlight;
    private long generation;

    public RealtimePcmSpeaker(Runnable drained, Runnable failed) {
        this(drained, failed, RealtimePcmSpeaker::newPlayer);
    }

    public RealtimePcmSpeaker(Runnable drained, Runnable failed, DuplexAudioSafety duplexAudio) {
        this(drained, failed, RealtimePcmSpeaker::newPlayer);
        this.duplexAudio = duplexAudio;
    }

    public RealtimePcmSpeaker(
            Runnable drained,
            Runnable failed,
            Supplier<AudioTrack> factory
    ) {
        this.drained = drained;
        this.failed = failed;
        this.factory = factory;
        // The worker starts inside the constructor and runs play until closed is set; as a daemon
        // thread it does not keep the process alive.
        worker = new Thread(this::play, "gpt-live-speaker");
        worker.setDaemon(true);
        worker.start();
    }

    public static boolean hasAudio(byte[] audio) {
        // Compares the loudest sample magnitude, out of 32,767, against 100, so a buffer peaking
        // at 100 or less counts as silent.
        return peak(audio) > 100;
    }

    public static int peak(byte[] audio) {
        int high = 0;
        // Reads little-endian signed 16-bit samples and ignores a trailing odd byte; an empty
        // array gives 0. Example: bytes 0x18 and 0xFC give -1024 | 24 = -1000, a magnitude of
        // 1000.
        for (int i = 0; i + 1 < audio.length; i += 2) {
            int sample = (short) (audio[i + 1] << 8 | (audio[i] & 0xff));
            high = Math.max(high, Math.abs(sample));
        }
        return high;
    }

    public static AudioTrack newPlayer() {
        int minimum = AudioTrack.getMinBufferSize(
                24_000,
                AudioFormat.CHANNEL_OUT_MONO,
                AudioFormat.ENCODING_PCM_16BIT
        );
        // getMinBufferSize returns a non-positive value for an unsupported format; the resulting
        // null makes the worker's getState call throw, and its catch posts failed.
        if (minimum <= 0) {
            Logger5.report("pcm_format");
            return null;
        }
        // The buffer is the larger of the platform minimum and 16,384 bytes, which is about 341 ms
        // at 48,000 bytes per second.
        return new AudioTrack.Builder()
                .setAudioAttributes(new AudioAttributes.Builder()
                        .setUsage(AudioAttributes.USAGE_ASSISTANCE_ACCESSIBILITY)
                        .setContentType(AudioAttributes.CONTENT_TYPE_SPEECH)
                        .build())
                .setAudioFormat(new AudioFormat.Builder()
                        .setSampleRate(24_000)
                        .setChannelMask(AudioFormat.CHANNEL_OUT_MONO)
                        .setEncoding(AudioFormat.ENCODING_PCM_16BIT)
                        .build())
                .setTransferMode(AudioTrack.MODE_STREAM)
                .setBufferSizeInBytes(Math.max(minimum, 16_384))
                .build();
    }

    /**
     * Rebuilds a 64-bit frame count from the 32-bit playback head, which wraps around. It joins
     * the high word of submitted with the head as an unsigned low word. If the result is larger
     * than submitted, the head is still in the previous window, so 2^32 is subtracted. Example:
     * submitted 0x1_0000_0010 and head 0xFFFF_FFF0 give 0x1_FFFF_FFF0, which is too high, so the
     * result is 0xFFFF_FFF0, 32 frames behind.
     */
    public static long playedFrames(long submitted, int head) {
        long predicted = submitted & 0xffffffff00000000L
                | Integer.toUnsignedLong(head);
        return predicted > submitted ? predicted - 0x100000000L : predicted;
    }

    @Override
    public synchronized void append(byte[] audio) {
        // After close, chunks are zeroed and dropped without any callback.
        if (closed) {
            Arrays.fill(audio, (byte) 0);
            return;
        }
        // Empty chunks, odd-length chunks (not whole 16-bit samples), the byte cap and a full
        // queue all lead to failed. offer is tested last, so a rejected chunk is never enqueued.
        if (audio.length == 0 || (audio.length & 1) != 0
                || queuedBytes + audio.length > 1_048_576 || !queue.offer(audio)) {
            Arrays.fill(audio, (byte) 0);
            Log.w("GptLiveVoice", "player failure=queue_limit");
            main.post(failed);
            return;
        }
        queuedBytes += audio.length;
        // Feeds idle's 350 ms quiet period.
        receivedAt = SystemClock.elapsedRealtime();
        generation++;
    }

    @Override
    public synchronized void close() {
        // closed is set before notifyAll, so a worker waiting while paused sees it and returns.
        closed = true;
        notifyAll();
        byte[] pending;
        while ((pending = queue.poll()) != null) Arrays.fill(pending, (byte) 0);
        AudioTrack current = player;
        player = null;
        if (current != null) {
            try {
                current.pause();
                current.flush();
            } catch (Exception ignored) {
                // Release always runs; a failed stop cannot keep audio active.
            } finally {
                current.release();
            }
        }
    }

    @Override
    public synchronized boolean idle() {
        // Busy while bytes are queued, a chunk is in flight, or the head is behind
        // submittedFrames.
        if (queuedBytes != 0 || !queue.isEmpty() || inFlight) return false;
        AudioTrack current = player;
        if (current != null) {
            long played = playedFrames(submittedFrames,
                    current.getPlaybackHeadPosition());
            if (played < submittedFrames) return false;
        }
        // Example: with the last append at 10,000 ms, idle returns false at 10,349 and true at
        // 10,350.
        return SystemClock.elapsedRealtime() - receivedAt >= 350;
    }

    @Override
    public synchronized void pause(boolean paused) {
        // Repeating the current state changes nothing.
        if (this.paused == paused) return;
        this.paused = paused;
        // A waiting worker wakes on each toggle and keeps waiting while paused is still set.
        notifyAll();
        AudioTrack current = player;
        // Only an existing open player is toggled; a player created later is started by the worker
        // only when paused is clear.
        if (current != null && !closed) {
            if (paused) current.pause(); else current.play();
        }
    }

    public void play() {
        long submitted = 0;
        // Set once audio was written, so the drain is reported only once per burst.
        boolean started = false;
        byte[] current = null;
        try {
            while (!closed) {
                try {
                    // The 50 ms timeout lets the loop recheck closed and the drain condition
                    // without waiting for a new chunk.
                    current = queue.poll(50, TimeUnit.MILLISECONDS);
                    if (closed) {
                        if (current != null) Arrays.fill(current, (byte) 0);
                        return;
                    }
                    if (current == null) {
                        if (started) {
                            AudioTrack current0;
                            long target;
                            // Takes player and target under the monitor, then reads the head
                            // outside it.
                            synchronized (this) {
                                current0 = player;
                                target = submittedFrames;
                            }
                            if (current0 != null) {
                                long played = playedFrames(target,
                                        current0.getPlaybackHeadPosition());
                                // drained fires once per burst; clearing started stops repeats
                                // until another chunk is written.
                                if (played >= target) {
                                    synchronized (this) {
                                        inFlight = false;
                                    }
                                    main.post(drained);
                                    started = false;
                                }
                            }
                        }
                        continue;
                    }
                    try {
                        synchronized (this) {
                            // close may have run between the poll and taking the monitor.
                            if (closed) return;
                            // queuedBytes drops when the chunk is taken, so from here idle relies
                            // on inFlight to stay busy.
                            queuedBytes -= current.length;
                            started = true;
                            inFlight = true;
                            if (player == null) {
                                player = factory.get();
                                // An uninitialized player is released and left null, so the next
                                // chunk asks the factory again; the exception reaches the generic
                                // catch, which posts failed.
                                if (player.getState() != AudioTrack.STATE_INITIALIZED) {
                                    player.release();
                                    player = null;
                                    throw new IllegalStateException("pcm_player");
                                }
                                if (duplexAudio != null) {
                                    duplexAudio.preferOutput(player);
                                    final DuplexAudioSafety guard = duplexAudio;
                                    final AudioTrack routed = player;
                                    // The listener runs on the main looper under the monitor and
                                    // ignores events after close or for a replaced player. If
                                    // checkOutput throws, it pauses the track and posts failed,
                                    // which runs only if still open.
                                    player.addOnRoutingChangedListener(ignored -> {
                                        synchronized (RealtimePcmSpeaker.this) {
                                            if (closed || player != routed) return;
                                            try {
                                                guard.checkOutput(routed);
                                            } catch (RuntimeException exception) {
                                                Log.w("GptLiveVoice", "Audio route no longer safe: " + exception.getClass().getSimpleName());
                                                try {
                                                    routed.pause();
                                                } catch (RuntimeException ignoredStop) {
                                                    Log.w("GptLiveVoice", "Unsafe route pause "
                                                            + "failed.");
                                                }
                                                main.post(() -> {
                                                    if (!closed) failed.run();
                                                });
                                            }
                                        }
                                    }, main);
                                }
                            }
                            // wait releases the monitor so pause and close can run.
                            while (paused && !closed) {
                                wait();
                            }
                            if (closed) return;
                            // Starts a fresh or stopped player before writing, unless paused.
                            if (!paused && player.getPlayState()
                                    != AudioTrack.PLAYSTATE_PLAYING) {
                                player.play();
                            }
                            int offset = 0;
                            // The worker keeps the monitor through these blocking writes, so
                            // append, idle, pause and close wait until the chunk is written; only
                            // wait above releases it.
                            while (offset < current.length && !closed) {
                                int written = player.write(current, offset,
                                        current.length - offset, AudioTrack.WRITE_BLOCKING);
                                if (written < 0) {
                                    throw new IllegalStateException(
                                            "pcm_write=" + written);
                                }
                                offset += written;
                                // write returns bytes; a mono 16-bit frame is 2 bytes, so 9,600
                                // bytes add 4,800 frames, 200 ms at 24 kHz.
                                submitted += written / 2;
                                synchronized (this) {
                                    submittedFrames = submitted;
                                }
                            }
                        }
                    } finally {
                        Arrays.fill(current, (byte) 0);
                    }
                } catch (InterruptedException ignored) {
                    Log.i("GptLiveVoice", "player worker interrupted");
                } catch (Exception exception) {
                    Log.w("GptLiveVoice", "player worker failure: " + exception.getClass().getSimpleName());
                    // A failure posts failed but does not end the loop; only closed does.
                    main.post(failed);
                }
            }
        } finally {
            // Whatever ends the loop, the queue is zeroed and the player released.
            close();
        }
    }
}

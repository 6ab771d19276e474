/*
 * Streams raw PCM from an IBuffer into an Android AudioTrack on a dedicated playback thread, with
 * an optional IEffect (such as a SoundTouch speed change) applied between reading and writing.
 * Most public controls only change a shared volatile state under the object's monitor and, where
 * needed, wake the thread. The playback loop polls that state and does the real work:
 * prebuffering, writing chunks, parking while paused, draining the track and, when the session
 * ends, freeing resources. Listener events travel as messages to a Handler on a caller-supplied
 * looper or a private HandlerThread. Audio focus is requested when the loop starts, and focus
 * changes feed back into pause and resume.
 */
package com.vivo.speechsdk.module.player;

import android.content.Context;
import android.media.AudioAttributes;
import android.media.AudioFocusRequest;
import android.media.AudioFormat;
import android.media.AudioManager;
import android.media.AudioTrack;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.os.SystemClock;
import android.util.Log;

import com.vivo.speechsdk.common.utils.LogUtil;
import com.vivo.speechsdk.module.api.player.AudioFrame;
import com.vivo.speechsdk.module.api.player.AudioHelper;
import com.vivo.speechsdk.module.api.player.AudioPlayerListener;
import com.vivo.speechsdk.module.api.player.IAudioPlayer;
import com.vivo.speechsdk.module.api.player.IBuffer;
import com.vivo.speechsdk.module.api.player.IEffect;
import com.vivo.speechsdk.module.player.soundtouch.SoundTouchEffect;

import java.io.IOException;
import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;
import java.util.Arrays;

/**
 * Only one playback thread runs per instance, because startPlayback refuses while playThread is
 * set.
 */
public class PcmPlayer implements IAudioPlayer {

    public static final int BIT_DEPTH_8 = 8;
    public static final int BIT_DEPTH_16 = 16;

    public static final int MODE_NORMAL = 0x01;
    public static final int CHANNEL_STEREO = 0x02;

    /**
     * STOPPED, STOP_REQUESTED, STOPPING and RELEASING form the stopping group checked by
     * isStopping. setState cannot leave that group, so only the direct assignments in changeState,
     * toggleStop, setPlaying and waitWhilePaused move out of it.
     */
    public static final int STATE_STOPPED = 0x01;
    public static final int STATE_STOP_REQUESTED = 0x02;
    public static final int STATE_PAUSING = 0x03;
    public static final int STATE_PAUSED = 0x04;
    public static final int STATE_PLAYING = 0x05;
    public static final int STATE_BUFFERING = 0x06;
    public static final int STATE_STOPPING = 0x07;
    public static final int STATE_RELEASING = 0x08;
    /**
     * Sent as arg1 of MSG_ERROR and passed to the listener's onError.
     */
    public static final int ERROR_ILLEGAL_ARGUMENT = 100;
    public static final int ERROR_BUFFER_CREATE = 101;
    public static final int ERROR_UNKNOWN = 102;
    private static final String TAG = "PcmPlayer";
    /**
     * Used by the short constructors together with mono and 16-bit samples.
     */
    private static final int DEFAULT_SAMPLE_RATE = 16000;
    /**
     * Serves both as the default prebuffer length in the convenience constructor and as the
     * minimum gap between progress messages in the playback loop.
     */
    static final int BUFFER_CHECK_INTERVAL_MS = 500;
    /**
     * Equal to Thread.MAX_PRIORITY, so the playback thread asks for the highest Java priority.
     */
    private static final int PLAY_THREAD_PRIORITY = 10;
    /**
     * The playback thread posts these codes to eventHandler, and PlayerMessageCallback turns each
     * one into a listener call.
     */
    private static final int MSG_START = 9;
    private static final int MSG_ERROR = 10;
    private static final int MSG_PAUSED = 11;
    private static final int MSG_RESUMED = 12;
    private static final int MSG_STOPPED = 13;
    private static final int MSG_PROGRESS = 14;
    /**
     * A zero-filled array written to the track while it drains. It is static, so every player
     * shares it, and each initAudioTrack replaces it with one of the track's minimum buffer size.
     */
    private static byte[] sharedBuffer = new byte[1280];
    private final int sampleRate;
    private final int channelCount;
    private final int bitDepth;
    private final Handler eventHandler;
    private final boolean manageAudioFocus;
    private Context context;
    private AudioAttributes audioAttributes;
    private AudioTrack audioTrack;
    private Runnable playRunnable = new PlaybackRunnable();
    private IBuffer buffer;
    private HandlerThread handlerThread;
    /**
     * Holds either the focus-change code or AUDIOFOCUS_LOSS from pause(). Only AUDIOFOCUS_LOSS
     * makes waitWhilePaused abandon focus and request it again on resume.
     */
    private volatile int pauseReason = 0;
    private AudioFocusRequest audioFocusRequest;
    /**
     * Decides whether the playback thread frees the track, buffer and handler thread itself when a
     * stop ends the session.
     */
    private boolean autoRelease = true;
    /**
     * Never set back to true, so MSG_START is sent once per instance, before the first chunk is
     * written, and is not repeated on a replay.
     */
    private boolean startNotifyPending = true;
    private AudioPlayerListener listener;
    private final AudioManager.OnAudioFocusChangeListener focusListener = new AudioFocusListener();
    /**
     * Volatile because the playback loop reads it without the lock. It starts in BUFFERING, so the
     * first chunk waits for the prebuffer threshold.
     */
    private volatile int state = STATE_BUFFERING;
    private Handler.Callback messageCallback = new PlayerMessageCallback();
    private Thread playThread;
    private float volume = 0.7f;
    private byte[] pcmBuffer;
    /**
     * The prebuffer threshold in bytes. It is also the size below which a whole buffer counts as
     * drained in isDrained.
     */
    private volatile int minBufferBytes;
    private IEffect effect;

    /**
     * With the defaults, the 500 ms prebuffer becomes durationToBytes(500) = 0.5 × 16000 × 2 × 1 =
     * 16000 bytes.
     */
    public PcmPlayer(Context context, boolean manageAudioFocus, Looper eventLooper) {
        this(context, DEFAULT_SAMPLE_RATE, 1, BIT_DEPTH_16, manageAudioFocus,
                BUFFER_CHECK_INTERVAL_MS, null, eventLooper);
    }

    public PcmPlayer(Context context) {
        this(context, true, null);
    }

    public PcmPlayer(Context context, Looper eventLooper) {
        this(context, true, eventLooper);
    }

    public PcmPlayer(Context context, boolean manageAudioFocus) {
        this(context, manageAudioFocus, null);
    }

    /**
     * If eventLooper is null, a private HandlerThread is started for events, and releaseResources
     * later quits it. If audioAttributes is null, initAudioTrack later fills in media/music
     * attributes.
     */
    public PcmPlayer(Context context, int sampleRate, int channelCount, int bitDepth,
                     boolean manageAudioFocus, int bufferCheckIntervalMs,
                     AudioAttributes audioAttributes, Looper eventLooper) {
        this.context = context;
        this.sampleRate = sampleRate;
        this.channelCount = channelCount;
        this.audioAttributes = audioAttributes;
        this.bitDepth = bitDepth;
        this.manageAudioFocus = manageAudioFocus;
        // This must come after sampleRate, bitDepth and channelCount are assigned, because
        // durationToBytes reads those final fields.
        this.minBufferBytes = durationToBytes(bufferCheckIntervalMs);
        if (eventLooper == null) {
            handlerThread = new HandlerThread("PcmPlayer_EventHandler");
            handlerThread.start();
            this.eventHandler = new Handler(handlerThread.getLooper(), messageCallback);
        } else {
            this.eventHandler = new Handler(eventLooper, messageCallback);
        }
    }

    /**
     * These static accessors take the player explicitly. The inner runnable uses them to reach the
     * outer fields.
     */
    public static byte[] getSharedBuffer() {
        return sharedBuffer;
    }

    public static boolean isAutoRelease(PcmPlayer player) {
        return player.autoRelease;
    }

    public static Handler getEventHandler(PcmPlayer player) {
        return player.eventHandler;
    }

    /**
     * Called right before MSG_START is posted, so the start event cannot be sent twice.
     */
    public static void clearStartNotify(PcmPlayer player) {
        player.startNotifyPending = false;
    }

    public static AudioTrack getAudioTrack(PcmPlayer player) {
        return player.audioTrack;
    }

    public static int getStateOf(PcmPlayer player) {
        return player.state;
    }

    public static AudioPlayerListener getListener(PcmPlayer player) {
        return player.listener;
    }

    public static boolean isStartNotifyPending(PcmPlayer player) {
        return player.startNotifyPending;
    }

    public static int getBitDepth(PcmPlayer player) {
        return player.bitDepth;
    }

    public static IBuffer getBuffer(PcmPlayer player) {
        return player.buffer;
    }

    /**
     * bitDepth / 8 is integer division, so 8-bit gives 1 byte and 16-bit gives 2, and the result
     * is truncated. For example, 500 ms at 16000 Hz, 16-bit stereo gives 0.5 × 16000 × 2 × 2 =
     * 32000 bytes.
     */
    private int durationToBytes(int ms) {
        return (int) (((ms / 1000.0) * sampleRate) * (bitDepth / 8) * channelCount);
    }

    /**
     * listener, autoRelease and buffer are assigned before any check, so even a call that returns
     * false replaces them. The call is refused for a null buffer, in any stopping state, or while
     * a thread reference still exists.
     */
    public boolean startPlayback(IBuffer buffer, AudioPlayerListener listener, boolean autoRelease) {
        synchronized (this) {
            this.listener = listener;
            this.autoRelease = autoRelease;
            this.buffer = buffer;
            if (this.buffer == null) {
                return false;
            }
            if (isStopping()) {
                return false;
            }
            if (playThread != null) {
                return false;
            }
            playThread = new Thread(playRunnable);
            playThread.setPriority(PLAY_THREAD_PRIORITY);
            playThread.setName("PcmPlayer_Thread_" + playThread.hashCode());
            playThread.start();
            return true;
        }
    }

    /**
     * playThread is cleared only in releaseResources. After a stop without auto-release the thread
     * reference remains, so a later start must go through rePlay.
     */
    private boolean isStopping() {
        return state == STATE_RELEASING || state == STATE_STOP_REQUESTED || state == STATE_STOPPED
                || state == STATE_STOPPING;
    }

    /**
     * In BUFFERING the loop needs at least minBufferBytes unread, unless the producer has
     * finished. In PLAYING any unread byte is enough. For example, with a threshold of 16000, size
     * 20000 and position 5000, 15000 unread is too few while the buffer is still filling.
     */
    public boolean hasPendingData() {
        int total = buffer.getSize();
        int pos = buffer.getPosition();
        if (state == STATE_BUFFERING) {
            return total - pos >= minBufferBytes || !buffer.isBuffering();
        } else if (state == STATE_PLAYING) {
            return pos < total;
        }
        return false;
    }

    /**
     * Only PLAYING or BUFFERING can be paused. The track stops sounding right away, and the loop
     * later sees PAUSING and parks in waitWhilePaused.
     */
    public synchronized void pauseWithReason(int reason) {
        if (isActive()) {
            pauseReason = reason;
            setState(STATE_PAUSING);
            if (audioTrack != null && isTrackReady()) {
                audioTrack.pause();
            }
        }
    }

    /**
     * Only a move to PLAYING ever changes state. Inside the branch the test reduces to state not
     * BUFFERING and not PLAYING, so it succeeds from BUFFERING. Any other target returns true only
     * when state already equals it. So changeState(STATE_BUFFERING) succeeds, and the loop sleeps,
     * only while prebuffering.
     */
    public boolean changeState(int newState) {
        if (state == newState) {
            return true;
        }
        synchronized (this) {
            if (newState == STATE_PLAYING) {
                if (state != STATE_BUFFERING && (newState == STATE_BUFFERING || state != STATE_PLAYING)) {
                    return false;
                }
                state = newState;
                return true;
            }
        }
        return false;
    }

    private boolean isTrackReady() {
        return audioTrack != null
                && audioTrack.getState() == AudioTrack.STATE_INITIALIZED;
    }

    /**
     * Wakes the playback thread blocked in waitWhilePaused's wait(). Callers that already hold the
     * monitor simply re-enter it.
     */
    private void notifyWaiters() {
        synchronized (this) {
            this.notifyAll();
        }
    }

    /**
     * Runs first on each playback thread. An error from getMinBufferSize becomes an
     * IllegalArgumentException, which run() reports as ERROR_ILLEGAL_ARGUMENT.
     */
    public synchronized void initAudioTrack() {
        int bufferSize = AudioTrack.getMinBufferSize(sampleRate,
                channelMask(channelCount), encoding(bitDepth));
        if (bufferSize == AudioTrack.ERROR_BAD_VALUE || bufferSize == AudioTrack.ERROR) {
            throw new IllegalArgumentException();
        }
        // Each read takes at most one track-minimum-size chunk, because readAndProcess reads into
        // this array.
        pcmBuffer = new byte[bufferSize];
        sharedBuffer = new byte[bufferSize];
        // The track is built only once. A thread started by rePlay reuses the existing one,
        // because stop() only stops it and releaseResources has not nulled it.
        if (audioTrack == null) {
            if (audioAttributes == null) {
                audioAttributes = new AudioAttributes.Builder()
                        .setUsage(AudioAttributes.USAGE_MEDIA)
                        .setContentType(AudioAttributes.CONTENT_TYPE_MUSIC)
                        .build();
            }
            // A streaming track whose buffer is exactly the platform minimum, in a newly generated
            // audio session.
            audioTrack = new AudioTrack(
                    audioAttributes,
                    new AudioFormat.Builder()
                            .setEncoding(encoding(bitDepth))
                            .setSampleRate(sampleRate)
                            .setChannelMask(channelMask(channelCount))
                            .build(),
                    bufferSize,
                    AudioTrack.MODE_STREAM,
                    AudioManager.AUDIO_SESSION_ID_GENERATE);
            // Applies a volume set before the track existed. setVolume stores the value even while
            // no track exists.
            audioTrack.setVolume(volume);
        }
        LogUtil.i(TAG, " bufferSize = " + bufferSize + " minBuffer = " + minBufferBytes);
    }

    @Override
    public boolean isPlaying() {
        return isActive();
    }

    /**
     * BUFFERING counts as active, so pause works during prebuffering and isPlaying reports true
     * before any sound is heard.
     */
    public boolean isActive() {
        return state == STATE_PLAYING || state == STATE_BUFFERING;
    }

    /**
     * This runs only after hasPendingData returned false. For example, with a threshold of 16000,
     * size 8000 and position 2000 still filling, it returns true because 8000 < 16000, so the loop
     * waits. With size 30000 and position 20000 it returns false, and that pass of the loop does
     * nothing.
     */
    public boolean isDrained() {
        int totalSize = buffer.getSize();
        int position = buffer.getPosition();
        return position >= totalSize
                || totalSize < minBufferBytes;
    }

    /**
     * Runs on the playback thread with the monitor held. wait() releases the monitor until resume,
     * stop or release calls notifyWaiters. A transient focus loss keeps focus, so the focus
     * listener can still resume playback. If the state is no longer PAUSING when this is reached,
     * nothing happens.
     */
    public void waitWhilePaused() {
        synchronized (this) {
            try {
                if (state == STATE_PAUSING) {
                    state = STATE_PAUSED;
                    LogUtil.d(TAG, "PcmPlayer paused");
                    audioTrack.pause();
                    if (pauseReason == AudioManager.AUDIOFOCUS_LOSS) {
                        abandonAudioFocus();
                    }
                    eventHandler.obtainMessage(MSG_PAUSED).sendToTarget();
                    this.wait();
                    // When woken by stop or release, the method returns without restarting the
                    // track, and the loop handles the stopping state.
                    if (!isStopping()) {
                        if (pauseReason == AudioManager.AUDIOFOCUS_LOSS) {
                            requestAudioFocus();
                        }
                        playTrack();
                        LogUtil.d(TAG, "PcmPlayer resume");
                        eventHandler.obtainMessage(MSG_RESUMED).sendToTarget();
                    }
                }
            } catch (InterruptedException e) {
                LogUtil.e(TAG, e.getMessage());
            }
        }
    }

    /**
     * Called before every chunk. It restarts the track after a pause or stop and does nothing
     * while it is already playing.
     */
    public void playTrack() {
        if (audioTrack.getPlayState() != AudioTrack.PLAYSTATE_PLAYING) {
            audioTrack.play();
        }
    }

    /**
     * The effect is read into a local once, so a concurrent setEffect cannot swap it in the middle
     * of a call. Without an effect, the copy is trimmed to the byte count actually read.
     */
    public byte[] readAndProcess() {
        int readCount = buffer.read(pcmBuffer);
        IEffect processor = this.effect;
        if (processor != null) {
            return processor.processByte(pcmBuffer, readCount, isBufferFinished());
        }
        return Arrays.copyOf(pcmBuffer, readCount);
    }

    /**
     * True only once the producer has stopped and every byte has been read, which marks the
     * effect's final chunk.
     */
    private boolean isBufferFinished() {
        return !buffer.isBuffering() && buffer.getSize() <= buffer.getPosition();
    }

    /**
     * Skipped when focus is unmanaged or after releaseResources has cleared context. The result of
     * the request is ignored.
     */
    public void requestAudioFocus() {
        if (manageAudioFocus && context != null) {
            ((AudioManager) context.getSystemService(Context.AUDIO_SERVICE))
                    .requestAudioFocus(getAudioFocusRequest());
        }
    }

    /**
     * This is treated as a full focus loss, so focus is given up while paused and requested again
     * on resume.
     */
    @Override
    public synchronized void pause() {
        LogUtil.i(TAG, "pause state = " + state);
        pauseWithReason(AudioManager.AUDIOFOCUS_LOSS);
    }

    @Override
    public synchronized boolean play(IBuffer buffer, AudioPlayerListener audioPlayerListener) {
        return startPlayback(buffer, audioPlayerListener, true);
    }

    /**
     * Called by the loop under the monitor. A release's STOPPING becomes RELEASING, and a stop's
     * STOPPED becomes STOP_REQUESTED. Both are direct assignments, because setState cannot leave a
     * stopping state. Returning false means the state changed after the loop read it.
     */
    public boolean toggleStop() {
        if (state == STATE_STOPPING) {
            state = STATE_RELEASING;
            return true;
        } else if (state == STATE_STOPPED) {
            state = STATE_STOP_REQUESTED;
            return true;
        }
        return false;
    }


    /**
     * Rewinds the buffer and restarts from its start. PLAYING is set directly, so a replay skips
     * the prebuffer wait. STOPPED and STOP_REQUESTED are reached here only when autoRelease is
     * false, because shouldRelease rejects them otherwise.
     */
    @Override
    public synchronized boolean rePlay() {
        if (buffer == null || buffer.getSize() == 0) {
            return false;
        }
        if (shouldRelease()) {
            return false;
        }
        if (isActive()) {
            buffer.reset();
            return true;
        }
        if (state == STATE_PAUSED) {
            buffer.reset();
            resume();
            return true;
        }
        // The loop has not parked yet, so setting PLAYING keeps it writing. The track paused by
        // pauseWithReason is restarted by the next playTrack call.
        if (state == STATE_PAUSING) {
            setState(STATE_PLAYING);
            buffer.reset();
            return true;
        }
        // The old thread has already exited, so a new one is started. It reuses the existing track
        // and buffer.
        if (state == STATE_STOP_REQUESTED) {
            setPlaying();
            buffer.reset();
            playThread = new Thread(playRunnable);
            playThread.setPriority(PLAY_THREAD_PRIORITY);
            playThread.setName("PcmPlayer_Replay_Thread_" + playThread.hashCode());
            playThread.start();
            return true;
        }
        // The loop has not yet consumed the stop. When toggleStop later finds PLAYING, it returns
        // false and the loop keeps running.
        if (state == STATE_STOPPED) {
            setPlaying();
            buffer.reset();
            return true;
        }
        return false;
    }

    /**
     * With no thread, resources are freed at once. If the thread is running, the state becomes
     * STOPPING and the thread frees resources itself after toggleStop. In STOPPED or
     * STOP_REQUESTED without auto-release, resources are freed here.
     */
    @Override
    public synchronized void release() {
        LogUtil.i(TAG, "release state = " + state);
        if (playThread == null) {
            releaseResources(true);
        } else {
            if (shouldRelease()) {
                return;
            }
            if (!isStopping()) {
                int oldState = state;
                setState(STATE_STOPPING);
                // A paused thread is blocked in wait() and must be woken to see STOPPING and exit.
                if (oldState == STATE_PAUSED) {
                    notifyWaiters();
                }
                if (audioTrack != null && isTrackReady()) {
                    audioTrack.stop();
                }
            } else if (isStopping()) {
                releaseResources(true);
            }
        }
    }

    /**
     * True in the states where the playback thread has already taken on, or will take on, freeing
     * the resources.
     */
    private boolean shouldRelease() {
        return state == STATE_RELEASING || state == STATE_STOPPING
                || (state == STATE_STOP_REQUESTED && autoRelease)
                || (state == STATE_STOPPED && autoRelease);
    }

    /**
     * From PAUSING only the state changes, because the loop never parked. From PAUSED the parked
     * thread is woken, and it restarts the track itself.
     */
    @Override
    public synchronized void resume() {
        LogUtil.i(TAG, "resume state = " + state);
        int oldState = state;
        if (oldState == STATE_PAUSED || oldState == STATE_PAUSING) {
            setState(STATE_PLAYING);
            if (oldState == STATE_PAUSED) {
                notifyWaiters();
            }
        }
    }

    @Override
    public synchronized void setEffect(IEffect processor) {
        this.effect = processor;
    }

    /**
     * Creates a SoundTouch effect for the player's own format on first use, so setting a speed
     * turns on effect processing.
     */
    @Override
    public void setSpeed(float speed) {
        if (effect == null) {
            effect = new SoundTouchEffect(sampleRate, channelCount, bitDepth);
        }
        effect.setSpeed(speed);
    }

    /**
     * Kept in a field so initAudioTrack can apply it to a track created later.
     */
    @Override
    public synchronized void setVolume(float volume) {
        this.volume = volume;
        if (this.audioTrack != null) {
            this.audioTrack.setVolume(volume);
        }
    }

    /**
     * After this the loop sees STOPPED, switches it to STOP_REQUESTED, posts MSG_STOPPED and frees
     * resources if autoRelease is set.
     */
    @Override
    public synchronized void stop() {
        if (isStopping()) {
            return;
        }
        LogUtil.i(TAG, "stop state = " + state);
        int oldState = state;
        setState(STATE_STOPPED);
        if (oldState == STATE_PAUSED) {
            notifyWaiters();
        }
        if (audioTrack != null && isTrackReady()) {
            audioTrack.stop();
        }
    }

    public int getState() {
        return state;
    }

    /**
     * Built once and reused, so abandonAudioFocusRequest receives the same request object. Focus
     * callbacks arrive on eventHandler's thread. In the playback loop the first build happens
     * after initAudioTrack has filled in default attributes.
     */
    private AudioFocusRequest getAudioFocusRequest() {
        if (audioFocusRequest == null) {
            audioFocusRequest =
                    new AudioFocusRequest.Builder(AudioManager.AUDIOFOCUS_GAIN_TRANSIENT)
                            .setAudioAttributes(audioAttributes)
                            .setOnAudioFocusChangeListener(focusListener, eventHandler)
                            .build();
        }
        return audioFocusRequest;
    }

    /**
     * Only 2 maps to stereo; every other count maps to mono.
     */
    private int channelMask(int count) {
        return count == 2 ? AudioFormat.CHANNEL_OUT_STEREO : AudioFormat.CHANNEL_OUT_MONO;
    }

    /**
     * Only 8 maps to 8-bit; every other depth maps to 16-bit.
     */
    private int encoding(int bitDepth) {
        return bitDepth == BIT_DEPTH_8 ? AudioFormat.ENCODING_PCM_8BIT
                : AudioFormat.ENCODING_PCM_16BIT;
    }

    /**
     * A direct write that bypasses setState's guard, so it can leave a stopping state.
     */
    private void setPlaying() {
        state = STATE_PLAYING;
    }

    public void abandonAudioFocus() {
        if (manageAudioFocus && context != null) {
            ((AudioManager) context.getSystemService(Context.AUDIO_SERVICE))
                    .abandonAudioFocusRequest(getAudioFocusRequest());
        }
    }

    /**
     * When the track accepts fewer bytes than the chunk holds, the buffer is moved back so the
     * rest is read again. For example, a 1280-byte chunk with 1000 written and position 5120 moves
     * back to 4840. A negative result, which is a track error code, leaves the position unchanged.
     */
    public void fixPosition(int chunkLength, int written) {
        if (written >= 0 && written < chunkLength) {
            int pos = buffer.getPosition();
            int fixed = pos - (chunkLength - written);
            buffer.setPosition(fixed);
            LogUtil.d(TAG, "fixPosition from " + pos + " to " + fixed);
        }
    }

    /**
     * The first check skips the lock when nothing changes. The second check, under the lock,
     * handles a change made meanwhile by another thread. Once the state is in the stopping group,
     * this method cannot change it.
     */
    public void setState(int newState) {
        if (state == newState) {
            return;
        }
        synchronized (this) {
            if(state == newState) {
                return;
            }
            if (isStopping()) {
                return;
            }
            int oldState = state;
            state = newState;
            LogUtil.d(TAG, "State  ：" + oldState + " changed to " + state);
        }
    }

    /**
     * Takes effect on the next hasPendingData or isDrained check, because the field is volatile.
     */
    public synchronized void setMinBufferMs(int ms) {
        this.minBufferBytes = durationToBytes(ms);
    }

    /**
     * The loop posts MSG_STOPPED before calling this. quitSafely still delivers messages already
     * queued, so that event reaches the listener. The track is released only if it was
     * initialized.
     */
    public synchronized void releaseResources(boolean fromUserAction) {
        if (audioTrack != null && isTrackReady()) {
            audioTrack.release();
            audioTrack = null;
        }
        if (buffer != null) {
            buffer.release();
            buffer = null;
        }
        if (effect != null) {
            effect.release();
        }
        if (handlerThread != null) {
            handlerThread.quitSafely();
            handlerThread = null;
        }
        playThread = null;
        context = null;
        pcmBuffer = null;
        LogUtil.d(TAG, fromUserAction ? "user call release" : "play thread call release");
    }

    /**
     * The playback loop. It runs until a stop is consumed or an exception ends it, and every exit
     * path posts MSG_STOPPED.
     */
    public class PlaybackRunnable implements Runnable {
        @Override
        public final void run() {
            try {
                try {
                    LogUtil.d(TAG, Thread.currentThread().getName() + " start ");
                    // Must come before the loop, because it allocates pcmBuffer and the track that
                    // every read and write uses.
                    initAudioTrack();
                    requestAudioFocus();
                    long lastCheckTime = SystemClock.elapsedRealtime();
                    // Counts bytes written, so the end of playback can be compared against the
                    // track's head position.
                    int totalWritten = 0;
                    while (true) {
                        if (isActive()) {
                            if (hasPendingData()) {
                                // Succeeds from BUFFERING or PLAYING. This is the only place
                                // prebuffering turns into playback.
                                if (changeState(STATE_PLAYING)) {
                                    playTrack();
                                    byte[] data = readAndProcess();
                                    if (isStartNotifyPending(PcmPlayer.this)) {
                                        clearStartNotify(PcmPlayer.this);
                                        getEventHandler(PcmPlayer.this).obtainMessage(MSG_START).sendToTarget();
                                    }
                                    // In streaming mode this write blocks until the track has
                                    // room, which paces the loop at the playback rate.
                                    int written = getAudioTrack(PcmPlayer.this).write(data, 0, data.length);
                                    fixPosition(data.length, written);
                                    totalWritten += written;
                                    long currentTime = SystemClock.elapsedRealtime();
                                    // Progress is reported at most every 500 ms. arg1 carries the
                                    // head position in frames.
                                    if (currentTime - lastCheckTime >= BUFFER_CHECK_INTERVAL_MS) {
                                        int curPos = getBuffer(PcmPlayer.this).getPosition();
                                        AudioFrame frame = AudioHelper.getAudioInfo(curPos);
                                        if (frame != null) {
                                            getEventHandler(PcmPlayer.this)
                                                    .obtainMessage(MSG_PROGRESS,
                                                            getAudioTrack(PcmPlayer.this).getPlaybackHeadPosition(), 0, frame)
                                                    .sendToTarget();
                                        }
                                        lastCheckTime = currentTime;
                                    }
                                }
                            } else if (isDrained()) {
                                // The producer is still filling the buffer. Only in BUFFERING does
                                // changeState succeed and the loop sleep 10 ms before checking
                                // again.
                                if (getBuffer(PcmPlayer.this).isBuffering()) {
                                    if (changeState(STATE_BUFFERING)) {
                                        Thread.sleep(10);
                                    }
                                } else if (getBuffer(PcmPlayer.this).getSize()
                                        == getBuffer(PcmPlayer.this).getPosition()) {
                                    int headPos = getAudioTrack(PcmPlayer.this).getPlaybackHeadPosition();
                                    // Bytes divided by bytes per sample. For example, 32000 bytes
                                    // at 16-bit gives 16000, which is compared with the frame
                                    // count from getPlaybackHeadPosition.
                                    int totalDrainPos = totalWritten / (getBitDepth(PcmPlayer.this) / 8);
                                    if (headPos >= totalDrainPos) {
                                        // Every written sample has been played, so the loop stops
                                        // itself, and it reports 100 percent with the final
                                        // position in arg1.
                                        setState(STATE_STOPPED);
                                        AudioFrame frame = AudioHelper.getAudioInfo(getBuffer(PcmPlayer.this).getPosition());
                                        if (frame != null) {
                                            frame.mPercent = 100;
                                            getEventHandler(PcmPlayer.this)
                                                    .obtainMessage(MSG_PROGRESS, totalDrainPos, 0, frame)
                                                    .sendToTarget();
                                        }
                                    } else {
                                        // Feed silence until the track has played everything written so far.
                                        try {
                                            // Each silent write keeps the track running, so its
                                            // head moves on to the end of the real data. A write
                                            // failure ends playback just as a finished drain does.
                                            getAudioTrack(PcmPlayer.this).write(
                                                    getSharedBuffer(), 0, getSharedBuffer().length);
                                        } catch (Exception e) {
                                            setState(STATE_STOPPED);
                                            AudioFrame frame = AudioHelper.getAudioInfo(getBuffer(PcmPlayer.this).getPosition());
                                            if (frame != null) {
                                                frame.mPercent = 100;
                                                getEventHandler(PcmPlayer.this)
                                                        .obtainMessage(MSG_PROGRESS, totalDrainPos, 0, frame)
                                                        .sendToTarget();
                                            }
                                        }
                                    }
                                }
                            }
                        } else {
                            // Outside PLAYING and BUFFERING, only PAUSING, STOPPED and STOPPING
                            // lead to action. Any other state makes this pass do nothing.
                            int curState = getStateOf(PcmPlayer.this);
                            if (curState == STATE_PAUSING) {
                                waitWhilePaused();
                            } else if (getStateOf(PcmPlayer.this) == STATE_STOPPED || getStateOf(PcmPlayer.this) == STATE_STOPPING) {
                                // Stop and release both end here. Resources are freed on this
                                // thread when releasing or auto-releasing, and the thread exits.
                                boolean stopped;
                                // Held so that a synchronized rePlay or release runs entirely
                                // before or entirely after the transition.
                                synchronized (PcmPlayer.this) {
                                    stopped = toggleStop();
                                }
                                if (stopped) {
                                    abandonAudioFocus();
                                    LogUtil.d(TAG, "PcmPlayer stopped");
                                    getEventHandler(PcmPlayer.this).obtainMessage(MSG_STOPPED).sendToTarget();
                                    // Without auto-release, resources are freed only if release()
                                    // asked for it. Otherwise the track and buffer stay for
                                    // rePlay.
                                    if (isAutoRelease(PcmPlayer.this)) {
                                        LogUtil.d(TAG, "internal release");
                                        releaseResources(false);
                                    } else if (getStateOf(PcmPlayer.this) == STATE_RELEASING) {
                                        LogUtil.d(TAG, "internal release");
                                        releaseResources(false);
                                    }
                                    LogUtil.d(TAG, Thread.currentThread().getName() + " exit !!! ");
                                    return;
                                }
                                // The state changed meanwhile (e.g. a replay), so playback goes on.
                                getEventHandler(PcmPlayer.this).obtainMessage(MSG_STOPPED).sendToTarget();
                                if (isAutoRelease(PcmPlayer.this) || getStateOf(PcmPlayer.this) == STATE_RELEASING) {
                                    LogUtil.d(TAG, "internal release");
                                    releaseResources(false);
                                }
                                LogUtil.d(TAG, Thread.currentThread().getName() + " exit !!! ");
                            }
                        }
                    }
                } catch (IllegalArgumentException e) {
                    getEventHandler(PcmPlayer.this).obtainMessage(MSG_ERROR, ERROR_ILLEGAL_ARGUMENT, 0, "Illegal Argument ").sendToTarget();
                    getEventHandler(PcmPlayer.this).obtainMessage(MSG_STOPPED).sendToTarget();
                    if (isAutoRelease(PcmPlayer.this) || getStateOf(PcmPlayer.this) == STATE_RELEASING) {
                        LogUtil.d(TAG, "internal release");
                        releaseResources(false);
                    }
                    LogUtil.d(TAG, Thread.currentThread().getName() + " exit !!! ");
                } catch (InterruptedException e) {
                    Log.e(TAG, e.getMessage());
                    getEventHandler(PcmPlayer.this).obtainMessage(MSG_STOPPED).sendToTarget();
                    if (isAutoRelease(PcmPlayer.this) || getStateOf(PcmPlayer.this) == STATE_RELEASING) {
                        LogUtil.d(TAG, "internal release");
                        releaseResources(false);
                    }
                    LogUtil.d(TAG, Thread.currentThread().getName() + " exit !!! ");
                } catch (Exception e) {
                    if (e instanceof IOException) {
                        LogUtil.w(TAG, "w", e);
                        getEventHandler(PcmPlayer.this).obtainMessage(MSG_ERROR, ERROR_BUFFER_CREATE, 0, "buffer could not be created").sendToTarget();
                    } else {
                        Log.e(TAG, "unknown error ", e);
                        getEventHandler(PcmPlayer.this).obtainMessage(MSG_ERROR, ERROR_UNKNOWN, 0, "unknown exception : " + e.getMessage()).sendToTarget();
                    }
                    getEventHandler(PcmPlayer.this).obtainMessage(MSG_STOPPED).sendToTarget();
                    if (isAutoRelease(PcmPlayer.this) || getStateOf(PcmPlayer.this) == STATE_RELEASING) {
                        LogUtil.d(TAG, "internal release");
                        releaseResources(false);
                    }
                    LogUtil.d(TAG, Thread.currentThread().getName() + " exit !!! ");
                }
            } catch (Throwable t) {
                getEventHandler(PcmPlayer.this).obtainMessage(MSG_STOPPED).sendToTarget();
                if (isAutoRelease(PcmPlayer.this) || getStateOf(PcmPlayer.this) == STATE_RELEASING) {
                    LogUtil.d(TAG, "internal release");
                    releaseResources(false);
                }
                LogUtil.d(TAG, Thread.currentThread().getName() + " exit !!! ");
                throw t;
            }
        }
    }

    /**
     * Runs on the event looper and reads the listener again for each message. If no listener is
     * set, events are dropped. Returning false also lets the Handler's own handleMessage run,
     * which does nothing in a plain Handler.
     */
    public class PlayerMessageCallback implements Handler.Callback {

        @Override
        public boolean handleMessage(Message message) {
            if (getListener(PcmPlayer.this) == null) {
                return false;
            }
            AudioFrame data;
            switch (message.what) {
                case MSG_START:
                    getListener(PcmPlayer.this).onStart();
                    break;
                case MSG_ERROR:
                    getListener(PcmPlayer.this).onError(message.arg1, (String) message.obj);
                    break;
                case MSG_PAUSED:
                    getListener(PcmPlayer.this).onPause();
                    break;
                case MSG_RESUMED:
                    getListener(PcmPlayer.this).onResume();
                    break;
                case MSG_STOPPED:
                    getListener(PcmPlayer.this).onStopped();
                    break;
                // arg1 is the head position for periodic updates, or the computed drain position
                // for the final 100 percent update.
                case MSG_PROGRESS:
                    if (message.obj != null) {
                        data = (AudioFrame) message.obj;
                        getListener(PcmPlayer.this).playProgress(data.mPercent,
                                data.mStartTextIndex, data.mEndTextIndex,
                                message.arg1);
                    }
                    break;
                default:
                    break;
            }
            return false;
        }
    }

    /**
     * Gain calls resume, which acts only when paused or pausing. Both kinds of loss pause with
     * their code as the reason. Other codes, such as AUDIOFOCUS_LOSS_TRANSIENT_CAN_DUCK, are
     * ignored.
     */
    public class AudioFocusListener implements AudioManager.OnAudioFocusChangeListener {
        @Override
        public void onAudioFocusChange(int focusChange) {
            switch (focusChange) {
                case AudioManager.AUDIOFOCUS_GAIN:
                case AudioManager.AUDIOFOCUS_GAIN_TRANSIENT:
                    LogUtil.d(TAG, "gain audio focus | " + focusChange);
                    resume();
                    break;
                case AudioManager.AUDIOFOCUS_LOSS_TRANSIENT:
                case AudioManager.AUDIOFOCUS_LOSS:
                    LogUtil.d(TAG, "loss audio focus | " + focusChange);
                    pauseWithReason(focusChange);
                    break;
            }
        }
    }

    /**
     * Source retention means the annotation is gone from class files and has no effect at run
     * time.
     */
    @Retention(RetentionPolicy.SOURCE)
    @Target({ElementType.PARAMETER, ElementType.FIELD})
    public @interface SourceParamFieldMarker {
    }

    @Retention(RetentionPolicy.SOURCE)
    @Target({ElementType.PARAMETER, ElementType.FIELD})
    public @interface SourceParamFieldMarkerAlt {
    }
}

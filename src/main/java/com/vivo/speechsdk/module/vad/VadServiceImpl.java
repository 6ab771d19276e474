/*
 * Runs voice activity detection on a worker thread fed through a queue. start spawns the thread,
 * check enqueues audio chunks, stop enqueues a stop marker and destroy a destroy marker. The
 * thread prepares the engine and slices the stream into fixed frames for it, then regroups its
 * output into fixed chunks sent with a smoothed speech flag through VadEventDispatcher. When the
 * loop ends it flushes or drops the cached remainder, clears buffers, engine and dispatcher, and
 * reports the final state events. The running flag allows one worker per session and gates check
 * and stop.
 */
package com.vivo.speechsdk.module.vad;

import android.os.Bundle;
import android.os.Looper;

import com.vivo.speechsdk.api.SpeechError;
import com.vivo.speechsdk.common.module.ModuleManager;
import com.vivo.speechsdk.common.utils.ByteUtils;
import com.vivo.speechsdk.common.utils.LogUtil;
import com.vivo.speechsdk.module.api.vad.IVadService;
import com.vivo.speechsdk.module.api.vad.VadListener;

import java.nio.ByteBuffer;
import java.util.Arrays;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.atomic.AtomicBoolean;

public class VadServiceImpl implements IVadService {

    private static final String TAG = "VadServiceImpl";
    public static final int DEFAULT_FRAME_LENGTH = 512;
    /**
     * Frame size in bytes for the larger-frame configurations; the constructor decides which size
     * applies.
     */
    public static final int FRAME_SIZE_LARGE = DEFAULT_FRAME_LENGTH * 2;
    /**
     * Byte size of each chunk passed to the listener, independent of the frame size.
     */
    public static final int OUTPUT_CHUNK_LENGTH = 1280;

    private final int frameSize;
    // record stream
    private final ByteBuffer frameBuffer;
    // vad stream
    private final ByteBuffer outputBuffer;

    // 内部执行停止vad引擎的信号量
    private static final byte[] STOP_SIGNAL = "STOP".getBytes();
    // 内部执行销毁的信号量
    private static final byte[] DESTROY_SIGNAL = "DESTROY".getBytes();
    // 从上游接收的音频流队列
    private final LinkedBlockingQueue<byte[]> inputQueue;

    // 结果分发重定向器
    private VadEventDispatcher eventDispatcher;

    private int frontTimeMs;
    private int endTimeMs;
    private static final int DEFAULT_FRONT_TIME_MS = 5000;
    private static final int DEFAULT_END_TIME_MS = 1000;

    private final Looper looper;
    private final boolean contextEnabled;

    private Thread vadThread;

    private final AtomicBoolean running = new AtomicBoolean();

    private static final int FLAG_HISTORY_SIZE = 3; // history flag size before output asr data
    private static final int VAD_FLAG_SILENCE = 0;
    private static final int VAD_FLAG_SPEECH = 1;
    /**
     * Ring of the last three 0/1 frame flags; because it starts at zeros, speech is reported only
     * after three speech frames.
     */
    private volatile int[] vadFlagHistory = new int[FLAG_HISTORY_SIZE];
    /**
     * Starts at -1 so the first increment writes slot 0.
     */
    private int historyIndex = -1;

    private VadAudio vadAudio;

    private Runnable vadRunnable = new VadCheckRunnable();

    private VadWrapper vadEngine;
    private boolean denoiseEnabled = false;
    private boolean meetMode = false;
    private int fake2ChannelFlag;
    private int asrMode = 0;
    private final int micQuantity;
    private final String businessName;

    public class VadCheckRunnable implements Runnable {
        @Override
        public void run() {
            LogUtil.i(TAG, "VadCheckThread start");
            Thread.currentThread().setName("Vad_Thread");
            // If preparing fails, the worker reports a VAD init error and a type 2 event with
            // state 0, then drops queued audio and clears running so start can be called again.
            boolean started = vadEngine.prepare(businessName, denoiseEnabled, asrMode, contextEnabled);
            if (!started) {
                LogUtil.e(TAG, "vad mode init false, not start vad Thread | " + businessName);
                if (eventDispatcher != null) {
                    eventDispatcher.onError(SpeechError.ERROR_RECOGNIZE_VAD_INIT_ERROR, "vad mode init false, not start vad Thread | " + businessName);
                    eventDispatcher.onVadEvent(2, 0);
                }
                running.set(false);
                inputQueue.clear();
                return;
            }

            // A negative delay is treated as zero so the end timeout is never lengthened.
            int flagDelay = vadEngine.getVadInnerDelay();
            if (flagDelay < 0) {
                flagDelay = 0;
            }

            // 由于vad内部处理的flag返回延后情况,按照延迟时间修正vad结束时间.
            int origin = endTimeMs;
            // Example: an end time of 1000 ms with a reported delay of 200 ms gives 800 ms, so the
            // end event is not pushed later by the engine's lag.
            endTimeMs -= flagDelay;
            LogUtil.d(TAG, "fix vad endtime form " + origin + " to " + endTimeMs);

            eventDispatcher.start(looper, frontTimeMs, endTimeMs);

            byte[] date = null;
            while (true) {
                try {
                    // take blocks until audio or a marker arrives; an interruption lands in the
                    // outer catch and the loop waits again.
                    date = inputQueue.take();
                    if (null == date) {
                        break;
                    }
                    try {
                        // Markers are matched by content with Arrays.equals, not by identity.
                        if (!Arrays.equals(date, STOP_SIGNAL) && !Arrays.equals(date, DESTROY_SIGNAL)) {
                            // Not stop and not destroy case.
                            feedAudio(date);
                        } else {
                            break;
                        }
                    } catch (Exception e) {
                        // A failure while feeding one chunk is reported as error 30402 and the
                        // loop moves on to the next chunk.
                        LogUtil.e(TAG, "vad queue.take() | ", e);
                        if (eventDispatcher != null) {
                            eventDispatcher.onError(30402, null);
                        }
                    }
                } catch (Exception e) {
                    // ignore
                }
            }

            // End. Unless destroyed, pad the cached remainder to a full frame and send it.
            if (!Arrays.equals(date, DESTROY_SIGNAL)) {
                int position = frameBuffer.position();
                if (position != 0) {
                    // Feeding frameSize minus the cached count in zero bytes completes exactly one
                    // frame; e.g. 300 cached bytes with a 512-byte frame add 212 zeros, so the
                    // tail is checked once.
                    byte[] arr = new byte[frameSize - position];
                    feedAudio(arr);
                }
            }

            LogUtil.i(TAG, "VadCheckThread stop !!!");

            inputQueue.clear();
            outputBuffer.clear();
            frameBuffer.clear();

            // Read before release, which resets the state to 0 after possibly firing a pending end
            // timeout.
            int state = eventDispatcher.getVadState();
            eventDispatcher.release();
            // Local copy so the final events still reach this session's listener even if a new
            // start replaces eventDispatcher once running is cleared.
            VadEventDispatcher dispatcher = eventDispatcher;
            vadEngine.clear();

            // Cleared before the final events, so a listener reacting to them can start a new
            // session.
            running.set(false);

            // Event 7 reports the quantity detected during this session, only when denoise was on
            // and the quantity was unknown at creation; event 8 always reports the quantity known
            // at creation.
            if (denoiseEnabled && micQuantity == MicrophoneQuantity.MIC_UNKNOWN) {
                dispatcher.onVadEvent(7, MicrophoneQuantity.getInstance().getQuantity());
            }
            dispatcher.onVadEvent(8, micQuantity);

            if (fake2ChannelFlag == VadAudio.FAKE2CHANNEL) {
                LogUtil.w(TAG, "fake 2 channel");
                // Each session marked fake stereo counts toward MicrophoneQuantity demoting stereo
                // to mono.
                MicrophoneQuantity.getInstance().recordFakeChannel();
                dispatcher.onVadEvent(6, fake2ChannelFlag);
            }

            // The last event, type 2, carries 1 if any speech flag was seen in the session, else
            // 0.
            dispatcher.onVadEvent(2, state);
        }
    }

    public VadServiceImpl(boolean denoise, String mode, Looper looper, int asrMode, int micQuantity) {
        businessName = mode;
        // Meet modes report begin and end times and the silence size instead of passing audio
        // through.
        meetMode = "meet_online".equals(mode) || "meet_offline".equals(mode);

        this.denoiseEnabled = denoise;
        this.micQuantity = micQuantity;
        this.asrMode = asrMode;
        this.looper = looper;
        // Captured once here and handed to the engine's prepare on every run.
        contextEnabled = ModuleManager.getInstance().getSpeechContext().isActive();

        // && binds tighter than ||, so large frames are used without denoise when asrMode is
        // nonzero, or with denoise on a mono microphone; every other case uses 512 bytes.
        if (!denoise && asrMode != 0 || denoise && micQuantity == MicrophoneQuantity.MIC_MONO) {
            frameSize = FRAME_SIZE_LARGE;
        } else {
            frameSize = DEFAULT_FRAME_LENGTH;
        }
        frameBuffer = ByteBuffer.allocate(frameSize);
        outputBuffer = ByteBuffer.allocate(OUTPUT_CHUNK_LENGTH);
        frameBuffer.clear();

        inputQueue = new LinkedBlockingQueue<>();

        vadAudio = new VadAudio();

        vadEngine = new VadWrapper();
    }

    /**
     * Appends data to the cached remainder and runs the engine on each full frame in order,
     * keeping any leftover for the next call. Example: with 1024-byte frames, 300 cached and 1280
     * new bytes make 1580, so one frame is checked and 556 bytes stay cached.
     */
    public void feedAudio(byte[] data) {
        if (null != data) {
            // 上次的数据，需要缓存到下一次。
            int copyStart = 0, oldLength = frameBuffer.position();
            int len = data.length + oldLength;
            byte[] cachedData = new byte[len];
            if (oldLength != 0) {
                System.arraycopy(frameBuffer.array(), 0, cachedData, 0, oldLength);
                frameBuffer.clear();
            }
            System.arraycopy(data, 0, cachedData, oldLength, data.length);

            while (len > 0) {
                // 如果这次数据足够，先处理frameSize大小，剩余的数据如果够最后一个分片大小，继续处理，不够的话，继续缓存
                if (len >= frameSize) {
                    // 每次取帧大小的数据进行vad检测
                    frameBuffer.put(cachedData, copyStart, frameSize);
                    copyStart += frameSize;
                    len -= frameSize;

                    // frameBuffer is exactly full here, so its backing array is the whole frame.
                    byte[] finalData = frameBuffer.array();

                    vadEngine.check(ByteUtils.byteToShort(finalData), vadAudio);

                    if (meetMode) {
                        int beginMs = vadAudio.getBeginMs();
                        int endMs = vadAudio.getEndMs();
                        if (beginMs >= 0 && eventDispatcher != null) {
                            eventDispatcher.onVadEvent(4, beginMs);
                        }
                        if (endMs >= 0 && eventDispatcher != null) {
                            eventDispatcher.onVadEvent(5, endMs);
                        }
                        if (eventDispatcher != null) {
                            // In meet mode the flag argument carries the silence size, and no
                            // audio is passed.
                            eventDispatcher.onVadData(null, vadAudio.getSilence());
                        }
                    } else {
                        int flag = vadAudio.getVadFlag();
                        // -1 is what vadAudio.clear left behind when the engine set no flag for
                        // this frame, so that frame's audio is not forwarded.
                        if (vadAudio.getVadFlag() != -1) {
                            // With denoise active, the engine's processed samples replace the raw
                            // frame.
                            if (vadEngine.isDenoiseActive()) {
                                finalData = ByteUtils.shortToByte(vadAudio.getVadData());
                            }
                            onVadFrameResult(flag, finalData);
                        } else {
                            LogUtil.w(TAG, "vad flag -1");
                        }

                        // The field is never cleared afterwards, so one fake-stereo frame marks
                        // this instance from then on.
                        if (vadAudio.getFake2ChannelFlag() == VadAudio.FAKE2CHANNEL) {
                            fake2ChannelFlag = VadAudio.FAKE2CHANNEL;
                        }
                    }
                    // Resetting to -1 lets the next frame show which fields the engine filled.
                    vadAudio.clear();
                    frameBuffer.clear();
                } else {
                    // 如果不够Chunk大小，缓存剩余数据
                    frameBuffer.put(cachedData, copyStart, len);
                    len = 0;
                    oldLength = frameBuffer.position();
                }
            }
        }
    }

    /**
     * Reports speech only when all three of the latest flags are 1; e.g. flags 1, 1, 0 in any slot
     * order give silence, so one silent frame drops the flag until three speech frames follow
     * again.
     */
    private int isVadSpeech() {
        if (vadFlagHistory[0] == VAD_FLAG_SPEECH
                && vadFlagHistory[1] == VAD_FLAG_SPEECH
                && vadFlagHistory[2] == VAD_FLAG_SPEECH) {
            return VAD_FLAG_SPEECH;
        }
        return VAD_FLAG_SILENCE;
    }

    /**
     * Records the frame flag in the ring, then regroups the frame bytes into OUTPUT_CHUNK_LENGTH
     * chunks, each sent with the smoothed flag. Example: 1024-byte frames give one 1280-byte chunk
     * after the second frame, with 768 bytes cached.
     */
    private void onVadFrameResult(int flag, byte[] data) {
        // Values other than 0 and 1 are logged and leave the history unchanged, though the audio
        // is still forwarded.
        if (flag == 0 || flag == 1) {
            historyIndex++;
            if (historyIndex >= FLAG_HISTORY_SIZE) {
                historyIndex = 0;
            }
            vadFlagHistory[historyIndex] = flag;
        } else {
            LogUtil.w(TAG, "VADCheck VSFPA FLAG NOT 0 OR 1, VADCheck==" + flag);
        }

        // Without a dispatcher the flag is recorded, but the audio is neither cached nor sent.
        if (eventDispatcher == null) {
            return;
        }

        // 上次的数据，需要缓存到下一次。
        int copyStart = 0, oldLength = outputBuffer.position();
        int len = data.length + oldLength;
        byte[] cachedData = new byte[len];
        if (oldLength != 0) {
            System.arraycopy(outputBuffer.array(), 0, cachedData, 0, oldLength);
            outputBuffer.clear();
        }
        System.arraycopy(data, 0, cachedData, oldLength, data.length);

        while (len > 0) {
            // 如果这次数据足够，继续处理，不够的话，继续缓存
            if (len >= OUTPUT_CHUNK_LENGTH) {
                outputBuffer.put(cachedData, copyStart, OUTPUT_CHUNK_LENGTH);
                copyStart += OUTPUT_CHUNK_LENGTH;
                len -= OUTPUT_CHUNK_LENGTH;

                // Important!!! must copy.
                byte[] src = outputBuffer.array();
                // A fresh array for each chunk, since outputBuffer's backing array is overwritten
                // by the next chunk while the listener may still hold this one.
                byte[] dest = new byte[src.length];
                System.arraycopy(src, 0, dest, 0, src.length);

                eventDispatcher.onVadData(dest, isVadSpeech());

                outputBuffer.clear();
            } else {
                // 如果不够，缓存段数据
                outputBuffer.put(cachedData, copyStart, len);
                len = 0;
                oldLength = outputBuffer.position();
            }
        }
    }

    @Override
    public void check(byte[] data) {
        // Audio offered before start or after the worker has finished is dropped.
        if (null != data && running.get()) {
            inputQueue.offer(data);
        }
    }

    @Override
    public void destroy() {
        // Without a running worker the engine is cleared directly; otherwise queued audio is
        // discarded, and the marker makes the worker exit without flushing the cached remainder.
        if (!running.get()) {
            vadEngine.clear();
            return;
        }
        inputQueue.clear();
        inputQueue.offer(DESTROY_SIGNAL);
    }

    @Override
    public void event(int type) {
        // Event type 3 cancels the pending front timeout and starts the end timer.
        if (eventDispatcher != null && type == 3) {
            eventDispatcher.cancelFrontTimer();
        }
    }

    @Override
    public String getVersion() {
        return vadEngine.getVersion();
    }

    @Override
    public int start(Bundle bundle, VadListener listener) {
        // Only the first call of a session starts a worker; later calls while it runs return 0
        // without changing the timings or the listener.
        if (running.compareAndSet(false, true)) {
            frontTimeMs = bundle.getInt("key_vad_front_time", DEFAULT_FRONT_TIME_MS);
            endTimeMs = bundle.getInt("key_vad_end_time", DEFAULT_END_TIME_MS);

            eventDispatcher = new VadEventDispatcher(listener);
            vadThread = new Thread(vadRunnable);
            vadThread.start();
        }
        return 0;
    }

    @Override
    public void stop() {
        if (running.get()) {
            // Audio queued ahead of the marker is still processed, then the cached remainder is
            // padded and flushed.
            inputQueue.offer(STOP_SIGNAL);
        }
    }
}

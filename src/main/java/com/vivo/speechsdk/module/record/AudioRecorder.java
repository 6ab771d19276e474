/*
 * Wraps an Android AudioRecord as an IRecord: init builds and checks the recorder, start launches
 * a thread running RecordLoop, and stop or release end it. A volatile state field, changed only
 * under lock, moves IDLE → INITIALIZED on init, then RECORDING on start, STOPPING on beginStop,
 * and PAUSED when the thread ends, after which start can run again; release moves any state to
 * RELEASED. The loop passes each buffer to the listener and checks early reads for all-zero audio.
 * On Android Q and later an optional callback reports when the system silences this recorder's
 * session.
 */
package com.vivo.speechsdk.module.record;

import android.Manifest;
import android.media.AudioAttributes;
import android.media.AudioFormat;
import android.media.AudioManager;
import android.media.AudioRecord;
import android.media.AudioRecordingConfiguration;
import android.media.MediaRecorder;
import android.os.Build;
import android.os.Bundle;
import android.os.SystemClock;

import com.vivo.speechsdk.api.SpeechError;
import com.vivo.speechsdk.common.module.ModuleManager;
import com.vivo.speechsdk.common.thread.SpeechThreadPool;
import com.vivo.speechsdk.common.utils.ILog;
import com.vivo.speechsdk.common.utils.LoggerManager;
import com.vivo.speechsdk.common.utils.PermissionUtils;
import com.vivo.speechsdk.common.utils.StringUtils;
import com.vivo.speechsdk.module.api.record.IRecord;
import com.vivo.speechsdk.module.api.record.RecordListener;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.List;

public class AudioRecorder implements IRecord {
    private static final String TAG = "AudioRecord";

    //状态定义
    private static final int STATE_IDLE = 1;
    private static final int STATE_INITIALIZED = 2;
    private static final int STATE_RECORDING = 3;
    private static final int STATE_STOPPING = 4;
    private static final int STATE_PAUSED = 5;
    private static final int STATE_RELEASED = 6;

    private final int source;
    private final int sampleRate;
    private final int channelConfig;
    private final int audioFormat;
    private final int sessionId;
    private int bufferSize;

    private AudioRecord audioRecord;
    private final Object lock = new Object();
    private ILog logger;

    /**
     * Read by the record thread outside the lock to end its loop, so it must stay volatile.
     */
    private volatile int state = STATE_IDLE;
    private Thread recordThread;
    private boolean autoRelease = false;
    private boolean bluetoothScoOn = false;

    private RecordListener listener;

    private boolean recordingCallbackEnabled = false;

    /**
     * Uses the defaults: no auto release, no Bluetooth SCO tolerance, no recording callback, log
     * id 0.
     */
    public AudioRecorder(int source, int sampleRate, int channelConfig, int audioFormat, int sessionId) {
        this(source, sampleRate, channelConfig, audioFormat, sessionId, false, false, false, 0);
    }

    public AudioRecorder(int source, int sampleRate, int channelConfig, int audioFormat, int sessionId,
                         boolean autoRelease, boolean bluetoothScoOn, boolean recordingCallbackEnabled, int logId) {
        this.source = source;
        this.sampleRate = sampleRate;
        this.channelConfig = channelConfig;
        this.audioFormat = audioFormat;
        this.sessionId = sessionId;
        this.autoRelease = autoRelease;
        this.bluetoothScoOn = bluetoothScoOn;
        this.recordingCallbackEnabled = recordingCallbackEnabled;
        this.logger = LoggerManager.getLogger(logId);
    }

    /**
     * Sentinel for zeroFlag meaning non-zero audio has been seen; it lies outside the counter's
     * range of 0 to 25, so it can never be reached by counting.
     */
    private static final int ZERO_FLAG = 999;

    private static final byte ZERO_BYTE = 0;

    //前25次读取检查数据是否全为0
    private static final int SILENCE_CHECK_COUNT = 25;

    /**
     * Returns 0 on success or a SpeechError code, leaving audioRecord null or unset on failure;
     * any size set earlier by setRecordBufferSize is overwritten here by the minimum buffer size.
     */
    private int initAudioRecord() {
        bufferSize = AudioRecord.getMinBufferSize(sampleRate, channelConfig, audioFormat);
        logger.i(TAG, StringUtils.concat("sid: ", sessionId,
                " source: ", source,
                " sampleRate:", sampleRate,
                " channelConfig: ", channelConfig,
                " audioFormat: ", audioFormat,
                " bufferSize: ", bufferSize,
                " BluetoothScoOn: ", bluetoothScoOn));
        if (bufferSize == AudioRecord.ERROR_BAD_VALUE || bufferSize == AudioRecord.ERROR) {
            logger.e(TAG, "AudioRecord buffer size bad value or error");
            return SpeechError.ERROR_RECORD_BUFFER_SIZE_ERROR;
        }

        // A non-zero sessionId takes a path that ignores source and builds the recorder with the
        // HOTWORD capture preset, looking the constructor, builder method and field up by name at
        // runtime; any failure in that lookup or call returns ERROR_RECORD_CREATE_FAILED.
        if (sessionId != 0) {
            try {
                Constructor audioRecordConstructor = AudioRecord.class.getConstructor(AudioAttributes.class, AudioFormat.class, int.class, int.class);
                Method setInternalCapturePreset = AudioAttributes.Builder.class.getMethod("setInternalCapturePreset", int.class);
                Field hotWordField = MediaRecorder.AudioSource.class.getField("HOTWORD");
                int hotWord = hotWordField.getInt(null);
                AudioAttributes build = ((AudioAttributes.Builder) setInternalCapturePreset.invoke(new AudioAttributes.Builder(), hotWord)).build();
                AudioFormat format = new AudioFormat.Builder().setChannelMask(channelConfig).setEncoding(audioFormat).setSampleRate(sampleRate).build();
                Object object = audioRecordConstructor.newInstance(build,
                        format, bufferSize, sessionId);
                audioRecord = (AudioRecord) object;
            } catch (Exception e) {
                logger.e(TAG, "SessionId AudioRecord create error", e);
                return SpeechError.ERROR_RECORD_CREATE_FAILED;
            }
        } else {
            try {
                audioRecord = new AudioRecord(source, sampleRate, channelConfig, audioFormat, bufferSize);
            } catch (Exception e) {
                logger.e(TAG, "AudioRecord create error", e);
                return SpeechError.ERROR_RECORD_CREATE_FAILED;
            }
        }

        //判断initialize参数是否正确
        if (audioRecord.getState() != AudioRecord.STATE_INITIALIZED) {
            logger.e(TAG, "AudioRecord init failed ");
            audioRecord.release();
            audioRecord = null;
            return SpeechError.ERROR_RECORD_INIT_FAILED;
        }

        // The thread pool serves as the executor on which recordingCallback runs.
        if (recordingCallbackEnabled && Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            audioRecord.registerAudioRecordingCallback(SpeechThreadPool.getInstance(), recordingCallback);
        }
        return 0;
    }

    public class RecordingConfigCallback extends AudioManager.AudioRecordingCallback {

        @Override
        public void onRecordingConfigChanged(List<AudioRecordingConfiguration> configs) {
            for (final AudioRecordingConfiguration config : configs) {
                if (audioRecord != null && config.getClientAudioSessionId() == audioRecord.getAudioSessionId()) {
                    logger.w(TAG, "isClientSilenced=" + config.isClientSilenced() + " " +
                            config.getClientAudioSessionId() + " " +
                            audioRecord.getAudioSessionId() + " " +
                            configs.size());
                    if (listener != null) {
                        Bundle b = new Bundle();
                        b.putBoolean("key_record_silence", config.isClientSilenced());
                        b.putInt("key_record_session", audioRecord.getAudioSessionId());
                        listener.onEvent(1, b);
                    }
                }
            }
        }
    }
    private final AudioManager.AudioRecordingCallback recordingCallback = new RecordingConfigCallback();

    public class RecordLoop implements Runnable {
        @Override
        public void run() {
            logger.d(TAG, "recorder thread start " + state);
            android.os.Process.setThreadPriority(android.os.Process.THREAD_PRIORITY_AUDIO);
            // Runs on recordThread, started by start() with state already RECORDING.
            byte[] buffer = null;
            int readSize = 0;
            int zeroFlag = 0;
            try {
                // Checks state under the lock because stop may have run before this thread
                // started; then state is STOPPING, recording never starts, the loop is skipped and
                // finally sets PAUSED.
                synchronized (lock) {
                    if (state == STATE_RECORDING) {
                        audioRecord.startRecording();
                        if (listener != null) {
                            listener.onRecordStart();
                        }
                    }
                }

                // bufferSize is read once here, so a later setRecordBufferSize does not affect a
                // running loop.
                buffer = new byte[bufferSize];
                while (state == STATE_RECORDING) {
                    readSize = audioRecord.read(buffer, 0, bufferSize);
                    // Negative results from read are skipped without error, and the loop keeps
                    // reading.
                    if (readSize >= 0 && readSize <= bufferSize) {
                        if (listener != null) {
                            // The silence check counts only while a listener is set. For example,
                            // if reads 1 to 25 are all zero, zeroFlag reaches 25 and read 26 takes
                            // the last branch; if read 3 has any non-zero byte, zeroFlag becomes
                            // ZERO_FLAG and every later buffer is forwarded.
                            if (zeroFlag < SILENCE_CHECK_COUNT) {
                                zeroFlag++;
                                if (!isSilent(buffer)) {
                                    zeroFlag = ZERO_FLAG;
                                }
                                listener.onRecord(buffer, readSize);
                            } else if (zeroFlag == ZERO_FLAG) {
                                listener.onRecord(buffer, readSize);
                            } else {
                                // With Bluetooth SCO on, all-zero audio is still forwarded with a
                                // warning on every read; otherwise the listener gets error 12105
                                // and the loop ends via beginStop.
                                if (bluetoothScoOn) {
                                    listener.onRecord(buffer, readSize);
                                    logger.w(TAG, "warning !!! all byte is zero");
                                } else {
                                    listener.onError(12105, "record is busy");
                                    beginStop();
                                }
                            }
                        }
                    }
                }
            } catch (Exception e) {
                logger.w(TAG, "exception with recording", e);
                if (listener != null) {
                    listener.onError(SpeechError.ERROR_RECORD_RECORDING_OCCUR_ERROR,
                            "recording error | " + e.getMessage());
                }
                // Moves RECORDING to STOPPING so finally can mark the recorder PAUSED.
                beginStop();
            } finally {
                // The lock is reentrant, so calling release inside this block does not deadlock;
                // with autoRelease the state ends as RELEASED instead of PAUSED.
                synchronized (lock) {
                    if (state == STATE_STOPPING) {
                        state = STATE_PAUSED;
                    }
                    try {
                        // stop is called only if the recorder is still recording, for example not
                        // when startRecording was skipped.
                        if (audioRecord != null && audioRecord.getRecordingState() == AudioRecord.RECORDSTATE_RECORDING) {
                            audioRecord.stop();
                        }
                    } catch (Exception e) {
                        logger.w(TAG, "stop audioRecord", e);
                    }
                    if (autoRelease) {
                        AudioRecorder.this.release();
                        logger.d(TAG, "autoRelease");
                    }
                    if (listener != null) {
                        listener.onRecordStop();
                    }
                }
                logger.d(TAG, " recorder thread end !!! ");
            }
        }
    }
    private final Runnable recordLoop = new RecordLoop();

    /**
     * Checks the whole buffer, not just the bytes filled by the last read; a null buffer counts as
     * not silent.
     */
    public boolean isSilent(byte[] buffer) {
        if (buffer == null) {
            return false;
        }
        for (int i = buffer.length - 1; i >= 0; i--) {
            if (buffer[i] != ZERO_BYTE) {
                return false;
            }
        }
        return true;
    }

    //将录音状态置为停止中
    public boolean beginStop() {
        synchronized (lock) {
            if (state == STATE_RECORDING) {
                state = STATE_STOPPING;
                return true;
            }
        }
        return false;
    }

    @Override
    public int init() {
        synchronized (lock) {
            boolean recordAudioPermission = PermissionUtils
                    .hasPermission(ModuleManager.getInstance().getSpeechContext().getContext(), Manifest.permission.RECORD_AUDIO);
            if (recordAudioPermission) {
                // Only IDLE may init, so a released recorder cannot be set up again and needs a
                // new instance.
                if (state != STATE_IDLE) {
                    logger.w(TAG, "can't init status | " + state);
                    return SpeechError.ERROR_RECORD_INIT_FAILED;
                }
                int ret = initAudioRecord();
                if (ret == 0) {
                    state = STATE_INITIALIZED;
                }
                return ret;
            } else {
                logger.w(TAG, "no permission record audio");
                return SpeechError.ERROR_NO_PERMISSION;
            }
        }
    }

    @Override
    public boolean isInit() {
        synchronized (lock) {
            // True for INITIALIZED, RECORDING, STOPPING and PAUSED.
            return state != STATE_RELEASED && state != STATE_IDLE;
        }
    }

    @Override
    public void release() {
        synchronized (lock) {
            // Repeated calls return early, which makes the release from the loop's autoRelease and
            // an outside release harmless together.
            if (state == STATE_RELEASED) {
                return;
            }
            state = STATE_RELEASED;
            try {
                if (audioRecord != null) {
                    audioRecord.release();
                }
            } catch (Exception e) {
                logger.w(TAG, "release audioRecord", e);
            }

            if (recordingCallbackEnabled) {
                if (audioRecord != null && Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                    audioRecord.unregisterAudioRecordingCallback(recordingCallback);
                }
            }
        }
    }

    @Override
    public void setRecordBufferSize(int bufferSize) {
        this.bufferSize = bufferSize;
    }

    @Override
    public void setRecordInterval(int interval) {
    }

    @Override
    public int start(RecordListener listener) {
        synchronized (lock) {
            this.listener = listener;
            if (state == STATE_INITIALIZED || state == STATE_PAUSED) {
                state = STATE_RECORDING;
                // A new thread is made on each start because a Java Thread cannot be restarted;
                // the same recordLoop Runnable is reused.
                recordThread = new Thread(recordLoop, TAG + "_T");
                recordThread.start();
            }
        }

        return 0;
    }

    /**
     * Upper bound for stop() to wait for the record thread.
     */
    private static final int JOIN_TIMEOUT_MS = 2000;

    //同步等待录音线程结束
    @Override
    public void stop() {
        // Joins only when this call made the move to STOPPING; the join returns after at most 2000
        // ms even if the thread is still blocked in read, so onRecordStop may arrive after stop
        // returns.
        if (AudioRecorder.this.beginStop()) {
            if (recordThread != null) {
                try {
                    long time = SystemClock.elapsedRealtime();
                    recordThread.join(JOIN_TIMEOUT_MS);
                    time = SystemClock.elapsedRealtime() - time;
                    logger.i(TAG," stop record cost = "+time);
                } catch (InterruptedException e) {
                    logger.w(TAG, "join failed !!!", e);
                }
            }
        }
    }
}

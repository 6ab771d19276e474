/*
 * Collects timing and audio statistics for text-to-speech sessions in one process-wide instance.
 * Events enter through event(), which handles them on the handler's looper thread; init must run
 * first because it creates the handler. Event 0 starts a new TtsSessionState, event 3 accumulates
 * audio chunk data, and event 10 logs latency and real-time rate and notifies the listener. After
 * every event except 0, the state is reported to SessionTracker as type 7 or 10.
 */
package com.vivo.speechsdk.module.session;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.vivo.speechsdk.common.module.ModuleManager;
import com.vivo.speechsdk.common.utils.LogUtil;
import com.vivo.speechsdk.config.SpeechConfig;
import com.vivo.speechsdk.filestore.FileStoreManager;
import com.vivo.speechsdk.module.api.session.EngineInfo;
import com.vivo.speechsdk.module.api.session.ISessionCollect;
import com.vivo.speechsdk.module.api.session.SessionInfo;
import com.vivo.speechsdk.module.api.session.SessionListener;
import com.vivo.speechsdk.module.api.tts.AudioInfo;
import com.vivo.speechsdk.module.session.debug.TtsDebugWriter;
import com.vivo.speechsdk.module.session.state.TtsSessionState;
import com.vivo.speechsdk.module.session.tracker.SessionTracker;

public class TtsSessionCollect implements ISessionCollect, Handler.Callback {

    private final static String TAG = "TTSSessionManager";

    private Handler handler;
    private EngineInfo engineInfo;
    private TtsSessionState sessionData;
    private TtsDebugWriter eventLogger;

    private SessionListener listener;

    /**
     * Minimum gap between audio callbacks that gets recorded in case 3.
     */
    private final static int INTERVAL_MS = 1000;

    /**
     * Divides elapsed milliseconds by the audio duration in milliseconds, taken as frameCount /
     * (byteCount * 2) seconds. For example, frameCount 32000 with byteCount 16000 is 1000 ms of
     * audio, so 500 ms elapsed gives 0.5. Returns 0 when either the elapsed time or the frame
     * count is 0.
     */
    private double calcRealTimeRate(int frameCount, long endTimeMs, int byteCount) {
        if (endTimeMs == 0 || frameCount == 0) {
            return 0.0D;
        }

        return (double) endTimeMs / ((double) frameCount / (byteCount * 2 * 1.0D) * 1000.0D);
    }

    public static TtsSessionCollect getInstance() {
        return SingletonHolder.instance;
    }

    public TtsSessionState getSessionData() {
        return sessionData;
    }

    /**
     * The holder class is initialized on the first getInstance call, and class initialization
     * creates exactly one instance.
     */
    public static class SingletonHolder {
        public static TtsSessionCollect instance = new TtsSessionCollect();
    }

    /**
     * First latency is the first audio chunk time minus beginTime, or 0 with no audio. Total is
     * the event-10 time minus beginTime. stateSize is the time of the last or finishing chunk
     * minus beginTime, or 0 if none arrived. The rate then uses the summed frame lengths and event
     * 0's arg1 as the divisor, and the printed SID is the event-7 value.
     */
    private void logLatency() {
        TtsSessionState state = getSessionData();
        if (state != null) {
            long firstLatency = state.synthesisTime == 0 ? 0 : state.synthesisTime - state.beginTime;
            long totalDuration = state.lastFrameTime - state.beginTime;
            long stateSize = state.frameCount == 0 ? 0 : state.frameCount - state.beginTime;
            double realRate =
                    calcRealTimeRate(state.sampleRate, stateSize, state.retryCount);
            LogUtil.i(TAG, "\n首字响应时间 ：" + firstLatency
                    + "\nSID ：" + state.voiceName
                    + "\n总耗时 ：" + totalDuration + "ms" +
                    "\n音频长度 ：" + state.sampleRate +
                    "\n实时率 ：" + String.format("%.2f", realRate) + "\n");
        }
    }

    @Override
    public void event(int what, int arg1, int arg2, Object obj) {
        if (handler.getLooper() == Looper.myLooper()) {
            handleMessage(Message.obtain(handler, what, arg1, arg2, obj));
        } else {
            handler.obtainMessage(what, arg1, arg2, obj).sendToTarget();
        }
    }

    @Override
    public boolean handleMessage(Message msg) {
        // The engine init start is stamped at event 12 and its end at event 13, which needs event
        // 12 to have arrived first.
        if (msg.what == 12) {
            engineInfo = (EngineInfo) msg.obj;
            engineInfo.initStartTime = System.currentTimeMillis();
            return false;
        }
        if (msg.what == 13) {
            engineInfo.errorCode = msg.arg1;
            engineInfo.initEndTime = System.currentTimeMillis();
            SessionTracker.getInstance().reportEngineInit(13, engineInfo);
            return false;
        }

        if (msg.what == 0) {
            // A new event 0 replaces the previous session, and its arg1 becomes the divisor used
            // by calcRealTimeRate.
            sessionData = new TtsSessionState();
            sessionData.sessionInfo = (SessionInfo) msg.obj;
            sessionData.fileName = FileStoreManager.newFileName("");
            sessionData.beginTime = System.currentTimeMillis();
            sessionData.engineInfo = engineInfo;
            sessionData.retryCount = msg.arg1;
        }

        if (sessionData != null) {
            switch (msg.what) {
                case 0:
                    sessionData.beginTime = System.currentTimeMillis();
                    break;
                case 11:
                    sessionData.stopTime = System.currentTimeMillis();
                    break;
                case 7:
                    sessionData.voiceName = (String) msg.obj;
                    break;
                case 3: {
                    // Each chunk adds its frame length to the running total. byteCount records the
                    // arrival time of any chunk that comes at least 1000 ms after the previous
                    // one: a previous chunk at 2000 and this one at 3200 stores 3200, while 2500
                    // would store nothing.
                    sessionData.audioInfo = (AudioInfo) msg.obj;
                    sessionData.sampleRate += sessionData.audioInfo.mFrameLength;
                    if (sessionData.synthesisTime == 0) {
                        sessionData.synthesisTime = System.currentTimeMillis();
                    }
                    long now = System.currentTimeMillis();
                    // 与上一段音频回调间隔达到1s时记录当前时间
                    if (sessionData.playTime != 0 && now - sessionData.playTime >= INTERVAL_MS) {
                        sessionData.byteCount = now;
                    }
                    sessionData.playTime = now;
                    // A last or finishing chunk stamps frameCount with its arrival time, and a
                    // later one overwrites it.
                    if (sessionData.audioInfo.mStatus == AudioInfo.STATUS_LAST ||
                            sessionData.audioInfo.mStatus == AudioInfo.STATUS_FINISH) {
                        sessionData.frameCount = System.currentTimeMillis();
                    }
                    break;
                }
                case 4:
                    sessionData.endTime = System.currentTimeMillis();
                    break;
                case 10:
                    // The listener receives a null bundle. The session state is kept, so later
                    // events still update it until the next event 0.
                    sessionData.lastFrameTime = System.currentTimeMillis();
                    logLatency();
                    if (listener != null) {
                        listener.onSessionFinished(null);
                    }
                    break;
                case 2:
                    sessionData.firstFrameTime = System.currentTimeMillis();
                    break;
                case 16:
                    sessionData.audioFormat = msg.arg1;
                    break;
                case 17:
                    sessionData.waitTime = System.currentTimeMillis();
                    sessionData.status = msg.arg1;
                    break;
                case 20:
                    sessionData.channelCount = msg.arg1;
                    break;
            }
            // Every event except 0 is reported, including 10 and unrecognized numbers.
            if (msg.what != 0) {
                int what = msg.what;
                // 事件2、3、4、7、20按7上报，其余按10上报
                int reportEvent = (what == 2 || what == 3 || what == 4 || what == 7 || what == 20) ? 7 : 10;
                SessionTracker.getInstance().reportTtsEvent(reportEvent, sessionData);
            }
        }


        // All events except 12 and 13 reach the writer, even before any session exists.
        if (eventLogger != null) {
            eventLogger.onTtsEvent(msg.what, msg.arg1, msg.arg2, msg.obj);
        }
        return false;
    }

    @Override
    public void init(Bundle params, Looper looper) {
        SpeechConfig config = ModuleManager.getInstance().getSpeechContext();
        handler = new Handler(looper, this);
        SessionTracker.getInstance().setDisabled(config.isInitialized());
        if (config.isInitialized() || config.isBbklogEnabled()) {
            eventLogger = new TtsDebugWriter(config.getLabel(), true);
        }
    }

    @Override
    public void release() {
        LogUtil.d(TAG, "release");
        if (eventLogger != null) {
            eventLogger.closeTtsWriter();
        }
    }

    @Override
    public void setSessionListener(SessionListener listener) {
        this.listener = listener;
    }

}

/*
 * Collects timing and result data for one speech-recognition session, turning numbered events into
 * fields of a SessionState. Callers feed events through event(), which runs handleMessage directly
 * when already on the handler's looper and otherwise posts a Message, so all state changes happen
 * on that one looper thread. init must run first, since it creates the handler and stores the
 * params that selectParser reads. Event 0 starts a fresh SessionState, and event 10 closes the
 * session: it sends an end-reason bundle to the listener, logs latencies, reports to the tracker
 * and closes the debug writers.
 */
package com.vivo.speechsdk.module.session;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;

import com.vivo.speechsdk.common.module.ModuleManager;
import com.vivo.speechsdk.common.utils.LogUtil;
import com.vivo.speechsdk.common.utils.StringUtils;
import com.vivo.speechsdk.config.SpeechConfig;
import com.vivo.speechsdk.filestore.FileStoreManager;
import com.vivo.speechsdk.module.api.IParser;
import com.vivo.speechsdk.module.api.asr.IASRFactory;
import com.vivo.speechsdk.module.api.session.EngineInfo;
import com.vivo.speechsdk.module.api.session.HotwordInfo;
import com.vivo.speechsdk.module.api.session.ISessionCollect;
import com.vivo.speechsdk.module.api.session.SessionListener;
import com.vivo.speechsdk.module.api.ym.YmFactory;
import com.vivo.speechsdk.module.session.debug.AsrDebugWriter;
import com.vivo.speechsdk.module.session.state.SessionState;
import com.vivo.speechsdk.module.session.tracker.SessionTracker;

public class AsrSessionCollect implements ISessionCollect, Handler.Callback {

    private final static String TAG = "ASRSessionCollect";

    /**
     * Null until init runs, so event must not be called before init.
     */
    private Handler handler;
    /**
     * Chosen lazily on the first result event and then kept, so later changes to the engine mode
     * or to lasrEnabled do not swap it.
     */
    private IParser<String> parser;
    private Bundle params;

    /**
     * Set by event 12 and shared by reference with each new SessionState on event 0; event 13
     * writes into this same object, so event 12 must come before event 13.
     */
    private EngineInfo engineInfo;
    private SessionState sessionData;
    private AsrDebugWriter eventLogger;

    /**
     * Used as the suffix of the session file name and as this collector's key in SessionModule's
     * map.
     */
    private final int sessionId;

    private SessionListener listener;

    public AsrSessionCollect(int sessionId) {
        this.sessionId = sessionId;
    }

    @SuppressWarnings("unchecked")
    private void selectParser(int engineType) {
        // getInt yields 0 when the key is absent, which matches no branch.
        int asrMode = params.getInt("key_engine_mode");
        if (asrMode == 1 && parser == null) { // 云端
            IASRFactory factory = (IASRFactory) ModuleManager.getInstance().getFactory("ASROnline");
            if (factory != null) {
                parser = factory.getParser(engineType);
            }
        }

        if (asrMode == 2 && parser == null) { // 本地
            IASRFactory factory = (IASRFactory) ModuleManager.getInstance().getFactory("ASROffline");
            if (factory != null) {
                parser = factory.getParser(engineType);
            }
        }

        if ((asrMode == 3 || asrMode == 5) && parser == null) {
            IASRFactory factory = (IASRFactory) ModuleManager.getInstance().getFactory("ASROnline");
            if (factory != null) {
                parser = factory.getParser(engineType);
            }
        }

        if (asrMode == 4 && parser == null) {
            YmFactory factory = (YmFactory) ModuleManager.getInstance().getFactory("Ym");
            if (factory != null) {
                parser = factory.getParser();
            }
        }
    }

    /**
     * Checks run in order. When vadEndTime is set (events 11, 22, 23), status 23, 22 and 11 map to
     * "user_destroy", "user_cancel" and "user_stop", and any other status falls out of the switch
     * to the empty string at the end. Otherwise, if event 16 set audioChannels and event 14 never
     * set processTime, the result is the event-21 value as text (channels 2, bit depth 16 gives
     * "16"), or "error" when that value is 0. After that come "cloud_vad" (event 14), "local_vad"
     * (event 4) and "last_result".
     */
    private String buildEndReason() {
        if (sessionData == null) {
            return "other";
        }
        if (sessionData.vadEndTime != 0) {
            switch (sessionData.status) {
                case 23:
                    return "user_destroy";
                case 22:
                    return "user_cancel";
                case 11:
                    return "user_stop";
            }
        } else if (sessionData.audioChannels != 0 && sessionData.processTime == 0 && sessionData.audioBitDepth != 0) {
            return String.valueOf(sessionData.audioBitDepth);
        } else if ((sessionData.audioChannels != 0 && sessionData.processTime == 0 && sessionData.audioBitDepth == 0)) {
            return "error";
        }
        else if (sessionData.frameCount != 0) {
            return "cloud_vad";
        } else if (sessionData.audioBytes != 0) {
            return "local_vad";
        } else if (sessionData.finished) {
            return "last_result";
        } else {
            return "other";
        }
        return "";
    }

    /**
     * First latency is the first result time minus the event-0 time, shown as -1 when negative.
     * Tail latency is the final-result time minus the earliest available of the event-4 time,
     * vadEndTime and the event-5 time. For example, event 4 at 1000 and the final result at 1350
     * give 350. A zero or negative gap, including the case with no final result, is shown as -1.
     */
    private void logLatency() {
        if (sessionData != null) {
            long firstLatency = sessionData.wakeupTime - sessionData.startTime;
            long tailLatency;
            if (sessionData.audioBytes != 0) {
                tailLatency = sessionData.vadStartTime - sessionData.audioBytes;
            } else if (sessionData.vadEndTime != 0) {
                tailLatency = sessionData.vadStartTime - sessionData.vadEndTime;
            } else if (sessionData.resultTime != 0) {
                tailLatency = sessionData.vadStartTime - sessionData.resultTime;
            } else {
                tailLatency = 0;
            }
            tailLatency = tailLatency <= 0 ? -1 : tailLatency;
            long totalDuration = sessionData.endTime - sessionData.startTime;
            LogUtil.i(TAG, StringUtils.concat(
                    "\n首字响应时间：", String.valueOf(firstLatency < 0 ? -1 : firstLatency),
                    "\n尾字响应时间：", tailLatency,
                    "\nSID ：", TextUtils.isEmpty(sessionData.sessionTag) ? "NULL" : sessionData.sessionTag,
                    "\n总时长 ：", totalDuration));
        }
    }

    public SessionState getSessionData() {
        return sessionData;
    }

    @Override
    public void event(int what, int arg1, int arg2, Object obj) {
        // On the handler's own thread the event is handled before event() returns; from any other
        // thread it is queued and handled later, in arrival order.
        if (handler.getLooper() == Looper.myLooper()) {
            handleMessage(Message.obtain(handler, what, arg1, arg2, obj));
        } else {
            handler.obtainMessage(what, arg1, arg2, obj).sendToTarget();
        }
    }

    @Override
    public boolean handleMessage(Message msg) {
        // Engine events 12, 13 and 18 bypass the session and return early, so they never reach the
        // debug writer.
        if (msg.what == 12) {
            engineInfo = (EngineInfo) msg.obj;
            return false;
        }
        if (msg.what == 13) {
            engineInfo.errorCode = msg.arg1;
            engineInfo.initEndTime = System.currentTimeMillis();
            SessionTracker.getInstance().reportEngineInit(13, engineInfo);
            return false;
        }
        if (msg.what == 18) {
            SessionTracker.getInstance().reportHotword((HotwordInfo) msg.obj);
            return false;
        }

        // Event 0 discards any previous session; putAll copies the caller's entries into the new
        // state's own bundle.
        if (msg.what == 0) {
            sessionData = new SessionState();
            Bundle params = (Bundle) msg.obj;
            sessionData.params.putAll(params);
            // A missing "key_request_mode" also reads as 0, so lasrEnabled defaults to true.
            sessionData.lasrEnabled = params.getInt("key_request_mode") == 0;
            sessionData.fileName = FileStoreManager.newFileName("_" + sessionId);
            sessionData.startTime = System.currentTimeMillis();
            sessionData.engineInfo = engineInfo;
        }


        // Events that arrive before the first event 0 leave no state; they only reach the debug
        // writer.
        if (sessionData != null) {
            switch (msg.what) {
                case 0:
                    break;
                case 1:
                    sessionData.firstDataTime = System.currentTimeMillis();
                    break;
                case 2:
                    sessionData.lastDataTime = System.currentTimeMillis();
                    break;
                case 4:
                    // This timestamp later marks the "local_vad" end reason and is the first
                    // choice for the start of tail latency.
                    sessionData.audioBytes = System.currentTimeMillis();
                    break;
                case 5:
                    sessionData.resultTime = System.currentTimeMillis();
                    break;
                case 6: {
                    // arg1 == 1 marks the final result. Parser type 0 is used when lasrEnabled is
                    // set, otherwise 1, and resultText is overwritten on every result.
                    String content = (String) msg.obj;
                    sessionData.finished = msg.arg1 == 1;
                    selectParser(sessionData.lasrEnabled ? 0 : 1);
                    if (parser != null) {
                        sessionData.resultText = parser.prase(content, msg.arg1 == 1);
                    }
                    // wakeupTime keeps only the first result's time, while vadStartTime is updated
                    // by every final result.
                    if (sessionData.wakeupTime == 0) {
                        sessionData.wakeupTime = System.currentTimeMillis();
                    }
                    if (msg.arg1 == 1) {
                        sessionData.vadStartTime = System.currentTimeMillis();
                    }
                    break;
                }
                case 7: {
                    sessionData.sessionTag = (String) msg.obj;
                    SessionTracker.getInstance().reportAsrEvent(7, sessionData);
                    break;
                }
                case 18: {
                    sessionData.hotwordInfo = (HotwordInfo) msg.obj;
                    SessionTracker.getInstance().reportAsrEvent(18, sessionData);
                    break;
                }
                // Events 11, 22 and 23 share vadEndTime, so whichever of them arrives last sets
                // the status that buildEndReason reports.
                case 11:
                    sessionData.vadEndTime = System.currentTimeMillis();
                    sessionData.status = 11;
                    break;
                case 10:
                    // endTime is stamped first so the total duration in logLatency is set. release
                    // only closes the writers, so getSessionData still returns the finished state
                    // afterwards.
                    sessionData.endTime = System.currentTimeMillis();
                    reportSessionFinished();
                    logLatency();
                    SessionTracker.getInstance().reportAsrEvent(10, sessionData);
                    LogUtil.i(TAG, "release by event end");
                    release();
                    break;
                case 22:
                    sessionData.vadEndTime = System.currentTimeMillis();
                    sessionData.status = 22;
                    break;
                case 23:
                    sessionData.vadEndTime = System.currentTimeMillis();
                    sessionData.status = 23;
                    break;
                case 16: {
                    sessionData.audioChannels = msg.arg1;
                    break;
                }
                case 17: {
                    sessionData.sampleRate = msg.arg1;
                    sessionData.latencyTime = System.currentTimeMillis();
                    break;
                }
                case 14: {
                    sessionData.frameCount = msg.arg1;
                    sessionData.processTime = System.currentTimeMillis();
                    break;
                }
                case 15: {
                    sessionData.queueTime = System.currentTimeMillis();
                    break;
                }
                case 24: {
                    sessionData.retryCount = msg.arg1;
                    break;
                }
                case 19:{
                    // With a bundle, only errorCode is set, defaulting to 9 when the key is
                    // missing; without a bundle, only stopTime is stamped.
                    Bundle bundle = (Bundle) msg.obj;
                    if (bundle != null) {
                        sessionData.errorCode = bundle.getInt("key_switch_opportunity", 9);
                        break;
                    }
                    sessionData.stopTime = System.currentTimeMillis();
                    break;
                }
                case 20: {
                    sessionData.stopTime = System.currentTimeMillis();
                    break;
                }
                case 21 :{
                    sessionData.audioBitDepth = msg.arg1;
                    break;
                }
            }
        }

        if (eventLogger != null) {
            eventLogger.onEvent(msg.what, msg.arg1, msg.arg2, msg.obj, sessionData);
        }

        // Returning false lets Handler run its own handleMessage as well.
        return false;
    }

    @Override
    public void init(Bundle params, Looper looper) {
        SpeechConfig config = ModuleManager.getInstance().getSpeechContext();
        handler = new Handler(looper, this);
        SessionTracker.getInstance().setDisabled(config.isInitialized());
        if (config.isInitialized() || config.isBbklogEnabled()) {
            eventLogger = new AsrDebugWriter(config.getLabel(), config.isInitialized());
        }
        this.params = params;
    }

    @Override
    public void release() {
        LogUtil.d(TAG, "release");
        if (eventLogger != null) {
            eventLogger.closeWriters();
        }
    }

    @Override
    public void setSessionListener(SessionListener listener) {
        this.listener = listener;
    }

    private void reportSessionFinished() {
        // firTextDur is the first result time minus stopTime. For example, a stop at 5000 and a
        // first result at 5420 give 420. It is clamped to 0 when negative, for example when no
        // result arrived, and is 0 when there is no stopTime. The key "key_sid" may hold null if
        // event 7 never arrived.
        Bundle bundle = new Bundle();
        int firTextDur = 0;
        if (sessionData != null && sessionData.stopTime != 0) {
            firTextDur = (int) (sessionData.wakeupTime - sessionData.stopTime);
        }
        bundle.putInt("key_fir_txt_dur", firTextDur >= 0 ? firTextDur : 0);
        bundle.putString("key_end_reason", buildEndReason());
        bundle.putString("key_sid", sessionData != null ? sessionData.sessionTag : "");
        if (listener != null) {
            listener.onSessionFinished(bundle);
        }
    }

}

/*
 * Builds flat string maps of timing, outcome and engine fields from ASR and TTS session state,
 * engine init info and hotword results, and hands each map with an integer event id to the
 * IDataTracker service obtained from ModuleManager. The singleton looks that service up once, at
 * construction. If the service is null, or setDisabled(true) has been called, every report method
 * returns before building anything. Session durations pass through formatDuration, which sends 0
 * for any value that is not positive or that exceeds one minute. No event id mapping happens in
 * this class; the integer ids 5, 6, 7, 8, 11 and 12 are passed on as they are.
 */
package com.vivo.speechsdk.module.session.tracker;

import android.text.TextUtils;

import com.vivo.speechsdk.common.module.ModuleManager;
import com.vivo.speechsdk.common.utils.LogUtil;
import com.vivo.speechsdk.module.api.session.EngineInfo;
import com.vivo.speechsdk.module.api.session.HotwordInfo;
import com.vivo.speechsdk.module.api.tracker.IDataTracker;
import com.vivo.speechsdk.module.session.state.SessionState;
import com.vivo.speechsdk.module.session.state.TtsSessionState;

import java.util.HashMap;
import java.util.Map;

/**
 * 会话日志分析类
 */
public class SessionTracker {

    /**
     * Upper bound for formatDuration: a duration of 60001 ms is reported as 0, while 60000 ms
     * passes through unchanged.
     */
    private static final int MAX_DURATION_MS = 60 * 1000;

    /**
     * 日志上报事件类型(唤醒通知)
     */
    private static final int EVT_WAKEUP = 7;
    /**
     * 日志上报事件类型(处理会话)
     */
    private static final int EVT_HANDLE = 10;

    private final static String TAG = "Tracker";
    /**
     * Created lazily by getInstance under a class lock.
     */
    private static SessionTracker instance;
    /**
     * Looked up once with the key "Tracker". Because the field is final, a null result keeps
     * reporting off for the life of the singleton, whatever setDisabled is given.
     */
    private final IDataTracker tracker;
    /**
     * Set through setDisabled and checked at the top of every report method, together with the
     * null tracker.
     */
    private boolean disabled;

    private SessionTracker() {
        tracker = (IDataTracker) ModuleManager.getInstance().getService(TAG, null);
    }


    /**
     * 上报 ASR 引擎运行事件
     *
     * @param event asr engine event
     * @param state asr session state
     */
    public void reportAsrEvent(int event, SessionState state) {
        if (tracker == null || disabled) {
            // no tracker or disabled
            return;
        }

        // Both the handle branch and the wakeup branch read engineInfo, so a missing one logs a
        // warning and sends neither report.
        if (state.engineInfo == null) {
            LogUtil.w(TAG, "EngineInfo is Null !!! ");
            return;
        }

        if (event == EVT_HANDLE) {
            Map<String, String> param = new HashMap<>();
            param.put("ent", String.valueOf(state.engineInfo.ent));
            // If getString yields null, String.valueOf stores the text "null" instead of leaving
            // the key out.
            param.put("req_id", String.valueOf(state.params.getString("key_request_id")));
            param.put("md_name", state.engineInfo.mdName);
            param.put("md_v", state.engineInfo.mdVersion);
            // For engine types 3 and 5 the asr_mode slot carries errorCode; every other type sends
            // the key_request_mode int.
            param.put("asr_mode", (state.engineInfo.ent == 3 || state.engineInfo.ent == 5) ? String.valueOf(state.errorCode) : String.valueOf(state.params.getInt("key_request_mode")));
            param.put("all_dur", formatDuration(state.endTime - state.startTime));
            param.put("speech_dur", formatDuration(state.firstDataTime - state.stopTime));
            param.put("fir_txt_dur", formatDuration(state.wakeupTime - state.stopTime));
            // Takes the first non-zero value among audioBytes, vadEndTime and resultTime and
            // subtracts it from vadStartTime. For example, audioBytes 0, vadEndTime 1200 and
            // vadStartTime 2000 give 800. When all three are zero the result is 0.
            final long lastResultTime;
            if (state.audioBytes != 0) {
                lastResultTime = state.vadStartTime - state.audioBytes;
            } else if (state.vadEndTime != 0) {
                lastResultTime = state.vadStartTime - state.vadEndTime;
            } else if (state.resultTime != 0) {
                lastResultTime = state.vadStartTime - state.resultTime;
            } else {
                lastResultTime = 0;
            }
            param.put("las_txt_dur", formatDuration(lastResultTime));


            // nlu_dur is queueTime minus processTime, or 0 when queueTime is unset. A negative
            // difference is flattened to 0 later by formatDuration.
            long nluDur = state.queueTime != 0 ? state.queueTime - state.processTime : 0;
            String endReason = "";
            // Branch order decides the reason. A non-zero vadEndTime wins even if an error field
            // is set, and inside it only status 11, 22 and 23 give a name; any other status leaves
            // an empty string. For example, vadEndTime 0, audioChannels 0, frameCount 0 and
            // audioBytes 5 fall through to local_vad.
            if (state.vadEndTime != 0) { // stopped by the user
                endReason =
                        state.status == 11 ? "user_stop" :
                                state.status == 22 ? "user_cancel" :
                                        state.status == 23 ? "user_destroy" :
                                                "";
            } else if (state.audioChannels != 0 && state.processTime == 0) { // check if there is error.
                // A non-zero audioBitDepth becomes the reason as a number; otherwise the reason is
                // the literal error.
                endReason = state.audioBitDepth != 0 ? String.valueOf(state.audioBitDepth) : "error";
            } else if (state.frameCount != 0) { // cloud vad stop
                endReason = "cloud_vad";
            } else if (state.audioBytes != 0) { // local vad stop
                endReason = "local_vad";
            } else if (state.finished) {
                endReason = "last_result";
            } else {
                endReason = "other";
            }
            param.put("end_reason", endReason);
            param.put("nlu_dur", formatDuration(nluDur));
            param.put("biz_name", state.engineInfo.bizName);
            param.put("reuse_conn", String.valueOf(state.sampleRate));
            param.put("pkg", state.engineInfo.mPkg);
            param.put("sid", state.sessionTag);
            param.put("errcode", String.valueOf(state.audioChannels));
            param.put("mic", String.valueOf(state.retryCount));
            param.put("denoise", state.params.getBoolean("key_denoise", false) ? String.valueOf(1) : String.valueOf(0));
            // Only EVT_HANDLE reaches this id 6 upload. Any event still goes on to the wakeup
            // check below.
            tracker.upload(6, param);
        }
        // engine type 4 reports the session id on event 7
        if (state.engineInfo.ent == 4 && event == EVT_WAKEUP) {
            // A null or empty sessionTag sends nothing, since this report carries only the request
            // id and session id pair.
            if (!TextUtils.isEmpty(state.sessionTag)) {
                Map<String, String> param = new HashMap<>();
                param.put("requestId", String.valueOf(state.params.getString("key_request_id")));
                param.put("sid", state.sessionTag);
                tracker.upload(11, param);
            }
        }

    }

    /**
     * format duration, if time is not positive or exceeds the limit, return formatted 0
     *
     * @param duration duration to format
     * @return formatted
     */
    private String formatDuration(long duration) {
        // Examples: 1500 gives "1500", -3 gives "0" and 60001 gives "0".
        if (duration <= 0 || duration > MAX_DURATION_MS) {
            // 异常或者时间复用耗时过大
            return String.valueOf(0);
        }
        return String.valueOf(duration);
    }

    /**
     * Unlike the session reports, init_dur is sent raw without formatDuration, so negative spans
     * and spans over a minute are kept as they are. The map goes out as id 5.
     */
    public void reportEngineInit(int event, EngineInfo state) {
        if (tracker == null || disabled) {
            return;
        }
        Map<String, String> param = new HashMap<>();
        param.put("ent", String.valueOf(state.ent));
        param.put("init_dur", String.valueOf(state.initEndTime - state.initStartTime));
        param.put("md_name", state.mdName);
        param.put("md_v", state.mdVersion);
        param.put("biz_name", state.bizName);
        param.put("errcode", String.valueOf(state.errorCode));
        tracker.upload(5, param);
    }

    /**
     * Double-checked creation: the unlocked check skips the lock once an instance exists, and the
     * second check under the lock stops two threads from both constructing one.
     */
    public static SessionTracker getInstance() {
        if (instance == null) {
            synchronized (SessionTracker.class) {
                if (instance == null) {
                    instance = new SessionTracker();
                }
            }
        }
        return instance;
    }


    /**
     * Follows the same shape as reportAsrEvent for TTS sessions. Handle events go out as id 8, and
     * wakeup events for engine type 4 go out as id 12.
     */
    public void reportTtsEvent(int event, TtsSessionState state) {
        if (tracker == null || disabled) {
            // no tracker or disabled
            return;
        }

        if (event == EVT_HANDLE) {
            Map<String, String> param = new HashMap<>();
            param.put("ent", String.valueOf(state.engineInfo.ent));
            param.put("en_id", String.valueOf(state.engineInfo.engine_id));
            param.put("req_id", String.valueOf(state.sessionInfo.mRequestId));
            param.put("stuck_time", formatDuration(state.byteCount)); // byteCount 被用来保存清卡时间
            param.put("md_name", state.engineInfo.mdName);
            param.put("md_v", state.engineInfo.mdVersion);
            final long exeDur = state.lastFrameTime - state.beginTime;
            param.put("all_dur", formatDuration(exeDur));
            param.put("play_dur", formatDuration(state.firstFrameTime - state.endTime));
            param.put("fir_byte_dur", formatDuration(state.synthesisTime - state.beginTime));
            String endReason = "";
            // A non-zero timeout is checked first, so it reports user_stop even when audioFormat
            // carries an error. After that, a non-zero audioFormat gives channelCount as a number
            // or the word error, and a non-zero firstFrameTime gives play_end.
            if (state.timeout != 0) {
                endReason = "user_stop";
            } else if (state.audioFormat != 0) { // check if there is error.
                endReason = state.channelCount != 0 ? String.valueOf(state.channelCount) : "error";
            } else if (state.firstFrameTime != 0) {
                endReason = "play_end";
            } else {
                endReason = "other";
            }
            param.put("end_reason", endReason);
            param.put("biz_name", state.engineInfo.bizName);
            param.put("pkg", state.engineInfo.mPkg);
            param.put("spk", state.sessionInfo.mSpeaker);
            if (state.audioInfo != null) {
                double rtf = 0.0;
                // rtf is dataDur divided by sampleRate / (retryCount * 2) * 1000. For example,
                // frameCount - beginTime = 500, sampleRate 32000 and retryCount 16000 give 1000 ms
                // of audio and an rtf of "0.50". A zero frameCount or sampleRate leaves "0.00". A
                // retryCount of 0 makes the divisor infinite, so rtf is also "0.00".
                final long dataDur = state.frameCount == 0 ? 0 : state.frameCount - state.beginTime;
                long dataSize = state.retryCount * 2;
                if (dataDur > 0 && state.sampleRate > 0) {
                    final double audioDurationMs = (double) state.sampleRate / (double) dataSize * 1000.0;
                    rtf = (double) dataDur / audioDurationMs;
                }
                param.put("rtf", String.format("%.2f", rtf));
            }
            param.put("sid", state.voiceName);
            param.put("reuse_conn", String.valueOf(state.status));
            param.put("errcode", String.valueOf(state.audioFormat));
            tracker.upload(8, param);
        }
        // engine type 4 reports the session id on event 7
        if (state.engineInfo.ent == 4 && event == EVT_WAKEUP) {
            if (!TextUtils.isEmpty(state.voiceName)) {
                Map<String, String> param = new HashMap<>();
                // The requestId here is the identity hash of a new Object, so it changes on each
                // call and is not taken from sessionInfo.
                param.put("requestId", String.valueOf(Math.abs(new Object().hashCode())));
                param.put("sid", state.voiceName);
                tracker.upload(12, param);
            }
        }

    }

    /**
     * Sends the hotword result as id 7 with no duration formatting; a null field goes into the map
     * as a null value.
     */
    public void reportHotword(HotwordInfo info) {
        if (tracker == null || disabled) {
            // no tracker or disabled
            return;
        }
        // 生成事件参数
        Map<String, String> param = new HashMap<String, String>(5);
        param.put("ent", info.engineName);
        param.put("end_reason", info.mMessage);
        param.put("errcode", String.valueOf(info.mError));
        param.put("hw_ml", info.mStrMaxLength);
        param.put("hw_ill_cn", info.mOutstripLimitedNum);
        tracker.upload(7, param);

    }

    /**
     * Only toggles this class's reporting; it does not call the tracker's own setTrackerEnable.
     */
    public void setDisabled(boolean disabled) {
        this.disabled = disabled;
    }
}

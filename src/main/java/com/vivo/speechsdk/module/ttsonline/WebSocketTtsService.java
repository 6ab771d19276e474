/*
 * Streams speech synthesis over a WebSocketService and turns its JSON frames into AudioInfo for
 * the caller. init keeps and merges the parameters, and can pre-connect and fetch the speaker
 * list. start resets per-session counters, reads the timeout and encoding, builds or reuses the
 * socket through connectSocket and sends the request. SocketEventListener handles the socket
 * callbacks and passes events, errors and audio to the caller through ListenerForwarder. A Handler
 * on the given looper runs MSG_TIMEOUT, which reports an error and stops the socket, and
 * MSG_RETRY, which rebuilds the socket and sends the request again. needReconnect is set on
 * errors, restart and destroy, and makes the next connectSocket build a fresh WebSocketService.
 */
package com.vivo.speechsdk.module.ttsonline;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.util.Base64;

import com.vivo.speechsdk.api.SpeechError;
import com.vivo.speechsdk.common.module.ModuleManager;
import com.vivo.speechsdk.common.utils.BundleUtils;
import com.vivo.speechsdk.common.utils.LogUtil;
import com.vivo.speechsdk.common.utils.StringUtils;
import com.vivo.speechsdk.module.api.net.INetFactory;
import com.vivo.speechsdk.module.api.tts.AudioInfo;
import com.vivo.speechsdk.module.api.tts.ITTSService;
import com.vivo.speechsdk.module.api.tts.TTSServiceListener;
import com.vivo.speechsdk.module.ttsonline.net.TtsExtraServer;
import com.vivo.speechsdk.module.ttsonline.net.WebSocketService;

import org.json.JSONException;
import org.json.JSONObject;

public class WebSocketTtsService implements ITTSService {

    private static final int MSG_TIMEOUT = 200;
    private static final int MSG_RETRY = 201;
    private static final String TAG = "Online_TTSService";
    private static final String SUCCESS_STATUS = "success";
    private TTSServiceListener listener;
    private Bundle initBundle;
    private Bundle engineConfig;
    /**
     * Read on each start from key_tts_time_out, default 5000. A value of 0 arms no timeouts. The
     * retry delay is a third of it: 5000 gives 1666 ms.
     */
    private int timeoutMs;
    /**
     * End position of the previous frame, which becomes the begin position of the next one. It is
     * reset to 0 on each start.
     */
    private int lastEndPos = 0;
    private WebSocketService webSocket;
    /**
     * Compared with each frame's req_id to spot frames that belong to another request.
     */
    private String requestId;
    /**
     * Encode type copied into every AudioInfo unless the frame sets is_ms to 1.
     */
    private int encodeType = 1;
    /**
     * This is volatile because socket callbacks set it. Once it is set, the next connectSocket
     * builds a new WebSocketService and resets it to false.
     */
    private volatile boolean needReconnect = false;
    /**
     * Last pcm_bytes seen in this session. A frame without the key keeps the earlier value.
     */
    private int pcmBytes = 0;
    private INetFactory netFactory;
    private Handler.Callback handlerCallback = new TimeoutHandlerCallback();
    /**
     * All socket callbacks go through this forwarder, which drops them while no listener is set.
     */
    private TTSServiceListener forwardListener = new ListenerForwarder();
    private Handler handler;

    private String supportSpeakers;

    /**
     * Computed once here. When true, every result frame is logged with its audio masked.
     */
    private boolean contextFlag;
    /**
     * Makes sure event 10008 is sent at most once per start.
     */
    private boolean sessionNotified = false;
    /**
     * Kept so restart can send the same request again on a new socket.
     */
    private Bundle startBundle;

    public WebSocketTtsService(Bundle engineConfig, Looper looper) {
        this.engineConfig = engineConfig;
        // Timeout and retry messages run on this looper's thread. The socket is created on the
        // same looper.
        this.handler = new Handler(looper, this.handlerCallback);
        contextFlag = ModuleManager.getInstance().getSpeechContext().isBbklogEnabled() || ModuleManager.getInstance().getSpeechContext().isDebugMode();
    }

    /**
     * Sends event 10015 with the given code; start calls it with 0 once the request is sent.
     */
    private void notifyError(int errorCode) {
        if (listener != null) {
            Bundle bundle = new Bundle();
            bundle.putString("key_engine_type", "online");
            bundle.putInt("key_error_code", errorCode);
            listener.onEvent(10015, bundle);
        }
    }

    /**
     * Example: "4-20" gives {5, 20, 20}, because the first part is increased by one. Empty input,
     * or anything that does not split into exactly two parts, gives {0, 0, 0}. Non-numeric parts
     * throw NumberFormatException to the caller.
     */
    public int[] parseProgress(String progress) {
        int[] progressArr = new int[]{0, 0, 0};
        String[] chars = !TextUtils.isEmpty(progress) ? progress.split("-") : null;
        if (chars == null || chars.length != 2) {
            LogUtil.e(TAG, "json progress error \uff01\uff01\uff01 | " + progress);
            return progressArr;
        }

        progressArr[0] = Integer.valueOf(chars[0]) + 1;
        progressArr[1] = Integer.valueOf(chars[1]);
        progressArr[2] = Integer.valueOf(chars[1]);
        return progressArr;
    }

    /**
     * Example: endPos 5 and total 20 give ceil(500 / 20.0) = 25. endPos 20 and total 20 give 100,
     * which is lowered to 99 unless status is 2. A total of 0 returns 0, even when status is 2,
     * because that check comes first.
     */
    public int computeProgress(int endPos, int total, int status) {
        if (total == 0) {
            return 0;
        }

        if (status == 2) {
            return 100;
        }

        // roundUp
        int progress = (int) Math.ceil(((endPos * 100) / (total * 1.0)));

        // 100 is reported only once synthesis is finished
        return progress >= 100 ? 99 : progress;
    }

    /**
     * Passed to webSocket.init in connectSocket, so every socket built there reports here.
     */
    private SocketListener socketListener = new SocketEventListener();

    public class SocketEventListener implements SocketListener {

        @Override
        public void onOpen(int status) {
            LogUtil.d(TAG, "onOpen");
            // A timeout is armed on open only when the socket reports status 3. Removing the old
            // message before sending keeps at most one timeout pending.
            if (webSocket != null && webSocket.getStatus() == 3) {
                //开始读取语音流时,查看是否设置了超时 , 0 无
                if (timeoutMs != 0) {
                    handler.removeMessages(MSG_TIMEOUT);
                    handler.sendEmptyMessageDelayed(MSG_TIMEOUT, timeoutMs);
                }
            }

            Bundle bundle = new Bundle();
            bundle.putInt("key_net_reuse", status);
            // The open callback's status goes to the caller as key_net_reuse in event 10011.
            forwardListener.onEvent(10011, bundle);
        }

        /**
         * onClosed
         *
         * @param code close reason
         */
        @Override
        public void onClosed(int code) {
            LogUtil.d(TAG, "onClosed = " + code);

            // The timeout is dropped on close. Events 10004 and then 10007 carry the same
            // close-code bundle.
            handler.removeMessages(MSG_TIMEOUT);
            Bundle bundle = new Bundle();
            bundle.putInt("key_close_code", code);
            forwardListener.onEvent(10004, bundle);
            forwardListener.onEvent(10007, bundle);

        }

        /**
         * onEvent
         *
         * @param command event type
         * @param bundle  event data
         */
        @Override
        public void onEvent(int command, Bundle bundle) {
            // Only socket command 107 reaches the caller, as event 10014; all other commands are
            // ignored.
            if (command == 107) {
                forwardListener.onEvent(10014, bundle);
            }

        }

        /**
         * onError
         *
         * @param errorCode errorCode
         * @param errorMsg  errorMsg
         */
        @Override
        public void onError(int errorCode, String errorMsg) {
            // The timeout is cleared and the error forwarded, and the socket is marked so the next
            // connectSocket builds a new one. Event 10007 then carries the code and message.
            handler.removeMessages(MSG_TIMEOUT);
            LogUtil.d(TAG, "onError code " + errorCode + " msg " + errorMsg);
            forwardListener.onError(errorCode, errorMsg);

            markNeedReconnect();

            Bundle bundle = new Bundle();
            bundle.putString("key_error_msg", errorMsg);
            bundle.putInt("key_error_code", errorCode);
            forwardListener.onEvent(10007, bundle);
        }

        /**
         * onResult
         *
         * @param message message callback
         */
        @Override
        public void onResult(String message) {
            // logResult parses the message a second time, only for logging.
            if (contextFlag) {
                logResult(message);
            }

            JSONObject jsonObj = null;
            try {
                //解析合成的音频帧
                jsonObj = new JSONObject(message);
                int code = jsonObj.optInt("error_code");
                String msg = jsonObj.optString("error_msg");
                String resId = jsonObj.optString("req_id");
                // On a remote error the caller first gets onError with
                // ERROR_NETWORK_WS_REMOTE_EXCEPTION and the detail text, then event 10010 with the
                // raw code and message. Every pending timeout and retry is dropped, and the socket
                // is stopped with code 100.
                if (code != 0) {
                    String detail = new StringBuilder(" remote error : ").append(code).append(" message : ").append(msg).toString();
                    LogUtil.i(TAG, detail);
                    forwardListener.onError(SpeechError.ERROR_NETWORK_WS_REMOTE_EXCEPTION, detail);

                    Bundle bundle = new Bundle();
                    bundle.putInt("key_error_code", code);
                    bundle.putString("key_error_msg", msg);
                    forwardListener.onEvent(10010, bundle);

                    handler.removeCallbacksAndMessages(null);

                    stopSocket(100);
                    return;
                }

                String data = jsonObj.optString("data");
                // A frame with empty data is skipped and does not refresh the timeout.
                if (!TextUtils.isEmpty(data)) {

                    // a result for another request schedules a reconnect
                    if (!TextUtils.isEmpty(resId) && !TextUtils.isEmpty(requestId) && !requestId.equals(resId)) {
                        LogUtil.w(TAG, StringUtils.concat("mCurrentRequestId=", requestId, " req_id=", resId));
                        if (handler.hasMessages(MSG_RETRY)) {
                            return;
                        }
                        handler.sendEmptyMessageDelayed(MSG_RETRY, (int) (timeoutMs / 3.0));
                        return;
                    }

                    //正常情况下需要将 重连的消息清楚
                    handler.removeMessages(MSG_RETRY);

                    String sid = jsonObj.optString("sid");
                    String ver = jsonObj.optString("ver");

                    pcmBytes = jsonObj.optInt("pcm_bytes", pcmBytes);

                    notifySessionInfo(sid, ver);

                    // Each accepted frame re-arms the timeout, so it limits the gap between frames
                    // rather than the whole session.
                    if (timeoutMs != 0) {
                        handler.removeMessages(MSG_TIMEOUT);
                        handler.sendEmptyMessageDelayed(MSG_TIMEOUT, timeoutMs);
                    }

                    jsonObj = new JSONObject(data);
                    int status = jsonObj.optInt("status");
                    String audio = jsonObj.optString("audio");
                    String progress = jsonObj.optString("progress");

                    int slice = jsonObj.optInt("slice");

                    int hit = jsonObj.optInt("hit");

                    int mp3 = jsonObj.optInt("is_ms");
                    final boolean b = mp3 == 1;

                    // An is_ms frame with status 2, no audio and slice 1 is reported as an
                    // unsupported language. The method returns before any AudioInfo is built.
                    if (b && status == 2 && TextUtils.isEmpty(audio) && slice == 1) {
                        LogUtil.i(TAG, "language not support");
                        forwardListener.onError(SpeechError.ERROR_TTS_LANGUAGE_NOT_SUPPORT, "language not support");
                        return;
                    }

                    AudioInfo audioInfo = AudioInfo.obtion();
                    audioInfo.mStatus = status;

                    if (TextUtils.isEmpty(audio)) {
                        audioInfo.mFrame = null;
                        audioInfo.mFrameLength = 0;
                    } else {
                        // Backslashes are stripped before Base64 decoding, as TtsResultParser also
                        // does.
                        String withOutFlush = audio.replace("\\", "");
                        audioInfo.mFrame = Base64.decode(withOutFlush, Base64.DEFAULT);
                        audioInfo.mFrameLength = audioInfo.mFrame.length;
                    }

                    // Frames marked is_ms get encode type 5; all others get the session's
                    // encodeType.
                    audioInfo.mEncodeType = b ? 5 : encodeType;

                    audioInfo.mSlice = slice;

                    // get progress
                    int[] progressArr = parseProgress(progress);

                    // Example: the previous end is 5 and progress is "9-20". That gives begin 5,
                    // end 10, total 20 and progress ceil(1000 / 20.0) = 50.
                    audioInfo.mBeginPos = lastEndPos;
                    audioInfo.mEndPos = progressArr[0];
                    audioInfo.mTotalTextLength = progressArr[1];
                    audioInfo.mTotalFrameLength = pcmBytes;

                    lastEndPos = progressArr[0];
                    audioInfo.mProgress = computeProgress(progressArr[0], progressArr[1], status);

                    // On a last or finish status the socket is stopped with code 102 and the
                    // timeout cleared before the frame is forwarded. The caller therefore gets the
                    // final audio after the stop has been requested.
                    if (audioInfo.mStatus == AudioInfo.STATUS_LAST ||
                            audioInfo.mStatus == AudioInfo.STATUS_FINISH) {

                        LogUtil.i(TAG, StringUtils.concat("slice=", slice, " hit=", hit, " status=", status));
                        stopSocket(102);
                        handler.removeMessages(MSG_TIMEOUT);
                    }

                    forwardListener.onAudioInfo(audioInfo);
                }

            } catch (JSONException e) {
                // A JSON failure is only printed. Nothing reaches the caller, and any timeout
                // already armed stays pending.
                e.printStackTrace();
            }
        }

        @Override
        public void onLowQuality(int quality) {
            Bundle bundle = new Bundle();
            bundle.putInt("key_net_quality", quality);
            forwardListener.onEvent(10013, bundle);
        }
    }

    public class TimeoutHandlerCallback implements Handler.Callback {
        @Override
        public boolean handleMessage(Message msg) {
            // A timeout goes straight to the caller's listener as ERROR_TTS_RESULT_TIME_OUT and
            // then stops the socket with code 100. A retry rebuilds the socket and sends the
            // request again. The method returns false for both.
            switch (msg.what) {
                case MSG_TIMEOUT:
                    if (listener != null) {
                        listener.onError(SpeechError.ERROR_TTS_RESULT_TIME_OUT, null);
                    }
                    stopSocket(100);
                    break;
                case MSG_RETRY:
                    restart();
                    break;
            }
            return false;
        }
    }

    private void markNeedReconnect() {
        this.needReconnect = true;
    }

    /**
     * A non-empty audio field is replaced with "xxxx" before logging. Text that is not valid JSON
     * is logged as it is.
     */
    public void logResult(String result) {
        try {
            JSONObject jsonObj = new JSONObject(result);
            JSONObject data = jsonObj.optJSONObject("data");
            if (data != null) {
                String audio = data.optString("audio");
                if (!TextUtils.isEmpty(audio)) {
                    data.put("audio", "xxxx");
                }
            }
            LogUtil.d(TAG, "onResult | " + jsonObj.toString());
        } catch (JSONException e) {
            LogUtil.d(TAG, "onResult | " + result);
        }
    }

    /**
     * Does nothing if no socket was ever built. Otherwise it destroys the old socket and marks it
     * for rebuilding, so connectSocket creates a new one from initBundle with preload true, and
     * then sends the saved startBundle.
     */
    public void restart() {
        if (webSocket != null) {
            webSocket.destroy();
            markNeedReconnect();
            connectSocket(initBundle, "reStart ", true);
            webSocket.start(startBundle);
        }
    }

    /**
     * The timeout is removed first so it cannot fire after the stop.
     */
    public void stopSocket(int closeCode) {
        handler.removeMessages(MSG_TIMEOUT);
        if (webSocket != null) {
            webSocket.stop(closeCode);
        }
    }

    /**
     * synchronized so the check and the creation of a socket happen as one step. initBundle must
     * already be set by init. It gathers the keys of every bundle passed here, and
     * key_preload_enable is overwritten on each call: true from init, connect and restart, false
     * from start.
     */
    private synchronized void connectSocket(Bundle bundle, String where, boolean preload) {
        // a new socket is created on first use or after the old one was destroyed
        if (webSocket == null || needReconnect) {
            LogUtil.d(TAG, "init " + "web socket by " + where);
            webSocket = new WebSocketService(bundle, handler.getLooper());
            needReconnect = false;
        }

        this.initBundle.putAll(bundle);
        this.initBundle.putBoolean("key_preload_enable", preload);
        webSocket.init(this.initBundle, socketListener);
    }

    /**
     * Sends only the first non-empty sid of a session; start resets sessionNotified.
     */
    public void notifySessionInfo(String sid, String ver) {
        if (!sessionNotified && !TextUtils.isEmpty(sid)) {
            sessionNotified = true;
            Bundle sessionBundle = new Bundle();
            sessionBundle.putString("key_tts_sid", sid);
            sessionBundle.putString("key_tts_ver", ver);
            forwardListener.onEvent(10008, sessionBundle);
        }
    }

    /**
     * Clears both handler messages, destroys the socket and marks it for rebuilding. initBundle is
     * kept, so a later connect or start can build a new socket.
     */
    @Override
    public void destroy() {
        handler.removeMessages(MSG_TIMEOUT);
        handler.removeMessages(MSG_RETRY);
        if (webSocket != null) {
            webSocket.destroy();
            markNeedReconnect();
        }
    }

    @Override
    public void connect() {
        // Does nothing before init, because initBundle is still null.
        if (this.initBundle != null) {
            connectSocket(this.initBundle, "user connect ", true);
        }
    }


    @Override
    public String getSupportSpeakers() {
        // Caches the first non-empty reply. An empty reply is requested again on the next call.
        if (TextUtils.isEmpty(supportSpeakers)) {
            TtsExtraServer server = new TtsExtraServer();
            supportSpeakers = server.getSupportSpeakers(initBundle);
        }
        return supportSpeakers;
    }

    @Override
    public void uploadText(String text, long timestamp) {
        // Each upload uses a new TtsExtraServer with the current init parameters.
        TtsExtraServer server = new TtsExtraServer();
        server.uploadText(initBundle, text, timestamp);
    }

    @Override
    public int init(Bundle bundle) {
        initBundle = bundle;
        BundleUtils.merge(bundle, engineConfig);

        // Pre-connects only when the merged parameters enable preload.
        if (initBundle.getBoolean("key_preload_enable", false)) {
            connectSocket(initBundle, "engine init ", true);
        }

        if (initBundle.getBoolean("key_request_speakers", false)) {
            // update for request speakers.
            supportSpeakers = getSupportSpeakers();
        }

        return 0;
    }

    @Override
    public int start(Bundle bundle, TTSServiceListener listener) {
        //merge engine, init and start params
        BundleUtils.merge(bundle, engineConfig);
        // The engine config is merged first and the init parameters second, both into the request
        // bundle.
        BundleUtils.merge(bundle, initBundle);

        this.listener = listener;
        // These resets start a fresh session, so positions, byte counts and the session event
        // begin again.
        lastEndPos = 0;
        pcmBytes = 0;

        sessionNotified = false;

        timeoutMs = bundle.getInt("key_tts_time_out", 5 * 1000);
        encodeType = bundle.getInt("key_audio_encode", 1);

        // connectSocket copies this bundle into initBundle, so later connect and restart calls
        // also carry this request's keys.
        connectSocket(bundle, "start", false);

        requestId = bundle.getString("key_request_id");
        LogUtil.i(TAG, "start synthesis | " + requestId);

        startBundle = bundle;
        webSocket.start(bundle);

        // Event 10015 with code 0 follows every successful start.
        notifyError(0);
        return 0;
    }

    @Override
    public void stop() {
        // The pending retry is dropped so it cannot restart a stopped session. The socket then
        // closes with code 101.
        handler.removeMessages(MSG_RETRY);
        stopSocket(101);
    }

    /**
     * Reads the listener field at call time, so callbacks go to whichever listener the latest
     * start set.
     */
    public class ListenerForwarder implements TTSServiceListener {

        @Override
        public void onAudioInfo(AudioInfo audioInfo) {
            if (listener != null) {
                listener.onAudioInfo(audioInfo);
            }
        }

        @Override
        public void onError(int errorCode, String errorMsg) {
            if (listener != null) {
                LogUtil.d(TAG, "notify out error | " + errorCode);
                listener.onError(errorCode, errorMsg);
            }
        }

        @Override
        public void onEvent(int eventTyp, Bundle bundle) {
            if (listener != null) {
                listener.onEvent(eventTyp, bundle);
            }
        }
    }
}

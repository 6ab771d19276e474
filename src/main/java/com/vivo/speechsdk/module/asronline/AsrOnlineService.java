/*
 * Runs an online speech-recognition session through an AsrWsService socket client and forwards
 * what comes back to one outside ASRServiceListener. init creates the client and can connect
 * early. start merges parameters, rebuilds the client when the session is marked invalid, starts
 * recognition and sets up a decoder for returned audio, and feedAudioData then streams frames into
 * the client. Socket replies arrive in SocketCallback, which parses the JSON, drops ASR replies
 * meant for another request id, and turns the rest into events and ResultInfo objects. It writes
 * any spoken reply audio to the shared AsrTcPlayer singleton and closes the session once the final
 * piece arrives. A Handler on the given Looper carries the NLU wait timeout, and the
 * sessionInvalid flag, set by the callbacks and read by start, decides whether the client is
 * rebuilt.
 */
package com.vivo.speechsdk.module.asronline;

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
import com.vivo.speechsdk.config.ServiceFactory;
import com.vivo.speechsdk.module.api.asr.ASRServiceListener;
import com.vivo.speechsdk.module.api.asr.IASRService;
import com.vivo.speechsdk.module.api.asr.ResultInfo;
import com.vivo.speechsdk.module.api.asr.UpdateHotwordListener;
import com.vivo.speechsdk.module.api.coder.ICoderFactory;
import com.vivo.speechsdk.module.api.coder.IDecoder;
import com.vivo.speechsdk.module.api.tts.AudioInfo;
import com.vivo.speechsdk.module.asronline.connection.AsrWsService;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 在线识别 Service
 */
public class AsrOnlineService implements IASRService {

    private static final String TAG = "TCServiceImpl";
    private static final String SESSION_NOT_FOUND_MSG = "session_id is not found";
    /**
     * Message id for the delayed NLU wait; it is posted in onResult and removed by cancel,
     * destroy, an nlu reply or an error reply.
     */
    private static final int MSG_NLU_TIMEOUT = 101;
    /**
     * Request modes come from key_request_mode (default 1); onResult also treats value 2 as the
     * mode that waits for an NLU reply after the last ASR slice.
     */
    private static final int MODE_ASR_ONLY = 0;
    private static final int MODE_ASR_NLU = 1;
    /**
     * state is 0 before init, 1 after init and 5 after destroy; init only does its work from 0 or
     * 5.
     */
    private static final int STATE_RELEASED = 5;
    /**
     * Indexes 0 and 1 select the Speex decoder, and indexes 2 and 3 select the Opus decoder.
     */
    private static final String[] CODEC_NAMES = {"speex", "speex-wb", "opus", "opus-wb"};

    private Bundle globalParams;
    /**
     * Volatile because isInit reads it without taking the object lock.
     */
    private volatile int state = 0;
    private Bundle initParams;
    private Bundle startParams;
    private ASRServiceListener listener;
    private String requestId = "";
    /**
     * Set by a socket error or by destroy, and cleared whenever a new client is built; while it is
     * true, the next start builds a fresh AsrWsService.
     */
    private volatile boolean sessionInvalid = false;
    /**
     * Created by initDecoder on each start and handed to AsrTcPlayer, which releases it in its own
     * release().
     */
    private IDecoder decoder = null;
    private int nluTimeout;
    private int requestMode;
    private Handler handler;
    private AsrWsService client;
    private final AsrResultListener socketCallback = new SocketCallback();
    private Handler.Callback nluTimeoutCallback = new NluTimeoutCallback();
    private ASRServiceListener proxyListener = new ListenerProxy();


    /**
     * The handler's Looper is also passed to every AsrWsService, and its callback only reacts to
     * MSG_NLU_TIMEOUT.
     */
    public AsrOnlineService(Bundle globalParams, Looper looper) {
        this.globalParams = globalParams;
        handler = new Handler(looper, nluTimeoutCallback);
    }

    /**
     * Returns 0 or ERROR_MODULE_NOT_FOUND. For example, the default "opus-wb" goes to the Opus
     * factory's createDecoderService(startParams) and then init. A name matching no CODEC_NAMES
     * entry returns 0 and leaves decoder as it was. It relies on startParams, so it must run after
     * start has stored them.
     */
    private int initDecoder(String audioCode) {
        int errorCode = 0;

        // If the Speex factory is missing, the code is set and the decoder check below still runs;
        // a decoder left from an earlier start would then be re-initialised.
        if (CODEC_NAMES[0].equals(audioCode) || CODEC_NAMES[1].equals(audioCode)) {
            ServiceFactory factory = (ServiceFactory) ModuleManager.getInstance().getFactory("Speex");
            if (factory != null) {
                decoder = (IDecoder) factory.createService(null, null);
            } else {
                errorCode = SpeechError.ERROR_MODULE_NOT_FOUND;
            }

            if (decoder != null) {
                decoder.init(startParams);
            } else {
                LogUtil.e(TAG, "speex decode init error");
                errorCode = SpeechError.ERROR_MODULE_NOT_FOUND;
            }
        } else if (CODEC_NAMES[2].equals(audioCode) || CODEC_NAMES[3].equals(audioCode)) {
            ICoderFactory factory = (ICoderFactory) ModuleManager.getInstance().getFactory("Opus");
            if (factory != null) {
                decoder = factory.createDecoderService(startParams);
                if (decoder != null) {
                    decoder.init(startParams);
                }
            }
            if (factory == null || decoder == null) {
                errorCode = SpeechError.ERROR_MODULE_NOT_FOUND;
            }
        }

        LogUtil.i(TAG, "init decode code is::" + errorCode);

        return errorCode;
    }

    /**
     * Tells the listener through event 10009 that the online engine is in use, with error code 0.
     */
    private void notifyOnlineEngine() {
        Bundle bundle = new Bundle();
        bundle.putString("key_engine_type", "online");
        bundle.putInt("key_error_code", 0);
        proxyListener.onEvent(10009, bundle);
    }

    /**
     * Maps action codes: 103 keeps the socket alive, 108 closes it with code 100, and 109 to 112
     * drive the shared player. Any other code is ignored.
     */
    @Override
    public void action(int action, Bundle data) {
        if (action == 103) {
            if (client != null) {
                client.keepAlive();
            }
            return;
        }

        if (action == 108) {
            stopWithCode(100);
            return;
        }

        if (action == 109) {
            AsrTcPlayer.getInstance().resume();
            return;
        }
        if (action == 110) {
            AsrTcPlayer.getInstance().pause();
            return;
        }
        if (action == 111) {
            AsrTcPlayer.getInstance().stop();
            return;
        }
        if (action == 112) {
            AsrTcPlayer.getInstance().release();
            return;
        }

    }

    /**
     * Removing the timeout first stops a pending NLU error from firing after cancel. ASR-only
     * sessions close the socket with code 100, and other modes call finish on the client instead.
     */
    @Override
    public synchronized void cancel() {
        handler.removeMessages(MSG_NLU_TIMEOUT);
        if (client != null) {
            if (requestMode == MODE_ASR_ONLY) {
                client.closeWithCode(100);
            } else {
                client.finish();
            }
        }

    }

    /**
     * Besides closing the client, this releases the AsrTcPlayer singleton, so its player, buffer
     * and decoder are gone for every user of getInstance.
     */
    @Override
    public synchronized void destroy() {
        handler.removeMessages(MSG_NLU_TIMEOUT);
        if (null != client) {
            client.release();
            sessionInvalid = true;
        }
        state = STATE_RELEASED;
        AsrTcPlayer.getInstance().release();
    }

    /**
     * 输入音频数据
     */
    @Override
    public void feedAudioData(byte[] frame, int sentEnd) {
        if (client != null) {
            client.sendAudio(frame);
        }
    }

    /**
     * Only runs from state 0 or 5; otherwise it returns 0 and keeps the earlier params and
     * listener. With key_preload_enable the socket connects here, and otherwise the first connect
     * happens in start. The returned code comes from player init.
     */
    @Override
    public synchronized int init(Bundle params, ASRServiceListener listener) {
        int result = 0;
        boolean preload;
        if (state == 0 || state == STATE_RELEASED) {
            initParams = params;
            this.listener = listener;
            BundleUtils.merge(initParams, globalParams);

            client = new AsrWsService(initParams, handler.getLooper());
            preload = initParams.getBoolean("key_preload_enable", false);
            if (preload) {
                LogUtil.d(TAG, "socket init on | engine init");
                client.connect(initParams, socketCallback);
            }

            sessionInvalid = false;
            state = 1;
            result = AsrTcPlayer.getInstance().initPlayer(params);

        }
        return result;
    }

    @Override
    public boolean isInit() {
        return state == 1;
    }

    /**
     * startParams is the caller's bundle with global and init params merged in. The NLU timeout
     * defaults to 5000 ms, the mode to 1 and the request id to empty. The return value is only the
     * decoder setup code, because recognition has already started by then.
     */
    @Override
    public synchronized int start(Bundle params) {
        int result;
        startParams = params;
        BundleUtils.merge(startParams, globalParams);
        BundleUtils.merge(startParams, initParams);

        nluTimeout = params.getInt("key_nlu_time_out", 5000);
        requestMode = params.getInt("key_request_mode", 1);
        requestId = params.getString("key_request_id", "");
        if (null == client || sessionInvalid) {
            // The rebuilt client is made from initParams, while connect below receives the merged
            // startParams.
            client = new AsrWsService(initParams, handler.getLooper());
            sessionInvalid = false;
        }
        client.connect(startParams, socketCallback);
        // 开始识别
        client.startRecognition(startParams);
        notifyOnlineEngine();
        // Codec name for returned speech audio, defaulting to "opus-wb".
        String audioCode = params.getString("key_tts_audio_code", "opus-wb");
        result = initDecoder(audioCode);
        AsrTcPlayer.getInstance().preparePlayer(params, decoder);
        return result;
    }

    @Override
    public synchronized void stop() {
        if (null != client) {
            client.stop();
        }
    }

    /**
     * The user level goes to HotWordUploader with initParams merged in. Any other level is pushed
     * over the open socket, and the listener is answered at once; with no client it gets
     * ERROR_HOT_WORD_UPDATE_FAILED.
     */
    @Override
    public synchronized void updateHotWord(Bundle hotWordBundle, UpdateHotwordListener listener) {
        boolean success;

        String hotwordLevel = hotWordBundle.getString("key_hotword_level", "hotword_level_user");
        // 如果是用户热词级别，则走热词上传接口，其他的热词级别走Socket的插队方案
        if ("hotword_level_user".equals(hotwordLevel)) {
            HotWordUploader uploader = new HotWordUploader();
            // 更新上传参数
            BundleUtils.merge(hotWordBundle, initParams);
            uploader.upload(hotWordBundle, listener);

        } else {
            // 需要插队更新热词
            success = client != null && client.sendHotword(hotWordBundle);
            if (listener != null) {
                if (success) {
                    listener.onSuccess();
                } else {
                    listener.onError(SpeechError.ERROR_HOT_WORD_UPDATE_FAILED, null);
                }
            }

        }
    }

    /**
     * NLU 超时处理
     */
    public class NluTimeoutCallback implements Handler.Callback {
        @Override
        public boolean handleMessage(Message msg) {
            boolean result = false;
            switch (msg.what) {
                // Fires nluTimeout ms after a last ASR slice with text in mode 2 if no nlu reply
                // came. It reports ERROR_NLU_RESULT_TIME_OUT and closes with code 100. Returning
                // false marks the message as unhandled by this callback.
                case MSG_NLU_TIMEOUT:
                    if (listener != null) {
                        listener.onError(SpeechError.ERROR_NLU_RESULT_TIME_OUT, null);
                    }
                    stopWithCode(100);
                    break;

                default:
                    break;
            }
            return result;
        }
    }

    /*
     * 回调代理，转发给外部监听
     */
    public class ListenerProxy implements ASRServiceListener {

        @Override
        public void onError(int errorCode, String errorMsg) {
            if (listener != null) {
                listener.onError(errorCode, errorMsg);
            }
        }

        @Override
        public void onEvent(int eventCode, Bundle bundle) {
            if (listener != null) {
                listener.onEvent(eventCode, bundle);
            }
        }

        @Override
        public void onResult(ResultInfo resultInfo) {
            if (listener != null) {
                listener.onResult(resultInfo);
            }
        }
    }

    /**
     * Translates socket-level callbacks into the outward event codes and results.
     */
    public class SocketCallback implements AsrResultListener {
        @Override
        public void onClosed(int code) {
            // The same bundle is sent twice, as event 10003 and as event 10004.
            Bundle bundle = new Bundle();
            bundle.putInt("key_close_code", code);
            proxyListener.onEvent(10003, bundle);
            proxyListener.onEvent(10004, bundle);
        }

        @Override
        public void onError(int errorCode, String errMsg) {
            proxyListener.onError(errorCode, errMsg);
            // Marking the session invalid makes the next start build a new client instead of
            // reusing this one.
            sessionInvalid = true;
            Bundle bundle = new Bundle();
            bundle.putString("key_error_msg", errMsg);
            bundle.putInt("key_error_code", errorCode);
            proxyListener.onEvent(10004, bundle);
        }

        @Override
        public void onEvent(int eventCode, Bundle bundle) {
            switch (eventCode) {
                // Socket event 100 becomes event 10011 and re-sends the hot words carried in
                // startParams; event 107 becomes event 10014.
                case 100:
                    proxyListener.onEvent(10011, bundle);
                    if (client != null) {
                        client.sendHotword(startParams);
                    }
                    break;
                case 107:
                    proxyListener.onEvent(10014, bundle);
                    break;
                default:
                    break;
            }
        }

        @Override
        public void onLowQuality(int domain) {
            Bundle bundle = new Bundle();
            bundle.putInt("key_net_quality", domain);
            proxyListener.onEvent(10008, bundle);
        }

        @Override
        public void onOpen(int reuse) {
            Bundle bundle = new Bundle();
            bundle.putInt("key_net_reuse", reuse);
            proxyListener.onEvent(10010, bundle);
        }

        /**
         * Unparseable JSON is logged and dropped.
         */
        @Override
        public void onResult(String result) {
            JSONObject obj = null;

            try {
                obj = new JSONObject(result);
            } catch (JSONException e) {
                LogUtil.e(TAG, "", e);
            }

            if (null == obj) {
                return;
            }

            String type = obj.optString("type");
            String reqId = obj.optString("request_id");
            // Only replies of type "asr" with a non-empty, different request_id are dropped. For
            // example, local "a1" and an asr reply with "b2" are dropped, while a reply with no
            // request_id or of type "tts" passes through.
            if (!TextUtils.isEmpty(reqId) && !requestId.equals(reqId)
                    && "asr".equals(type)) {
                LogUtil.w(TAG, "local reqId:"
                        + requestId + " cloud reqId:" + reqId);
                return;
            }
            String action = obj.optString("action");
            int code = obj.optInt("code");
            String reason = obj.optString("desc");
            String sid = obj.optString("sid");
            boolean isFinish = obj.optBoolean("is_finish", false);
            if ("started".equals(action)) {
                Bundle bundle = new Bundle();
                bundle.putString("key_sid", sid);
                proxyListener.onEvent(10002, bundle);
            }

            // "session_id is not found" closes quietly with the server's code. Any other error is
            // reported as ERROR_NETWORK_WS_REMOTE_EXCEPTION plus event 10001 with key_error_from
            // 2, then closed with code 100. Either way all pending handler messages, including the
            // NLU timeout, are removed.
            if ("error".equals(action)) {
                if (SESSION_NOT_FOUND_MSG.equals(reason)) {
                    LogUtil.w(TAG, SESSION_NOT_FOUND_MSG);
                    stopWithCode(code);
                } else {
                    String resposeMesg = " remote error : " + code + " message : " + reason;
                    LogUtil.i(TAG, resposeMesg);
                    proxyListener.onError(SpeechError.ERROR_NETWORK_WS_REMOTE_EXCEPTION, resposeMesg);

                    Bundle bundle = new Bundle();
                    bundle.putInt("key_error_from", 2);
                    bundle.putInt("key_error_code", code);
                    bundle.putString("key_error_msg", reason);
                    proxyListener.onEvent(10001, bundle);
                    stopWithCode(100);
                }
                handler.removeCallbacksAndMessages(null);
                return;
            }

            if ("result".equals(action)) {
                int vadCode = obj.optInt("vad_code");
                JSONObject jsonContent = obj.optJSONObject("data");

                // A result without a data object is still delivered, as an empty ResultInfo.
                if (null == jsonContent) {
                    proxyListener.onResult(ResultInfo.obtain());
                    return;
                }

                boolean isLastSlice = jsonContent.optBoolean("is_last");
                String resultText = jsonContent.optString("text");

                ResultInfo resultInfo = ResultInfo.obtain();
                resultInfo.mVadCode = vadCode;
                resultInfo.mIsLast = isLastSlice;
                resultInfo.mCode = code;
                resultInfo.mFrom = 1;

                AudioInfo audioInfo = null;

                if ("asr".equals(type) || "ast".equals(type)) {
                    // In ASR-only mode, code 9 or is_last ends the session, and mIsLast is forced
                    // true so the listener sees the end.
                    if (requestMode == MODE_ASR_ONLY) {
                        resultInfo.mResType = 0;
                        if (code == 9 || resultInfo.mIsLast) {
                            // code为9或已是最后一片时结束本次识别
                            resultInfo.mIsLast = true;
                            stopWithCode(100);
                        }
                    } else {
                        // In other modes, a last slice in mode 2 with non-empty text starts the
                        // NLU wait. Otherwise the session closes with the VAD code; for example,
                        // mode 1, or mode 2 with empty text, closes at once.
                        resultInfo.mResType = 1;
                        if (isLastSlice) {
                            // 有识别结果时等待nlu结果
                            if (requestMode == 2
                                    && !TextUtils.isEmpty(resultText)) {
                                handler.sendEmptyMessageDelayed(MSG_NLU_TIMEOUT, nluTimeout);
                            } else {
                                stopWithCode(vadCode);
                            }
                        }
                    }
                } else {
                    // TTS replies end on code 9 and carry decoded audio. Types other than asr, ast
                    // and tts leave audioInfo null.
                    if ("tts".equals(type)) {
                        if (code == 9) {
                            resultInfo.mIsLast = true;
                            stopWithCode(vadCode);
                        } else {
                            resultInfo.mIsLast = false;
                        }

                        resultInfo.mResType = 3;
                        audioInfo = parseAudioInfo(jsonContent);
                        if (audioInfo != null) {
                            audioInfo.mStatus = resultInfo.mIsLast ? AudioInfo.STATUS_LAST : AudioInfo.STATUS_PROGRESS;
                        }
                    }
                    resultInfo.setAudioInfo(audioInfo);
                }
                // Passes every result's audio to the player; a null AudioInfo is skipped inside
                // writeAudio.
                AsrTcPlayer.getInstance().writeAudio(resultInfo.getAudioInfo(), resultInfo.mIsLast);

                // An nlu reply cancels the pending timeout and closes the session with the VAD
                // code.
                if ("nlu".equals(type)) {
                    resultInfo.mResType = 2;

                    handler.removeMessages(MSG_NLU_TIMEOUT);
                    stopWithCode(vadCode);
                }
                // ASR-only listeners get the whole reply JSON, while other modes get only the data
                // object.
                if (requestMode == MODE_ASR_ONLY) {
                    resultInfo.mResultJson = result;
                } else {
                    resultInfo.mResultJson = jsonContent.toString();
                }

                proxyListener.onResult(resultInfo);
                // The ResultInfo is recycled as soon as the listener returns, so listeners must
                // copy anything they keep.
                resultInfo.recycle();
            }
        }
    }

    /**
     * Synchronized with start, stop and cancel, so a close cannot interleave with a client
     * rebuild.
     */
    public synchronized void stopWithCode(int code) {
        if (null != client) {
            client.closeWithCode(code);
        }
    }

    /**
     * Reads Base64 "audio" with backslashes removed, decodes it, then runs it through the session
     * decoder. It returns null when the JSON or the audio string is empty. mEncodeType 0 is set on
     * the decoded frame.
     */
    public AudioInfo parseAudioInfo(JSONObject id) {
        if (id == null) {
            LogUtil.e(TAG, "json data is null");
            return null;
        }
        String audioData = id.optString("audio");
        int slice = id.optInt("segId");
        byte[] content;
        if (TextUtils.isEmpty(audioData)) {
            LogUtil.i(TAG, "audio is empty");
            return null;
        }

        AudioInfo audioInfo = AudioInfo.obtion();
        content = Base64.decode(audioData.replace("\\", ""),
                Base64.DEFAULT);
        if (content != null) {
            content = decodeAudio(content);
            audioInfo.mFrame = content;
            audioInfo.mFrameLength = content.length;
        }
        audioInfo.mSlice = slice;
        audioInfo.mEncodeType = 0;
        return audioInfo;
    }

    /**
     * Returns the input unchanged when there is no decoder or the array is empty.
     */
    private byte[] decodeAudio(byte[] audio) {
        byte[] result = audio;
        if (decoder != null && audio != null && audio.length > 0) {
            result = decoder.decode(audio, audio.length);
        }
        return result;
    }

    /**
     * Returns the merged bundle from the last start, or null before any start.
     */
    public Bundle getStartParams() {
        return startParams;
    }
}

/*
 * Runs one cloud speech-recognition session over a WebSocket. connect builds an authenticated
 * request and opens the socket. startRecognition and sendAudio send a start message and then audio
 * frames, and stop, finish, closeWithCode and release send an end marker and close. A volatile
 * status field, written under the instance lock by the public calls, decides what each call does;
 * audio that arrives before the start message can go out is queued in audioCache and flushed in
 * order later. Socket and network-quality callbacks are reposted as Handler messages on the given
 * Looper, where MessageHandler forwards them to the AsrResultListener.
 */
package com.vivo.speechsdk.module.asronline.connection;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;

import com.vivo.speechsdk.api.SpeechError;
import com.vivo.speechsdk.common.module.ModuleManager;
import com.vivo.speechsdk.common.utils.DeviceUtils;
import com.vivo.speechsdk.common.utils.ILog;
import com.vivo.speechsdk.common.utils.Logger;
import com.vivo.speechsdk.common.utils.LoggerManager;
import com.vivo.speechsdk.common.utils.StringUtils;
import com.vivo.speechsdk.module.api.asr.SessionTracker;
import com.vivo.speechsdk.module.api.net.IDnsFinder;
import com.vivo.speechsdk.module.api.net.IHostSelector;
import com.vivo.speechsdk.module.api.net.INetFactory;
import com.vivo.speechsdk.module.api.net.INetMonitor;
import com.vivo.speechsdk.module.api.net.IWebSocket;
import com.vivo.speechsdk.module.api.net.NetQualityListener;
import com.vivo.speechsdk.module.api.net.NetworkError;
import com.vivo.speechsdk.module.api.net.Req;
import com.vivo.speechsdk.module.api.net.WebSocketListener;
import com.vivo.speechsdk.module.asronline.AsrResultListener;

import java.util.LinkedHashMap;
import java.util.concurrent.ConcurrentLinkedDeque;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * @Description 用于云端识别的WebSocket服务
 */
public class AsrWsService {

    /**
     * Session states kept in status; connect sets CONNECTING whatever the state was before, so a
     * stopped or closed instance can be connected again.
     */
    public static final int STATUS_IDLE       = 0;
    public static final int STATUS_CONNECTING = 1;
    public static final int STATUS_CONNECTED  = 2;
    public static final int STATUS_STARTED    = 3;
    public static final int STATUS_STOPPED    = 4;
    public static final int STATUS_CLOSED     = 5;
    public static final int STATUS_RELEASED   = 6;

    /**
     * Timeouts handed to AsrDetectPolicy; the request's key_asr_time_out replaces the first one at
     * startRecognition, and key_connect_time_out can replace the second.
     */
    public static final int DEFAULT_ASR_TIMEOUT = 5000;     // 识别超时
    public static final int DEFAULT_CONNECT_TIMEOUT = 2000; // 连接超时

    /**
     * Internal Handler message codes; MSG_OPEN and MSG_TEXT are public aliases of 100 and 101, and
     * MSG_NET_INFO (107) is also passed to onEvent as the event code itself.
     */
    private static final int MSG_WS_OPEN     = 100;
    private static final int MSG_WS_MESSAGE  = 101;
    private static final int MSG_WS_CLOSING  = 102;
    private static final int MSG_WS_CLOSED   = 103;
    private static final int MSG_WS_FAILURE  = 104;
    private static final int MSG_LOW_QUALITY = 105;
    private static final int MSG_EVENT       = 106;

    public static final int MSG_OPEN          = MSG_WS_OPEN;
    public static final int MSG_TEXT          = MSG_WS_MESSAGE;
    public static final int MSG_NET_INFO      = 107;

    /**
     * Sent as arg1 of MSG_EVENT when the first audio frame after a socket open is written.
     */
    public static final int EVENT_AUDIO_UPLOAD = 100;


    /* 统计相关 */

    /**
     * 首包发送时间
     */
    private volatile long firstAudioSentTime;

    /* 录音后才有值*/
    private Bundle startParams;
    /* 每次session run 新构建*/
    private Bundle sessionParams;

    private INetMonitor netMonitor;
    private IWebSocket webSocket;

    private ILog logger;

    /**
     * Reset by startRecognition and raised once per frame actually written, so the end-marker log
     * shows how many frames this recognition sent.
     */
    private int frameCount;

    private volatile int status = STATUS_IDLE;

    /**
     * Every socket and monitor callback is reposted here, so listener calls run on the thread of
     * the Looper passed to the constructor.
     */
    private final Handler handler;
    /**
     * A new queue is created on each connect; finish and release clear it, and flushAudioCache
     * drains it in insertion order.
     */
    private ConcurrentLinkedDeque<byte[]> audioCache;
    private AsrResultListener resultListener;

    /**
     * Read from the session params and also passed as cacheEnable; when true, finish and most
     * closeWithCode calls end only the session (code 1001) instead of closing the socket (code
     * 1002).
     */
    private boolean connectionReuse;

    private static final String TAG = "AsrWsService";

    private Handler.Callback messageCallback  = new MessageHandler();
    private NetQualityListener netQualityCallback = new NetQualityCallback();
    private WebSocketListener webSocketCallback = new WebSocketCallback();

    private IHostSelector hostSelector;

    private final INetFactory netFactory;

    /**
     * Chooses the host selector once: FactoryHostSelector overseas, otherwise CnHostSelector or
     * CnFallbackHostSelector by the new-auth flag, then starts a DNS lookup of its default host
     * before any connect. If no Net factory is registered, hostSelector stays null and connect
     * returns without doing anything.
     */
    public AsrWsService(Bundle params, Looper runLoop) {
        logger = new Logger();
        handler = new Handler(runLoop, messageCallback);
        boolean newAuthEnable = params.getBoolean("key_new_authentication_enable", true);
        netFactory = (INetFactory) ModuleManager.getInstance().getFactory("Net");
        if (netFactory != null) {
            IDnsFinder dnsFinder = netFactory.getDnsFinder();
            hostSelector = DeviceUtils.isOversea()
                    ? new FactoryHostSelector()
                    : (newAuthEnable ? new CnHostSelector() : new CnFallbackHostSelector());
            dnsFinder.find(hostSelector.defaultHost());
        }
    }

    public synchronized int getStatus() {
        return status;
    }

    public synchronized boolean isReleased() {
        return getStatus() == STATUS_RELEASED;
    }

    /**
     * Builds the request from sessionParams and starts an asynchronous connect; the open arrives
     * through webSocketCallback as MSG_WS_OPEN and is finished in onSocketOpen.
     */
    public synchronized void connect(Bundle sessionParams, AsrResultListener listener) {
        if (netFactory == null) {
            return;
        }
        this.sessionParams = sessionParams;

        resultListener = listener;

        audioCache = new ConcurrentLinkedDeque<>();

        status = STATUS_CONNECTING;

        connectionReuse = this.sessionParams.getBoolean("key_connection_resue_enable", false);

        String imei = sessionParams.getString("key_did");
        String vaid = sessionParams.getString("key_vaid");
        String appid = sessionParams.getString("key_appid");
        String token = sessionParams.getString("key_token");
        String openId = sessionParams.getString("key_openid");

        boolean newAuthEnable = this.sessionParams.getBoolean("key_new_authentication_enable", true);
        // Seconds under new auth and milliseconds otherwise; the same string goes into the URL and
        // the auth headers so they agree. For example, 12345678 ms gives "12345" or "12345678".
        String when = String.valueOf(newAuthEnable ? System.currentTimeMillis() / 1000 : System.currentTimeMillis());

        String url = AsrProtocol.buildWsUrl(this.sessionParams, when, newAuthEnable, hostSelector.defaultUrl());

        Req.Builder builder = new Req.Builder()
                .url(url)
                .retryEnable(true)
                .pingInterval(this.sessionParams.getInt("key_ping_interval", 0))
                .cacheEnable(connectionReuse);
        if (newAuthEnable) {
            // The auth headers are computed over the query string of the URL just built, so they
            // must be built after it.
            LinkedHashMap<String, String> headers = AsrProtocol.buildAuthHeaders(this.sessionParams, StringUtils.getUrlQuery(url), when);
            for (String key : headers.keySet()) {
                builder.header(key, headers.get(key));
            }
        }

        // Each identity header is added only when its value is non-empty.
        if (!TextUtils.isEmpty(imei)) {
            builder.header("imei", imei);
        }

        if (!TextUtils.isEmpty(vaid)) {
            builder.header("vaid", vaid);
        }

        if (!TextUtils.isEmpty(appid)) {
            builder.header("appid", appid);
        }

        if (!TextUtils.isEmpty(token)) {
            builder.header("token", token);
        }

        if (!TextUtils.isEmpty(openId)) {
            builder.header("openid", openId);
        }

        // Engine modes 3 and 5, or key_net_monitor_enable, turn on quality detection; the same
        // test passes 2 instead of 1 to createWebSocket.
        int engineMode = this.sessionParams.getInt("key_engine_mode");
        boolean mixerDetect = (engineMode == 3
                || engineMode == 5);

        boolean externalDetect = this.sessionParams.getBoolean("key_net_monitor_enable", false);
        int engineHashCode = sessionParams.getInt("key_engine_hash_code");
        // Replaces the default logger with the one kept for this engine's hash code.
        logger = LoggerManager.getLogger(engineHashCode);

        webSocket = netFactory.createWebSocket(new AsrConnectionPolicy(), hostSelector, handler.getLooper(), mixerDetect || externalDetect ? 2 : 1, engineHashCode);

        if (mixerDetect || externalDetect) {
            logger.d(TAG, "engine mode MIXER register NetQualityListener");
            netMonitor = netFactory.getNetMonitor();
            if (netMonitor != null) {
                netMonitor.register(webSocket);
                netMonitor.setListener(netQualityCallback);
                // The first policy uses the default recognition timeout; startRecognition replaces
                // it with the request's own value.
                netMonitor.setPolicy(
                        new AsrDetectPolicy(DEFAULT_ASR_TIMEOUT, this.sessionParams.getInt("key_connect_time_out", DEFAULT_CONNECT_TIMEOUT)));
            }
        }

        Req req = builder.build();
        SessionTracker.getInstance().track(1000);

        webSocket.connect(req, webSocketCallback);
    }

    /**
     * Does nothing before connect or after release. startParams is kept only while CONNECTING or
     * CONNECTED; in CONNECTING, onSocketOpen later sends the start message using it.
     */
    public synchronized void startRecognition(Bundle startParams) {
        if (status == STATUS_IDLE || status == STATUS_RELEASED) {
            return;
        }
        frameCount = 0;
        webSocket.start();

        if (netMonitor != null) {
            netMonitor.setPolicy(
                new AsrDetectPolicy(startParams.getInt("key_asr_time_out"), sessionParams.getInt("key_connect_time_out", DEFAULT_CONNECT_TIMEOUT)));
            netMonitor.monitorStart();
        }

        if (status == STATUS_CONNECTED || status == STATUS_CONNECTING) {
            this.startParams = startParams;
        }
        // With the socket already open, the start message goes out now and queued audio follows
        // it, so frames are never sent before the start message.
        if (status == STATUS_CONNECTED) {
            boolean result = sendStartProtocol();
            if (result) {
                setStatus(STATUS_STARTED);
                flushAudioCache();
            }
        }
    }

    /**
     * Not synchronized and not checked against status; it sends only when key_hotword_content is
     * present and the built protocol is non-empty, and returns whether it sent.
     */
    public boolean sendHotword(Bundle hotwordParams) {
        if (webSocket != null && hotwordParams != null) {
            if (hotwordParams.containsKey("key_hotword_content")) {
                String startParams = AsrProtocol.buildHotwordProtocol(hotwordParams);
                if (!TextUtils.isEmpty(startParams)) {
                    logger.i(TAG, "sendHotwordProtocol " + startParams);
                    webSocket.send(startParams);
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * CONNECTING closes the socket at once (1002), CONNECTED ends only the session (1001), and
     * STARTED sends just the end marker, leaving the socket open for final results. startParams is
     * cleared last because sendEndProtocol needs it.
     */
    public synchronized void stop() {
        if (status == STATUS_IDLE || status == STATUS_RELEASED) {
            return;
        }

        stopNetMonitor();
        if (status == STATUS_CONNECTING) {
            closeNow();
        }
        if (status == STATUS_CONNECTED) {
            closeSession();
        }
        if (status == STATUS_STARTED) {
            sendEndProtocol();
        }

        setStatus(STATUS_STOPPED);
        startParams = null;
    }

    /**
     * 根据错误码关闭
     * @param code  状态码
     */
    public synchronized void closeWithCode(int code) {
        // Example: with reuse on, code 100 still closes the socket (1002), while any other code
        // ends only the session (1001); with reuse off every code closes the socket.
        if (status == STATUS_IDLE || status == STATUS_RELEASED) {
            return;
        }
        stopNetMonitor();
        logger.i(TAG, "close | " + code);
        if (status == STATUS_STARTED) {
            sendEndProtocol();
        }
        startParams = null;
        if (connectionReuse && code != 100) {
            closeSession();
        } else {
            closeNow();
        }
        setStatus(STATUS_STOPPED);
    }

    /**
     * Moves to CLOSED, which also makes dispatchResult drop any results that arrive later.
     */
    public synchronized void finish() {
        if (status == STATUS_IDLE || status == STATUS_RELEASED) {
            return;
        }
        stopNetMonitor();
        if (status == STATUS_STARTED) {
            sendEndProtocol();
        }
        if (connectionReuse) {
            closeSession();
        } else {
            closeNow();
        }
        audioCache.clear();
        startParams = null;
        setStatus(STATUS_CLOSED);
    }

    /**
     * Ends in RELEASED even when called while IDLE; the socket is always fully closed (1002),
     * whatever connectionReuse says.
     */
    public synchronized void release() {
        if (status != STATUS_IDLE && status != STATUS_RELEASED) {
            stopNetMonitor();
            if (status == STATUS_STARTED) {
                sendEndProtocol();
            }
            closeNow();
            audioCache.clear();
            startParams = null;
        }
        setStatus(STATUS_RELEASED);
    }

    /**
     * CONNECTED tries to send the start message first; without start params the frame is queued.
     * CONNECTING queues, STARTED sends directly, and STOPPED or CLOSED drop the frame.
     */
    public synchronized void sendAudio(byte[] data) {
        if (status == STATUS_IDLE || status == STATUS_RELEASED) {
            return;
        }
        if (status == STATUS_CONNECTED) {
            boolean result = sendStartProtocol();
            if (result) {
                setStatus(STATUS_STARTED);
                flushAudioCache();
                sendAudioFrame(data);
            } else {
                audioCache.add(data);
                logger.i(TAG, "cacheing0 size | " + audioCache.size());
            }
        } else if (status == STATUS_CONNECTING) {
            audioCache.add(data);
            logger.i(TAG, "cacheing1 size | " + audioCache.size());
        } else if (status == STATUS_STARTED) {
            sendAudioFrame(data);
        } else {
            logger.w(TAG, "stopped drop data !!!");
        }
    }

    /**
     * Pings only if a socket was ever created; status is not checked.
     */
    public void keepAlive() {
        if (webSocket != null) {
            webSocket.ping("keepalive");
        }
    }

    /**
     * Runs on the handler's Looper and always returns false.
     */
    public class MessageHandler implements Handler.Callback {
        @Override
        public boolean handleMessage(Message message) {
            switch (message.what) {
                case MSG_OPEN:
                    // Reset before onSocketOpen flushes audio, so the first frame sent on this
                    // connection raises the upload event.
                    resetFirstAudioTime();
                    getResultListener().onOpen(message.arg1);
                    onSocketOpen();
                    break;
                case MSG_TEXT:
                    dispatchResult((String) message.obj);
                    break;
                case MSG_WS_CLOSING:
                    String closingMessage = "server closing code " + message.arg1 + " reason " + stringify(message.obj);
                    getLogger().w(TAG, closingMessage);
                    // A server-initiated closing is handled as an error unless the session is
                    // already stopped or closed.
                    handleError(SpeechError.ERROR_NETWORK_WS_ON_CLOSING, closingMessage);
                    break;
                case MSG_WS_CLOSED:
                    getLogger().w(TAG, "closed code " + message.arg1 + " reason " + stringify(message.obj));
                    getResultListener().onClosed(message.arg1);
                    break;
                case MSG_WS_FAILURE:
                    handleError(message.arg1, (String) message.obj);
                    break;
                case MSG_LOW_QUALITY:
                    getResultListener().onLowQuality(message.arg1);
                    break;
                case MSG_EVENT:
                    getResultListener().onEvent(message.arg1, null);
                    break;
                case MSG_NET_INFO:
                    getResultListener().onEvent(message.what, (Bundle) message.obj);
                    break;
                default:
                    break;
            }
            return false;
        }
    }

    public class NetQualityCallback implements NetQualityListener {

        @Override
        public void low(int Score) {
            // Reposts the score as arg1 so the listener is called on the handler thread.
            AsrWsService.this.getHandler().obtainMessage(MSG_LOW_QUALITY, Score, 0).sendToTarget();
        }

        @Override
        public void netInfo(Bundle msg) {
            AsrWsService.this.getHandler().obtainMessage(MSG_NET_INFO, msg).sendToTarget();
        }
    }

    public class WebSocketCallback implements WebSocketListener {
        @Override
        public void onOpen(int code) {
            AsrWsService.this.getLogger().d(TAG, "onOpen(" + code + ")");
            AsrWsService.this.getHandler().obtainMessage(MSG_WS_OPEN, code, 0).sendToTarget();
        }

        @Override
        public void onMessage(String text) {
            AsrWsService.this.getHandler().obtainMessage(MSG_WS_MESSAGE, text).sendToTarget();
        }

        /**
         * Binary frames from the server are ignored; results arrive only as text.
         */
        @Override
        public void onMessage(byte[] bytes) {
            //Do nothing
        }

        @Override
        public void onClosing(int code, String msg) {
            AsrWsService.this.getHandler().obtainMessage(MSG_WS_CLOSING, code, 0, msg).sendToTarget();
        }

        @Override
        public void onClosed(int code, String msg) {
            AsrWsService.this.getHandler().obtainMessage(MSG_WS_CLOSED, code, 0, msg).sendToTarget();
        }

        @Override
        public void onFailure(Throwable t, int code, String msg) {
            int errorCode = NetworkError.getProfessionalNetworkCodeByThrowable(t);

            // The status is read under the instance lock. A failure after stop is reported as a
            // close, so the listener gets onClosed; otherwise it goes to handleError as a failure.
            synchronized (AsrWsService.this) {
                if (AsrWsService.this.readStatus() == STATUS_STOPPED) {
                    AsrWsService.this.getLogger().w(TAG, "[" + errorCode + "] onFailure code " + code + " msg " + stringify(TextUtils.isEmpty(msg) ? t : msg));
                    AsrWsService.this.getHandler().obtainMessage(MSG_WS_CLOSED, errorCode, 0, resolveErrorMessage(msg, t)).sendToTarget();
                } else {
                    AsrWsService.this.getLogger().e(TAG, "[" + errorCode + "] onFailure code " + code + " msg " + stringify(TextUtils.isEmpty(msg) ? t : msg));
                    AsrWsService.this.getHandler().obtainMessage(MSG_WS_FAILURE, errorCode, 0, resolveErrorMessage(msg, t)).sendToTarget();
                }
            }
        }
    }

    /**
     * Logs only real changes; setting the current value again is silent.
     */
    private synchronized void setStatus(int status) {
        if (this.status != status) {
            logger.d(TAG, "setStatus from " + this.status + " to " + status);
            this.status = status;
        }
    }

    /**
     * Reads status without the lock; results are dropped only once finish has moved to CLOSED.
     */
    public void dispatchResult(String data) {
        if (status != STATUS_CLOSED) {
            resultListener.onResult(data);
        }
    }

    /**
     * Returns false without start params or a socket; callers then keep audio queued and stay out
     * of STARTED.
     */
    private boolean sendStartProtocol() {
        if (webSocket == null || startParams == null) {
            return false;
        }
        logger.i(TAG, "sendStartProtocol ");
        webSocket.send(AsrProtocol.buildStartParams(this.startParams));
        return true;
    }

    private void sendEndProtocol() {
        if (webSocket == null || startParams == null) {
            return;
        }
        logger.i(TAG, "sendEndProtocol send to cloud frame count=" + frameCount);
        // The end of audio is marked by this fixed text sent as a binary frame.
        webSocket.send("--end--".getBytes());
    }

    /**
     * The upload event fires at most once per open, because resetFirstAudioTime clears the
     * timestamp only in MSG_OPEN.
     */
    private void sendAudioFrame(byte[] data) {
        if (webSocket != null) {
            frameCount++;
            webSocket.send(data);
        }

        // 上行首包信息
        if (firstAudioSentTime == 0) {
            firstAudioSentTime = System.currentTimeMillis();
            getHandler().obtainMessage(MSG_EVENT, EVENT_AUDIO_UPLOAD, 0).sendToTarget();
        }
    }

    /**
     * Code 1001 ends the session while the socket can be kept for reuse; closeNow uses 1002 to
     * close it fully.
     */
    private void closeSession() {
        if (webSocket != null) {
            logger.i(TAG, "falseClose ");
            webSocket.close(1001, "session end");
        }
    }

    private void closeNow() {
        if (webSocket != null) {
            logger.i(TAG, "trueClose ");
            webSocket.close(1002, "close");
        }
    }

    private void stopNetMonitor() {
        if (netMonitor != null) {
            // Unregisters the socket before stopping, so no quality callbacks follow the end of a
            // session.
            netMonitor.unregister(webSocket);
            netMonitor.monitorStop();
        }
    }

    private boolean isInProgress() {
        return (status == STATUS_CONNECTED || status == STATUS_CONNECTING || status == STATUS_STARTED);
    }

    /**
     * Drains the queue oldest first; each queued chunk passes through sendAudioFrame, so it is
     * counted and can raise the first-upload event.
     */
    private void flushAudioCache() {
        if (!audioCache.isEmpty()) {
            logger.i(TAG, "缓存音频队列大小 size=" + audioCache.size());
            byte[] poll = null;
            while ((poll = audioCache.poll()) != null) {
                logger.i(TAG, "送缓存队列数据 data=" + poll);
                sendAudioFrame(poll);
            }
        }
    }

    private ILog getLogger() {
        return logger;
    }

    private AsrResultListener getResultListener() {
        return resultListener;
    }

    private Handler getHandler() {
        return handler;
    }

    private int readStatus() {
        return status;
    }

    /**
     * Stopped or closed sessions report only onClosed. Otherwise the monitor stops, onError is
     * sent, and release moves the service to RELEASED.
     */
    public void handleError(int code, String data) {
        if (status == STATUS_STOPPED || status == STATUS_CLOSED) {
            resultListener.onClosed(code);
        }else {
            stopNetMonitor();
            resultListener.onError(code, data);
            release();
        }
    }

    /**
     * Returns null for empty input, text that is not JSON, or JSON without a string "message"
     * field, since getString throws when the key is missing.
     */
    private String parseErrorMessage(String msg) {
        String message = null;
        if (!TextUtils.isEmpty(msg)) {
            try {
                JSONObject jsonObject = new JSONObject(msg);
                message = jsonObject.getString("message");
            } catch (JSONException ignore) {
                // Ignore
            }
        }
        return message;
    }

    /**
     * Returns "" for a null throwable, but passes getMessage through, which may itself be null.
     */
    private String throwableMessage(Throwable t) {
        return t == null ? "" : t.getMessage();
    }

    /**
     * Example: {"message":"busy"} gives "busy", while plain text or JSON without "message" falls
     * back to the throwable's message.
     */
    public String resolveErrorMessage(String errorMessage, Throwable t) {
        String message = parseErrorMessage(errorMessage);
        return TextUtils.isEmpty(message) ? throwableMessage(t) : message;
    }

    public String stringify(Object o) {
        return o == null ? "null" : o.toString();
    }

    private void resetFirstAudioTime() {
        firstAudioSentTime = 0;
    }

    /**
     * CONNECTING becomes CONNECTED, then STARTED if start params already exist. A session stopped
     * or finished before the open sends its start message, and for STOPPED any queued audio too,
     * followed by the end marker, but only while start params are still set.
     */
    public synchronized void onSocketOpen() {
        getLogger().i(TAG, "ASR WS doOpen | " + status);

        if (status == STATUS_CONNECTING) {
            setStatus(STATUS_CONNECTED);
            boolean result = sendStartProtocol();
            if (result) {
                setStatus(STATUS_STARTED);
                flushAudioCache();
            }
        }

        if (status == STATUS_STOPPED) {
            if (sendStartProtocol()) {
                flushAudioCache();
                sendEndProtocol();
            }
        }

        if (status == STATUS_CLOSED) {
            if (sendStartProtocol()) {
                sendEndProtocol();
            }
        }
    }
}

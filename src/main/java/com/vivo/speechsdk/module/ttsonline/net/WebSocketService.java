/*
 * Runs one online text-to-speech session over a WebSocket: it builds an authenticated connection
 * request from an init bundle, sends the start protocol with the text once the socket is open, and
 * on stop sends an end control message and closes the socket. Socket and network-quality callbacks
 * can arrive on any thread, so they are posted as messages to a Handler on the supplied looper;
 * there they update the status and are passed on to the SocketListener. The status moves through
 * handshake, open, transmit, stop and destroy, and most public methods are synchronized and check
 * it first. Call init before start; if the Net factory module is missing, init returns early and
 * the status stays not-yet-connected, so start, stop and destroy do nothing.
 */
package com.vivo.speechsdk.module.ttsonline.net;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;

import com.vivo.speechsdk.api.SpeechError;
import com.vivo.speechsdk.common.module.ModuleManager;
import com.vivo.speechsdk.common.utils.DeviceUtils;
import com.vivo.speechsdk.common.utils.LogUtil;
import com.vivo.speechsdk.common.utils.StringUtils;
import com.vivo.speechsdk.module.api.net.IDnsFinder;
import com.vivo.speechsdk.module.api.net.IHostSelector;
import com.vivo.speechsdk.module.api.net.INetFactory;
import com.vivo.speechsdk.module.api.net.INetMonitor;
import com.vivo.speechsdk.module.api.net.IWebSocket;
import com.vivo.speechsdk.module.api.net.NetQualityListener;
import com.vivo.speechsdk.module.api.net.NetworkError;
import com.vivo.speechsdk.module.api.net.Req;
import com.vivo.speechsdk.module.api.net.WebSocketListener;
import com.vivo.speechsdk.module.ttsonline.SocketListener;

import java.util.LinkedHashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class WebSocketService {

    private final static String TAG = "TtsWsService";

    /**
     * Session status values kept in mStatus; their meaning comes only from the status checks in
     * start, stop, onOpen, onMessage and destroy.
     */
    public static final int STATUS_NOT_YET_CONNECTED = 0;
    public static final int STATUS_HAND_SHAKE = 1;
    public static final int STATUS_OPEN = 2;
    public static final int STATUS_TRANSMIT = 3;
    public static final int STATUS_STOP = 4;
    public static final int STATUS_DESTORY = 5;

    /**
     * Handler message codes for socket events posted to the looper thread; EVENT_NET_INFO is
     * public, and its value (107) reaches SocketListener.onEvent unchanged.
     */
    private static final int EVENT_OPEN = 100;
    private static final int EVENT_MSG = 101;
    private static final int EVENT_CLOSING = 102;
    private static final int EVENT_CLOSED = 103;
    private static final int EVENT_ERROR = 104;
    private static final int EVENT_LOW_QUALITY = 105;
    private static final int EVENT = 106;
    public static final int EVENT_NET_INFO = EVENT + 1;

    /**
     * Values in milliseconds: the TTS timeout is the monitor policy used until start replaces it,
     * and the connect timeout is the fallback when key_connect_time_out is absent.
     */
    public final static int MONITOR_DEF_TTS_TIMEOUT = 5 * 1000;
    public final static int MONITOR_DEF_CONN_TIMEOUT = 2 * 1000;
    public final static int DEF_CONNECT_TIMEOUT = 5 * 1000;

    /**
     * Stop reasons: TRUE_CLOSE forces close code 1002 even when reuse is enabled, FALSE_CLOSE2
     * skips the end protocol while transmitting, and any other value sends it and may close with
     * 1001.
     */
    public static final int TRUE_CLOSE = 100;
    public static final int FALSE_CLOSE = 101;
    public static final int FALSE_CLOSE2 = 102;

    /**
     * mStartBundle holds the start parameters; start sets it only in handshake or open status, and
     * stop and destroy clear it, so without it the start and end protocols are never sent.
     */
    private Bundle mInitBundle, mStartBundle;
    /**
     * Volatile because isInit and onMessage read it without the lock.
     */
    private volatile int mStatus = STATUS_NOT_YET_CONNECTED;

    /**
     * Read from key_connection_resue_enable; when true, stop closes with 1001 instead of 1002
     * unless the reason is TRUE_CLOSE.
     */
    private boolean mCacheEnable = false;

    private SocketListener mListener;
    private IHostSelector mHostSelector;
    private final INetFactory mNetFactory;
    private IWebSocket mSocket;
    private INetMonitor mNetMonitor;
    private final Handler mHandler;

    /**
     * Runs on the looper thread; returning false also lets the Handler's own handleMessage run,
     * which does nothing for a plain Handler.
     */
    private Handler.Callback mCallback = new Handler.Callback() {

        @Override
        public boolean handleMessage(Message msg) {
            switch (msg.what) {
                case EVENT_OPEN:
                    int code = msg.arg1;
                    LogUtil.i(TAG, "onOpen | " + code);
                    // The internal onOpen runs first, so the start protocol is already sent and
                    // the status is transmit before the listener hears of the open.
                    onOpen();
                    mListener.onOpen(code);
                    break;
                case EVENT_MSG:
                    onMessage((String) msg.obj);
                    break;
                case EVENT_CLOSED:
                    LogUtil.w(TAG, "closed code " + msg.arg1 + " reason " + toLog(msg.obj));
                    mListener.onClosed(msg.arg1);
                    break;
                case EVENT_CLOSING:
                    // A closing frame after our own stop or destroy is expected, because both
                    // close the socket themselves. In any other status it counts as an unexpected
                    // server close: it is reported as 15103 and the service is destroyed.
                    synchronized (WebSocketService.this) {
                        if (mStatus != STATUS_STOP && mStatus != STATUS_DESTORY) {
                            String closeReason = "server closing code " + msg.arg1 + " reason " + toLog(msg.obj);
                            LogUtil.w(TAG, closeReason);
                            onError(SpeechError.ERROR_NETWORK_WS_ON_CLOSING, closeReason);
                        }
                    }
                    break;
                // arg1 holds the network code that onFailure derived from the throwable; onError
                // reports it and then destroys the session.
                case EVENT_ERROR:
                    onError(msg.arg1, (String) msg.obj);
                    break;
                case EVENT_LOW_QUALITY:
                    mListener.onLowQuality(msg.arg1);
                    break;
                case EVENT_NET_INFO:
                    mListener.onEvent(msg.what, (Bundle) msg.obj);
                    break;
            }
            return false;
        }
    };

    private NetQualityListener mQualityListener = new NetQualityListener() {

        @Override
        public void low(int socketCode) {
            mHandler.obtainMessage(EVENT_LOW_QUALITY, socketCode, 0).sendToTarget();
        }

        @Override
        public void netInfo(Bundle bundle) {
            mHandler.obtainMessage(EVENT_NET_INFO, bundle).sendToTarget();
        }
    };

    /**
     * Each callback only posts to mHandler, so all state changes happen on the looper thread;
     * binary frames are ignored.
     */
    private WebSocketListener mSocketListener = new WebSocketListener() {

        @Override
        public void onOpen(int code) {
            mHandler.obtainMessage(EVENT_OPEN, code, 0).sendToTarget();
        }

        @Override
        public void onMessage(byte[] bytes) {
            // nothing
        }

        @Override
        public void onMessage(String text) {
            mHandler.obtainMessage(EVENT_MSG, text).sendToTarget();
        }

        @Override
        public void onClosing(int code, String reason) {
            mHandler.obtainMessage(EVENT_CLOSING, code, 0, reason).sendToTarget();
        }

        @Override
        public void onClosed(int code, String reason) {
            mHandler.obtainMessage(EVENT_CLOSED, code, 0, reason).sendToTarget();
        }

        @Override
        public void onFailure(Throwable throwable, int code, String response) {
            // The code comes from the throwable type, not from the response code; the message text
            // prefers the server's JSON error field over the throwable message.
            int professionalNetworkCode = NetworkError.getProfessionalNetworkCodeByThrowable(throwable);
            LogUtil.e(TAG, "[" + professionalNetworkCode + "] onFailure code " + code + " msg " + toLog(response), throwable);
            mHandler.obtainMessage(EVENT_ERROR, professionalNetworkCode, 0, getErrorString(response, throwable)).sendToTarget();
        }
    };

    /**
     * An oversea device gets the oversea selector whatever the auth flag is; otherwise
     * key_new_authentication_enable, which defaults to true, picks the new or old auth selector,
     * and a DNS lookup of its default host is started at once. Without a Net factory,
     * mHostSelector stays null.
     */
    public WebSocketService(Bundle bundle, Looper looper) {
        mHandler = new Handler(looper, mCallback);

        boolean isNewAuthentication = bundle.getBoolean("key_new_authentication_enable", true);
        mNetFactory = (INetFactory) ModuleManager.getInstance().getFactory("Net");
        if (null != mNetFactory) {
            IDnsFinder dnsFinder = mNetFactory.getDnsFinder();
            mHostSelector = DeviceUtils.isOversea() ? new OverSeaHostSelector()
                    : isNewAuthentication ? new NewAuthHostSelector()
                    : new OldAuthHostSelector();
            dnsFinder.find(mHostSelector.defaultHost());
        }
    }

    /**
     * Returns null for an empty or non-JSON body; if neither key is present it returns the empty
     * string that optString gives, e.g. {"error_msg":"bad token"} gives "bad token".
     */
    private String getDetailMessage(String body) {
        String result = null;
        if (!TextUtils.isEmpty(body)) {
            try {
                JSONObject obj = new JSONObject(body);
                // 新鉴权
                result = obj.optString("message");
                if (TextUtils.isEmpty(result)) {
                    // 老鉴权
                    result = obj.optString("error_msg");
                }
            } catch (JSONException e) {
            }
        }
        return result;
    }

    private String getThrowableString(Throwable throwable) {
        // getMessage itself may return null, so callers can still get null here.
        return null == throwable ? "" : throwable.getMessage();
    }

    /**
     * Closes with code 1002, used for handshake aborts, destroy and non-reused stops.
     */
    private void trueClose() {
        if (null != mSocket) {
            LogUtil.d(TAG, "trueClose ");
            mSocket.close(1002, "close");
        }
    }

    /**
     * Closes with code 1001, used when the session ends and connection reuse applies.
     */
    private void falseClose() {
        if (null != mSocket) {
            LogUtil.d(TAG, "falseClose ");
            mSocket.close(1001, "session end"); // 给服务端发送session结束标识符
        }
    }

    private void sendData(String data) {
        if (null != mSocket) {
            mSocket.send(data);
        }
    }

    /**
     * Needs a start bundle, so the stop control frame is only sent for a session that had start
     * parameters.
     */
    private void sendEndProtocol() {
        if (null != mSocket && null != mStartBundle) {
            LogUtil.d(TAG, "sendEndProtocol ");
            sendData("{\"ctl\":{\"stop\":1}}");
        }
    }

    /**
     * Returns true only when both the socket and the start bundle exist; callers use the result to
     * decide whether to move to transmit.
     */
    private boolean sendStartProtocol() {
        if (null != mSocket && null != mStartBundle) {
            LogUtil.d(TAG, "sendStartProtocol");
            String text = mStartBundle.getString("key_text");
            sendData(Protocol.getStartTtsParams(mStartBundle, text));
            return true;
        }
        return false;
    }

    /**
     * Logs and writes only on a real change of status.
     */
    private synchronized void setStatus(int status) {
        if (mStatus != status) {
            LogUtil.d(TAG, "setStatus from " + mStatus + " to " + status);
            mStatus = status;
        }
    }

    /**
     * The status is set to handshake before connecting, so a start call made during the handshake
     * stores its bundle for onOpen to send.
     */
    public synchronized void init(Bundle bundle, SocketListener listener) {
        if (null == mNetFactory) {
            return;
        }
        mInitBundle = bundle;

        mListener = listener;
        mStatus = STATUS_HAND_SHAKE;

        boolean isNewAuthentication = mInitBundle.getBoolean("key_new_authentication_enable", true);
        boolean isNetMonitorEnable = mInitBundle.getBoolean("key_net_monitor_enable", false);
        // Passes 2 as the mode when net monitoring is on and 1 otherwise, together with the engine
        // hash code from the bundle.
        mSocket = mNetFactory.createWebSocket(new ConnectionPolicy(),
                mHostSelector,
                mHandler.getLooper(),
                isNetMonitorEnable ? 2 : 1,
                bundle.getInt("key_engine_hash_code"));
        mCacheEnable = mInitBundle.getBoolean("key_connection_resue_enable", false);

        String imei = mInitBundle.getString("key_did");
        String vaid = mInitBundle.getString("key_vaid");
        String appid = mInitBundle.getString("key_appid");
        String token = mInitBundle.getString("key_token");
        String openid = mInitBundle.getString("key_openid");

        // New auth sends seconds and old auth sends milliseconds, e.g. 12345678 ms becomes 12345.
        long timestampS = System.currentTimeMillis();
        if (isNewAuthentication) {
            timestampS /= 1000;
        }

        String url = Protocol.url(mInitBundle, mHostSelector.defaultUrl(), String.valueOf(timestampS), isNewAuthentication, false);
        // The query of the built URL is signed by the auth headers together with the same
        // timestamp string used in the URL.
        String query = StringUtils.getUrlQuery(url);

        Req.Builder builder = new Req.Builder().url(url)
                .retryEnable(true)
                .preload(mInitBundle.getBoolean("key_preload_enable", false))
                .pingInterval(mInitBundle.getInt("key_ping_interval", 0))
                .cacheEnable(mCacheEnable);
        if (isNewAuthentication) {
            LinkedHashMap<String, String> headers = Protocol.generateAuthHeaders(mInitBundle, "/tts", query, String.valueOf(timestampS));
            for (String key : headers.keySet()) {
                builder.header(key, headers.get(key));
            }
        }
        // Identity headers are added only when non-empty, after any auth headers.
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

        if (!TextUtils.isEmpty(openid)) {
            builder.header("openid", openid);
        }

        if (isNetMonitorEnable) {
            LogUtil.d(TAG, "engine mode Monitor register NetQualityListener");
            mNetMonitor = mNetFactory.getNetMonitor();
            if (null != mNetMonitor) {
                mNetMonitor.register(mSocket);
                mNetMonitor.setListener(mQualityListener);
                // This first policy uses the default TTS timeout; start replaces it with the
                // session's key_tts_time_out.
                mNetMonitor.setPolicy(new TtsDetectPolicy(MONITOR_DEF_TTS_TIMEOUT, mInitBundle.getInt("key_connect_time_out", MONITOR_DEF_CONN_TIMEOUT)));
            }
        }

        // Connect comes last so the socket, headers and monitor are fully set up before any
        // callback is posted.
        mSocket.connect(builder.build(), mSocketListener);
    }

    /**
     * socket.start and the monitor run in every status except not-yet-connected; in open status
     * the start protocol goes out at once, while in handshake onOpen sends it later.
     * key_tts_time_out is 0 when absent.
     */
    public synchronized void start(Bundle bundle) {
        if (mStatus == STATUS_NOT_YET_CONNECTED) {
            return;
        }
        mSocket.start();
        if (null != mNetMonitor) {
            mNetMonitor.setPolicy(new TtsDetectPolicy(bundle.getInt("key_tts_time_out"), mInitBundle.getInt("key_connect_time_out", MONITOR_DEF_CONN_TIMEOUT)));
            mNetMonitor.monitorStart();
        }

        if (mStatus == STATUS_OPEN || mStatus == STATUS_HAND_SHAKE) {
            mStartBundle = bundle;
        }

        if (mStatus == STATUS_OPEN && sendStartProtocol()) {
            setStatus(STATUS_TRANSMIT);
        }
    }

    /**
     * During the handshake the socket is closed with 1002 and while open with 1001; in transmit
     * the end frame is sent unless the reason is FALSE_CLOSE2. A second close then follows the
     * reuse rule, e.g. reuse on, transmit, FALSE_CLOSE sends {"ctl":{"stop":1}} and then closes
     * with 1001.
     */
    public synchronized void stop(int stopReason) {
        if (mStatus == STATUS_NOT_YET_CONNECTED || mStatus == STATUS_STOP) {
            return;
        }

        if (mStatus == STATUS_HAND_SHAKE) {
            trueClose();
        }

        if (mStatus == STATUS_OPEN) {
            falseClose();
        }

        if (mStatus == STATUS_TRANSMIT) {
            if (stopReason != FALSE_CLOSE2) {
                sendEndProtocol();
            }
        }

        setStatus(STATUS_STOP);
        if (mCacheEnable && stopReason != TRUE_CLOSE) {
            falseClose();
        } else {
            trueClose();
        }

        mStartBundle = null;
    }

    /**
     * In stop status the start and end frames go out back to back only if a start bundle is
     * present.
     */
    public synchronized void onOpen() {
        if (mStatus == STATUS_HAND_SHAKE) {
            setStatus(STATUS_OPEN);
            if (sendStartProtocol()) {
                setStatus(STATUS_TRANSMIT);
            }
        }

        if (mStatus == STATUS_STOP) {
            if (sendStartProtocol()) {
                sendEndProtocol();
            }
        }
    }

    /**
     * Results that arrive after stop are dropped; this method is not synchronized and relies on
     * the volatile status.
     */
    public void onMessage(String text) {
        if (mStatus != STATUS_STOP) {
            mListener.onResult(text);
        }
    }

    /**
     * The listener hears of the error before destroy closes with 1002 and drops the queued handler
     * messages, so later queued events are lost.
     */
    public void onError(int code, String msg) {
        mListener.onError(code, msg);
        destroy();
    }

    /**
     * True for handshake, open and transmit; read without the lock.
     */
    public boolean isInit() {
        return mStatus == STATUS_OPEN || mStatus == STATUS_HAND_SHAKE || mStatus == STATUS_TRANSMIT;
    }

    public synchronized int getStatus() {
        return mStatus;
    }

    public synchronized boolean isDestory() {
        return mStatus == STATUS_DESTORY;
    }

    /**
     * removeCallbacksAndMessages(null) drops every queued socket event, so no callback reaches the
     * listener after destroy; this does nothing before init.
     */
    public synchronized void destroy() {
        if (mStatus == STATUS_NOT_YET_CONNECTED) {
            return;
        }
        trueClose();

        mStartBundle = null;
        mHandler.removeCallbacksAndMessages(null);
        setStatus(STATUS_DESTORY);
    }

    /**
     * Server text wins, e.g. a non-JSON body falls back to the throwable message.
     */
    public String getErrorString(String response, Throwable throwable) {
        String result = getDetailMessage(response);
        if (TextUtils.isEmpty(result)) {
            result = getThrowableString(throwable);
        }
        return result;
    }

    public String toLog(Object object) {
        if (null == object) {
            return "null";
        }
        return object.toString();
    }

}

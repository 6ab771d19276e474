/*
 * Manages the connect-and-retry cycle of a WebSocket connection whose transport comes from a
 * subclass through doConnect and connectTimeout. connect stores the request and listener, may swap
 * the host for one picked by HostManager, and starts doConnect. The subclass then reports back
 * through onConnectFailed or onConnectSuccess. Failures during the handshake either retry the same
 * host after a pause or move between the selector's default and backup hosts, within a retry cap
 * and the connect timeout measured from the first connect. The state field holds single-bit flags
 * shared with subclasses, and at most one tracker record is uploaded per instance.
 */
package com.vivo.speechsdk.module.net.websocket;

import android.os.SystemClock;
import android.text.TextUtils;

import com.vivo.speechsdk.tools.SdkToolClient;
import com.vivo.speechsdk.common.module.ModuleManager;
import com.vivo.speechsdk.module.api.net.IHostSelector;
import com.vivo.speechsdk.module.api.net.NetworkError;
import com.vivo.speechsdk.module.api.net.WebSocketListener;
import com.vivo.speechsdk.module.api.tracker.IDataTracker;
import com.vivo.speechsdk.module.net.utils.HostManager;
import com.vivo.speechsdk.module.net.utils.NetworkState;

import java.io.IOException;
import java.util.HashMap;

import okhttp3.HttpUrl;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

public abstract class BaseWebSocketConnection {

    public BaseWebSocketConnection(boolean reconnectEnabled, IHostSelector hostSelector) {
        // The tracking switch is read once here, so later changes to the speech context do not
        // affect this instance.
        trackingDisabled = ModuleManager.getInstance().getSpeechContext().isTrackDisabled();
        this.reconnectEnabled = reconnectEnabled;
        this.hostSelector = hostSelector;
    }

    /**
     * Uploads at most one record per instance: isFailureReported is set after any upload, success
     * or failure, and is not cleared anywhere in this class. isFinal is 1 from the failure path
     * and 0 from the success path. For a final record the host comes from previousRequest, which
     * is the request in place before the first host switch since the last connect, when one
     * exists.
     */
    private synchronized void uploadTrackerData(int errorCode, int isFinal, long timeLength) {
        if (tracker == null) {
            return;
        }
        if (trackingDisabled) {
            return;
        }
        if (isFailureReported) {
            return;
        }
        HashMap<String,String> trackerData = new HashMap<>();
        trackerData.put("retry",String.valueOf(retryCount));
        String host ;
        if (isFinal != 0) {
            if (previousRequest != null) {
                host  = String.valueOf(classifyHost(previousRequest.url().host()));
            } else {
                host  = String.valueOf(classifyHost(currentRequest.url().host()));
            }
        } else {
            host  = String.valueOf(classifyHost(currentRequest.url().host()));
        }
        trackerData.put("host",host);
        trackerData.put("net", String.valueOf(NetworkState.getNetworkClass(ModuleManager.getInstance().getSpeechContext().getContext())));
        trackerData.put("dur",String.valueOf(timeLength));
        trackerData.put("errcode", String.valueOf(errorCode));
        trackerData.put("final",String.valueOf(isFinal));
        tracker.upload(9, trackerData);
        isFailureReported = true;
    }

    /**
     * Returns false only when host exactly equals the selector's default or backup host. Empty
     * hosts and a missing selector count as custom, which keeps them out of host caching and host
     * switching.
     */
    private boolean isCustomHost(String host) {
        if (TextUtils.isEmpty(host)) {
            return true;
        }
        if (hostSelector == null) {
            return true;
        }
        if (host.equals(hostSelector.defaultHost()) || host.equals(hostSelector.backupHost())) {
            return false;
        }
        return true;
    }

    /**
     * Runs after onConnectFailed has already raised retryCount and checked hostSelector. While
     * resetCount is below MAX_RESET_RETRIES, the same host is retried after RETRY_DELAY_MS, unless
     * the error is a connection reset on the default host. Otherwise the host is switched and the
     * count restarts. Example: two timeouts on the default host retry it twice with 500 ms pauses,
     * and the third failure moves to the backup host. A first "Connection reset" on the default
     * host switches at once. The sleep blocks the calling thread.
     */
    private void switchHostOnFailure(String errorMessage) {
        Request request = this.request();
        String requestURL = request.url().host();
        if (this.resetCount < MAX_RESET_RETRIES && (errorMessage == null || !errorMessage.contains("Connection reset") || !requestURL.contains(hostSelector.defaultHost()))) {
            ++this.resetCount;
            this.sleepQuietly(RETRY_DELAY_MS);
        } else {
            this.resetCount = 0;
            // Only the first switch fills previousRequest, so later switches do not overwrite it,
            // and the final tracker record reports the original host.
            if (this.previousRequest == null) {
                this.previousRequest = this.currentRequest;
            }
            this.currentRequest = this.switchToAlternateHost(this.hostSelector);
        }
        reconnect();
    }

    /**
     * The STATE_ values are single-bit flags, so several can be tested at once with checkState.
     * NOT_YET_CONNECTED is 0 and therefore never matches checkState.
     */
    public static final int STATE_NOT_YET_CONNECTED = 0;
    private static final int RETRY_DELAY_MS = 500;
    /**
     * Caps retryCount across every failure of this instance, because retryCount is not reset
     * anywhere in this class.
     */
    private static final int MAX_RETRIES = 4;
    private static final int MAX_RESET_RETRIES = 2;
    private int retryCount = 0;
    private int resetCount = 0;
    private boolean reconnectEnabled;
    private IHostSelector hostSelector;
    private Request currentRequest;
    private Request previousRequest;
    private WebSocketListener listener;
    private long connectStartTime;
    /**
     * Looked up once when the instance is created. If ModuleManager returns no Tracker service
     * this stays null, and uploadTrackerData returns without uploading.
     */
    private IDataTracker tracker = (IDataTracker) ModuleManager.getInstance().getService("Tracker", null);
    private Throwable connectError;
    private boolean isFailureReported = false;
    protected boolean trackingDisabled = false;
    public static final int STATE_HAND_SHAKE = 1;
    public static final int STATE_OPEN = 1 << 1;
    public static final int STATE_ACTIVE = 1 << 3;
    public static final int STATE_IDLE = 1 << 2;
    public static final int STATE_CLOSING = 1 << 5;
    public static final int STATE_CLOSED = 1 << 6;
    public static final int STATE_ERROR = 1 << 4;

    /**
     * Volatile so that checkState and isHealthy see the latest value without taking the lock that
     * setState and getState use.
     */
    protected volatile int state = STATE_NOT_YET_CONNECTED;

    /**
     * True if any bit of the given mask is set. For example, checkState(STATE_OPEN | STATE_ACTIVE)
     * is true in either of those states.
     */
    public boolean checkState(int state) {
        return (this.state & state) != 0;
    }

    public abstract void doConnect(Request request2, WebSocketListener webSocketListener);

    public abstract long connectTimeout();

    /**
     * connectStartTime is set only on the first call and is not reset here, so the timeout check
     * in onConnectFailed covers the first attempt plus all retries. previousRequest is cleared so
     * that a new connect starts with no recorded host switch.
     */
    public void connect(Request request, WebSocketListener websocketListener) {
        if (connectStartTime == 0) {
            connectStartTime = SystemClock.elapsedRealtime();
        }
        previousRequest = null;

        String host = request.url().host();

        // Only the selector's own hosts are replaced by the cached pick. An empty pick keeps the
        // requested host.
        if (NetworkState.isHostCacheEnabled() && !isCustomHost(host)) {
            host = HostManager.getInstance().pickHost(hostSelector);
            if (!TextUtils.isEmpty(host)) {
                request = withHost(request, host);
            }
        }

        this.currentRequest = request;
        this.listener = websocketListener;
        SdkToolClient.getInstance().sendEvent(10000, currentRequest.url().toString());
        doConnect(this.currentRequest, this.listener);
    }

    public boolean isHealthy() {
        // Uses exact comparisons, so state 0, before any connection, also counts as healthy.
        return this.state != STATE_ERROR && this.state != STATE_CLOSED && this.state != STATE_CLOSING;
    }

    /**
     * Returns CONNECT_FAILED_RECONNECT once a new attempt has already been started, and
     * CONNECT_FAILED_DEFAULT when the failure is final. A retry needs reconnecting enabled, time
     * left before connectTimeout counted from the first connect, the handshake bit in state, and
     * fewer than MAX_RETRIES retries. With four retries already made, the fifth failure is final.
     */
    public int onConnectFailed(Throwable t) {
        long elapsedTime = SystemClock.elapsedRealtime() - this.connectStartTime;

        Request request = this.request();
        String host = request.url().host();
        this.connectError = t;
        if (this.reconnectEnabled
                && elapsedTime < this.connectTimeout()
                && checkState(STATE_HAND_SHAKE)
                && this.retryCount < MAX_RETRIES) {
            // Without a selector there is no retry, and no tracker record is sent either.
            if (this.hostSelector == null) {
                return CONNECT_FAILED_DEFAULT;
            }
            ++this.retryCount;
            // A custom host cannot be swapped, so it is retried after a fixed pause. Selector
            // hosts go through the reset and switch logic instead.
            if (isCustomHost(host)) {
                sleepQuietly(RETRY_DELAY_MS);
                reconnect();
            } else {
                switchHostOnFailure(t.getMessage());
            }
            return CONNECT_FAILED_RECONNECT;
        } else {
            // A final handshake failure is reported once, with isFinal 1 and duration 0, using the
            // error code derived from the last failure.
            if (this.reconnectEnabled && checkState(STATE_HAND_SHAKE) && !this.isFailureReported) {
                this.uploadTrackerData(NetworkError.getProfessionalNetworkCodeByThrowable(connectError), 1, 0L);
            }
            return CONNECT_FAILED_DEFAULT;
        }
    }

    public static final int CONNECT_FAILED_DEFAULT = 0;
    public static final int CONNECT_FAILED_RECONNECT = 1;

    /**
     * Records the connected host in HostManager only if it is one of the selector's hosts. It then
     * uploads a success record whose duration runs from the first connect, so the duration
     * includes retries and sleeps.
     */
    public void onConnectSuccess() {
        String defaultHost = currentRequest.url().host();
        if (!isCustomHost(defaultHost)) {
            HostManager.getInstance().addDefaultHost(currentRequest.url().host());
        }
        if (this.reconnectEnabled) {
            this.uploadTrackerData(NetworkError.getProfessionalNetworkCodeByThrowable(connectError), 0, SystemClock.elapsedRealtime() - this.connectStartTime);
        }

    }

    public Request request() {
        return this.currentRequest;
    }

    /**
     * Restores the interrupt flag so that callers can still see the interruption; the wait is just
     * cut short.
     */
    private void sleepQuietly(int time) {
        try {
            Thread.sleep((long)time);
        } catch (InterruptedException ignored) {
            Thread.currentThread().interrupt();
        }

    }

    /**
     * Resets state before reusing the stored request and listener, so each retry starts from
     * STATE_NOT_YET_CONNECTED.
     */
    private void reconnect() {
        this.setState(STATE_NOT_YET_CONNECTED);
        SdkToolClient.getInstance().sendEvent(10000, this.currentRequest.url().toString());
        this.doConnect(this.currentRequest, this.listener);
    }

    public int getRetryCount() {
        return this.retryCount;
    }


    /**
     * Changes only the host; scheme, port, path, query and headers are carried over from the
     * original request.
     */
    private Request withHost(Request request, String newHost) {
        Request.Builder rbd = request.newBuilder();
        HttpUrl.Builder url = request.url().newBuilder();
        url.host(newHost);
        rbd.url(url.build());
        return rbd.build();
    }

    /**
     * Swaps default to backup, or backup to default, by substring match, checking the default host
     * first. A host that matches neither is returned unchanged, so the retry goes to the same
     * host.
     */
    private Request switchToAlternateHost(IHostSelector selector) {
        Request request = this.request();
        HttpUrl url = request.url();
        String baseUrl = url.host();
        Request.Builder newBuilder;
        HttpUrl.Builder urlBuilder;
        if (baseUrl.contains(selector.defaultHost())) {
            newBuilder = request.newBuilder();
            urlBuilder = url.newBuilder();
            urlBuilder.host(selector.backupHost());
            newBuilder.url(urlBuilder.build());
            request = newBuilder.build();
        } else if (baseUrl.contains(selector.backupHost())) {
            newBuilder = this.request().newBuilder();
            urlBuilder = url.newBuilder();
            urlBuilder.host(selector.defaultHost());
            newBuilder.url(urlBuilder.build());
            request = newBuilder.build();
        }

        return request;
    }

    /**
     * Maps a host to a bucket by its prefix. The ali prefixes are tested first because they also
     * start with the shorter prefixes. So "aispeech-ali..." gives 1, "aispeech..." gives 0,
     * "tts..." gives 2, and an empty or any other host gives 3.
     */
    private int classifyHost(String host) {
        if (TextUtils.isEmpty(host)) {
            return 3;
        } else if (!host.startsWith("aispeech-ali") && !host.startsWith("asr-ali-v2")) {
            if (!host.startsWith("aispeech") && !host.startsWith("asr-v2")) {
                return host.startsWith("tts") ? 2 : 3;
            } else {
                return 0;
            }
        } else {
            return 1;
        }
    }

    public synchronized int getState() {
        return this.state;
    }

    /**
     * Returns an empty string for a null response, but null when the body is missing or reading it
     * fails. string() consumes the body, so it can only be read once.
     */
    public String readBodyString(Response response) {
        if (response == null) {
            return "";
        }
        try {
            ResponseBody body = response.body();
            if (body != null) {
                return body.string();
            }
            return null;
        } catch (IOException e) {
            return null;
        }
    }

    public synchronized void setState(int state) {
        if (this.state != state) {
            this.state = state;
        }
    }
}

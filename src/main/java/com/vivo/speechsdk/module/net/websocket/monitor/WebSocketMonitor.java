/*
 * Watches one WebSocket connection and reports poor network quality to a NetQualityListener.
 * Socket callbacks run on the caller's thread and only post messages to a private HandlerThread,
 * so handleMessage does all the timing work on that one thread. Timing runs as a cycle:
 * monitorStart schedules a ping check, and an outgoing ping arms a pong timeout. A matching pong
 * re-arms the check, and incoming traffic postpones it. Each problem reports a reason code as
 * low(code) plus a Bundle of network type and signal strength.
 */
package com.vivo.speechsdk.module.net.websocket.monitor;

import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;

import com.vivo.speechsdk.common.utils.LogUtil;
import com.vivo.speechsdk.module.api.net.INetDetectPolicy;
import com.vivo.speechsdk.module.api.net.INetMonitor;
import com.vivo.speechsdk.module.api.net.IWebSocket;
import com.vivo.speechsdk.module.api.net.NetQualityListener;
import com.vivo.speechsdk.module.api.net.WebSocketEventListener;
import com.vivo.speechsdk.module.net.utils.NetworkState;
import com.vivo.speechsdk.module.net.websocket.WebSocketProxy;

public class WebSocketMonitor  extends WebSocketEventListener implements INetMonitor , Handler.Callback{
    private static final String TAG = "WebSocketMonitor";


    /**
     * These are Handler 'what' codes; the string form of MSG_SEND_PING doubles as the ping id,
     * which handlePing and handlePong match to tell this monitor's pings apart from others.
     */
    private static final int MSG_CONNECT_TIMEOUT = 10000;//连接超时
    private static final int MSG_OPEN = 10001;
    private static final int MSG_MESSAGE = 10002;
    private static final int MSG_FAILURE = 10003;
    private static final int MSG_CLOSING = 10004;
    private static final int MSG_CLOSED = 10005;
    private static final int MSG_PING = 10006;
    private static final int MSG_PONG = 10007;
    private static final int MSG_SEND_PING = 10008;
    private static final int MSG_PONG_TIMEOUT = 10009;
    private static final int BUFFER_SIZE = 768;
    private static final int TIMEOUT_MS = 3000;
    private static final int STATE_RUNNING = 10;
    private static final int STATE_STOPPED = 11;

    private WebSocketProxy socket;
    private INetDetectPolicy policy;//检测策略
    private NetQualityListener listener;
    /**
     * Volatile because monitorStart/monitorStop write it on the caller's thread and handleMessage
     * reads it on the handler thread.
     */
    private volatile int state = STATE_STOPPED;//状态
    private HandlerThread handlerThread;
    private Handler handler;
    /**
     * Goes up on each register and down on each unregister with a non-null socket; no other line
     * in this class reads it.
     */
    private int socketCount;
    private long lastPingTime;
    /**
     * Volatile so the double-checked locking in getInstance never hands out a partly built
     * monitor.
     */
    private static volatile WebSocketMonitor instance;

    /**
     * Each instance owns one looper thread; every posted message and delayed timeout runs on it,
     * in order.
     */
    private WebSocketMonitor() {
        handlerThread = new HandlerThread("NetQualityMonitor_Handler");
        handlerThread.start();
        handler = new Handler(handlerThread.getLooper(), this);
    }

    /**
     * Double-checked lazy singleton; after release() clears the field, the next call builds a new
     * monitor with a fresh thread.
     */
    public static WebSocketMonitor getInstance() {
        if (instance == null) {
            synchronized (WebSocketMonitor.class) {
                if (instance == null) {
                    instance = new WebSocketMonitor();
                }
            }
        }
        return instance;
    }


    @Override
    public void querySize(long value) {
    }



    /**
     * 注册
     */
    @Override
    public synchronized void register(IWebSocket webSocket) {
        // Only the most recently registered socket is watched; a second register replaces the
        // first as the ping target while socketCount still grows.
        if (webSocket != null) {
            this.socketCount++;
            this.socket = (WebSocketProxy) webSocket;
            this.socket.setEventListener(this);
        }
    }

    @Override
    public void setListener(NetQualityListener listener){
        this.listener=listener;
    }

    @Override
    public void setPolicy(INetDetectPolicy policy){
        this.policy=policy;
    }

    /**
     * 注销
     */
    @Override
    public synchronized void unregister(IWebSocket webSocket) {
        // Clears the watched socket whatever socket is passed, so the ping branch in handleMessage
        // then finds null and sends nothing.
        if (webSocket != null) {
            this.socketCount--;
            webSocket.setEventListener(null);
            this.socket = null;
        }
    }

    /**
     * Quits the looper so queued and delayed messages are dropped, and clears the singleton so
     * getInstance starts over.
     */
    public void release() {
        synchronized (WebSocketMonitor.class) {
            handlerThread.quit();
            instance = null;
        }
    }


    /**
     * 开启
     */
    @Override
    public void monitorStart() {
        // State is set before the first check is queued, so the MSG_SEND_PING that fires after
        // messageInterval is not dropped by the STOPPED check.
        state = STATE_RUNNING;
        if (policy != null) {
            handler.sendEmptyMessageDelayed(MSG_SEND_PING, policy.messageInterval());//检测message和ping逻辑
        }
        com.vivo.speechsdk.module.net.utils.NetworkState.setQualityListener(listener);
    }

    /**
     * 结束
     */
    @Override
    public void monitorStop() {
        // Messages posted after this point are still queued but handleMessage discards them while
        // the state is STOPPED.
        state = STATE_STOPPED;
        if (policy != null) {
            handler.removeCallbacksAndMessages(null);//全部删除消息
        }
        com.vivo.speechsdk.module.net.utils.NetworkState.setQualityListener(null);
    }

    /**
     * 连接超时
     */
    @Override
    public void onStart() {
        // If onOpen does not arrive within netConnTimeout, MSG_CONNECT_TIMEOUT reports reason 100.
        if (policy != null) {
            //连接超时检测
            handler.sendEmptyMessageDelayed(MSG_CONNECT_TIMEOUT, policy.netConnTimeout());
        }
    }

    @Override
    public void onOpen(boolean ready) {
        // The timeout is removed on the caller's thread before MSG_OPEN is posted, so an open that
        // arrives in time cancels the pending report.
        handler.removeMessages(MSG_CONNECT_TIMEOUT);
        handler.obtainMessage(MSG_OPEN, ready ? 1 : 0, 0).sendToTarget();
    }

    /**
     * 收到message
     */
    @Override
    public void onMessage(String message) {
        // Any received frame, text or binary, counts as proof of life and postpones the next ping
        // through schedulePing.
        handler.obtainMessage(MSG_MESSAGE).sendToTarget();
    }

    @Override
    public void onMessage(byte[] bytes) {
        handler.obtainMessage(MSG_MESSAGE).sendToTarget();
    }

    @Override
    public void onClosing(int errCode, String message) {
        handler.obtainMessage(MSG_CLOSING).sendToTarget();
    }

    @Override
    public void onClosed(int errCode, String message) {
        handler.obtainMessage(MSG_CLOSED).sendToTarget();
    }

    @Override
    public void onFailure(Throwable throwable, int errCode, String message) {
        handler.obtainMessage(MSG_FAILURE).sendToTarget();
    }

    /**
     * 发出ping
     */
    @Override
    public void onPing(boolean localPong, String id) {
        // The id travels in msg.obj so handlePing can ignore pings this monitor did not start.
        handler.obtainMessage(MSG_PING, localPong ? 1 : 0, 0, id).sendToTarget();
    }

    /**
     * 接受pong
     */
    @Override
    public void onPong(String id) {
        handler.obtainMessage(MSG_PONG, id).sendToTarget();
    }

    @Override
    public boolean handleMessage(Message msg) {
        // Returning false in every case also lets the Handler's own handleMessage run; it is not
        // overridden here, so nothing more happens.
        if (state == STATE_STOPPED) {
            return false;
        }
        switch (msg.what) {
            // The connect timeout reports reason 100; the Bundle from buildNetInfo carries the
            // same code under key_reason.
            case MSG_CONNECT_TIMEOUT: {
                if (listener != null) {
                    listener.low(100);
                    listener.netInfo(buildNetInfo(100));
                }
                break;
            }
            case MSG_OPEN: {
                handleOpen(msg.arg1 == 1);
                break;
            }
            case MSG_MESSAGE: {
                schedulePing();
                break;
            }
            case MSG_PING: {
                handlePing(msg.arg1 == 1, (String) msg.obj);
                break;
            }
            case MSG_PONG: {
                handlePong((String) msg.obj);
                break;
            }
            case MSG_PONG_TIMEOUT: {
                // No pong came within netQualityLow of our ping, so reason 101 is reported; the
                // ping cycle is not re-armed here.
                if (listener != null) {
                    listener.low(101);
                    listener.netInfo(buildNetInfo(101));
                }
                break;
            }
            // Closing and failure fall through to the same report, reason 102; MSG_CLOSED goes to
            // handleClosed instead.
            case MSG_CLOSING:
            case MSG_FAILURE: {
                if (listener != null) {
                    listener.low(102);
                    listener.netInfo(buildNetInfo(102));
                }
                break;
            }
            case MSG_CLOSED: {
                handleClosed();
                break;
            }
            case MSG_SEND_PING:{
                // Pings only when the signal is usable; the lock pairs with the synchronized
                // register/unregister, so socket cannot be swapped between the null check and the
                // ping.
                if (NetworkState.isSignalUsable()) {
                    synchronized (this) {
                        if (socket != null) {
                            LogUtil.d(TAG,"msg time out then ping");
                            socket.ping(String.valueOf(MSG_SEND_PING));
                        }
                    }
                } else {
                    // With no usable signal, reason 103 is reported and no new MSG_SEND_PING is
                    // queued in this branch.
                    if (listener != null) {
                        listener.low(103);
                        listener.netInfo(buildNetInfo(103));
                    }
                }
            }
            break;
        }
        return false;
    }

    /**
     * Prefers Wi-Fi RSSI; Integer.MIN_VALUE means it is not available, so the cell level and the
     * current type name are used instead. If that is also MIN_VALUE, 0 is stored. Example: no
     * Wi-Fi and cell level 3 gives the current type name, strength 3 and the given reason.
     */
    private Bundle buildNetInfo(int which) {
        Bundle bundle = new Bundle();
        int strength = NetworkState.getWifiRssi();
        String networkType = "WIFI";
        if (strength == Integer.MIN_VALUE) {
            strength = NetworkState.getCellLevel();
            networkType = NetworkState.getCurrentTypeName();
        }
        bundle.putString("key_network_type_name", networkType);
        bundle.putInt("key_signal_strength", strength == Integer.MIN_VALUE ? 0 : strength);
        bundle.putInt("key_reason", which);
        return bundle;
    }

    private void handleOpen(boolean ready) {
    }

    private void handleClosed() {

    }

    private void handlePing(boolean localPong, String id) {
        // Starts the pong timeout only for pings sent by the MSG_SEND_PING branch; any earlier
        // timeout is removed first, so only one is pending.
        if (String.valueOf(MSG_SEND_PING).equals(id)) {
            lastPingTime = System.currentTimeMillis();
            if (policy != null) {
                //pong超时检测
                handler.removeMessages(MSG_PONG_TIMEOUT);
                handler.sendEmptyMessageDelayed(MSG_PONG_TIMEOUT, policy.netQualityLow());
            }
        }
    }

    private void handlePong(String id) {
        // Logs the round trip measured from lastPingTime, e.g. ping at 1000 ms and pong at 1180 ms
        // logs 180. It then cancels the pong timeout and queues the next check one messageInterval
        // later.
        if (String.valueOf(MSG_SEND_PING).equals(id)) {
            long current = System.currentTimeMillis();
            LogUtil.d(TAG, "ping/pong | " + (current - lastPingTime) + " id = " + id);
            if (policy != null) {
                //收到pong就删除消息
                handler.removeMessages(MSG_PONG_TIMEOUT);
                handler.removeMessages(MSG_SEND_PING);
                handler.sendEmptyMessageDelayed(MSG_SEND_PING, policy.messageInterval());
            }
        }
    }

    //收到消息后重新计时ping
    private void schedulePing() {
        // Acts only when the cycle is live. A pending pong timeout is swapped for a fresh ping
        // check, or a pending ping check is pushed back. With neither pending, for example before
        // monitorStart or after the no-signal branch, nothing is scheduled.
        if (policy != null) {
            if (handler.hasMessages(MSG_PONG_TIMEOUT)) {
                handler.removeMessages(MSG_PONG_TIMEOUT);
            } else if (handler.hasMessages(MSG_SEND_PING)) {
                handler.removeMessages(MSG_SEND_PING);
            } else {
                return;
            }
            //在接收到消息后，若messageInterval内没有消息，则会进行一次ping
            handler.sendEmptyMessageDelayed(MSG_SEND_PING, policy.messageInterval());
        }
    }
}

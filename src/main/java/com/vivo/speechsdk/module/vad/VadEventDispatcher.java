/*
 * Sits between the VAD worker and the caller's listener, forwarding data, errors and events while
 * running two timers on a Handler: a front timeout armed by start and an end timeout re-armed by
 * speech. When either timer fires, the listener receives onVadEvent with the timer's message code
 * and whether speech has been seen so far. start must run before onVadData with a speech flag,
 * cancelFrontTimer's end-timer reset or release, since they use the handler it creates.
 */
package com.vivo.speechsdk.module.vad;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.vivo.speechsdk.module.api.vad.VadListener;

public class VadEventDispatcher implements VadListener, Handler.Callback {

    private VadListener listener;
    private Handler handler;

    // 1 once speech has been reported, otherwise 0
    private int vadState = 0;
    private final static int WHAT_FRONT_TIMEOUT = 0;
    private final static int WHAT_END_TIMEOUT = 1;
    private int frontTimeMs;
    private int endTimeMs;

    public VadEventDispatcher(VadListener listener) {
        this.listener = listener;
    }

    @Override
    public void onVadData(byte[] data, int flag) {
        if (flag == 1) {
            vadState = 1;
        }
        // The end timer is re-armed on speech only after the front timer has fired or been
        // cancelled; each later speech frame pushes the end timeout back by endTimeMs.
        if (!handler.hasMessages(WHAT_FRONT_TIMEOUT) && flag == 1) {
            resetEndTimer();
        }

        if (null != listener) {
            listener.onVadData(data, flag);
        }
    }

    @Override
    public void onError(int errorCode, String errorMsg) {
        if (null != listener) {
            listener.onError(errorCode, errorMsg);
        }
    }

    @Override
    public void onVadEvent(int step, int data) {
        if (null != listener) {
            listener.onVadEvent(step, data);
        }
    }

    @Override
    public boolean handleMessage(Message msg) {
        if (null == listener) {
            return false;
        }
        // Returning false lets the Handler also run its own handleMessage after the listener has
        // been called.
        listener.onVadEvent(msg.what, vadState);
        return false;
    }

    public void start(Looper looper, int frontTimeout, int endTimeout) {
        handler = new Handler(looper, this);
        frontTimeMs = frontTimeout;
        endTimeMs = endTimeout;
        handler.sendEmptyMessageDelayed(WHAT_FRONT_TIMEOUT, frontTimeout);
    }

    private void resetEndTimer() {
        if (handler.hasMessages(WHAT_END_TIMEOUT)) {
            handler.removeMessages(WHAT_END_TIMEOUT);
        }
        handler.sendEmptyMessageDelayed(WHAT_END_TIMEOUT, endTimeMs);
    }

    public void cancelFrontTimer() {
        // Cancelling a pending front timer starts the end timer immediately, so silence from then
        // on still ends the session.
        if (handler != null && handler.hasMessages(WHAT_FRONT_TIMEOUT)) {
            handler.removeMessages(WHAT_FRONT_TIMEOUT);
            resetEndTimer();
        }
    }

    public int getVadState() {
        return vadState;
    }

    public void release() {
        handler.removeMessages(WHAT_FRONT_TIMEOUT);
        // A pending end timeout is delivered synchronously before being dropped, so the listener
        // still gets its end event when the session is released early.
        if (handler.hasMessages(WHAT_END_TIMEOUT)) {
            handler.removeMessages(WHAT_END_TIMEOUT);
            handleMessage(Message.obtain(handler, WHAT_END_TIMEOUT)); // trigger end timeout
        }
        handler.removeCallbacksAndMessages(null);
        // Reset only after the forced end event, so that event still reports the real speech
        // state.
        vadState = 0;
    }
}

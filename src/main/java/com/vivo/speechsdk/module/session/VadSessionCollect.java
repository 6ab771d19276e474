/*
 * Forwards voice-activity-detection events to a debug writer from one shared instance, without
 * keeping any session state. event() runs handleMessage on the handler's looper thread, so init
 * must run first. handleMessage passes each event, together with the params given to init, to the
 * writer. Events are dropped when neither config flag was set at init, because no writer exists
 * then.
 */
package com.vivo.speechsdk.module.session;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.vivo.speechsdk.common.module.ModuleManager;
import com.vivo.speechsdk.common.utils.LogUtil;
import com.vivo.speechsdk.config.SpeechConfig;
import com.vivo.speechsdk.module.api.session.ISessionCollect;
import com.vivo.speechsdk.module.api.session.SessionListener;
import com.vivo.speechsdk.module.session.debug.VadDebugWriter;

public class VadSessionCollect implements ISessionCollect, Handler.Callback {

    private final static String TAG = "VADSessionManager";

    private Handler handler;
    private VadDebugWriter eventLogger;
    private Bundle params;

    private SessionListener listener;
    private static VadSessionCollect instance;

    private VadSessionCollect() {
    }

    /**
     * Creates the instance on first use under the class lock, and rechecks inside the lock so
     * callers that waited get the instance made by the first caller.
     */
    public static VadSessionCollect getInstance() {
        if (instance == null) {
            synchronized (VadSessionCollect.class) {
                if (instance == null) {
                    return instance = new VadSessionCollect();
                }
            }
        }
        return instance;
    }

    @Override
    public void event(int what, int arg1, int arg2, Object obj) {
        if (handler.getLooper() == Looper.myLooper()) {
            handleMessage(Message.obtain(handler, what, arg1, arg2, obj));
        } else {
            handler.obtainMessage(what, arg1, arg2, obj).sendToTarget();
        }
    }

    private void notifySessionFinished() {
        if (listener != null) {
            listener.onSessionFinished(null);
        }
    }

    @Override
    public boolean handleMessage(Message msg) {
        // No writer means neither config flag was set at init, so events are ignored.
        if (eventLogger == null) {
            return false;
        }

        eventLogger.onVadEvent(msg.what, msg.arg1, msg.arg2, msg.obj, params);

        return false;
    }

    @Override
    public void init(Bundle params, Looper looper) {
        SpeechConfig config = ModuleManager.getInstance().getSpeechContext();
        handler = new Handler(looper, this);
        // Unlike TTS, this collector does not touch the tracker's disabled flag.
        if (config.isInitialized() || config.isBbklogEnabled()) {
            eventLogger = new VadDebugWriter(config.getLabel(), config.isInitialized());
        }
        this.params = params;
    }

    @Override
    public void release() {
        // Closes only the writer; the shared instance and its handler stay in place.
        LogUtil.d(TAG, "release");
        if (eventLogger != null) {
            eventLogger.closeVadWriter();
        }
    }

    @Override
    public void setSessionListener(SessionListener listener) {
        this.listener = listener;
    }
}

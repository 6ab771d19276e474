/*
 * Relays initialization success and error callbacks to a wrapped InitListener on one chosen
 * looper, the main looper when none is given. Calls already on that looper are forwarded directly;
 * others are sent as handler messages. handleMessage delivers each message to whichever listener
 * is set when the message runs. While no listener is set, callbacks are dropped rather than
 * queued.
 */
package com.vivo.speechsdk.progress.callback;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.vivo.speechsdk.api.InitListener;
import com.vivo.speechsdk.api.SpeechError;

public class MainThreadInitListener implements InitListener, Handler.Callback {

    private static final int MSG_ERROR = 102;
    private static final int MSG_SUCCESS = 103;

    private Handler handler = null;

    private InitListener listener;

    public MainThreadInitListener(Looper looper) {
        if (looper == null) {
            handler = new Handler(Looper.getMainLooper(), this);
        } else {
            handler = new Handler(looper, this);
        }
    }

    public void setListener(InitListener listener) {
        this.listener = listener;
    }

    @Override
    public boolean handleMessage(Message msg) {
        // The listener is read again here because it may have been cleared after the message was
        // sent.
        if (listener == null) {
            return false;
        }
        switch (msg.what) {
            case MSG_ERROR:
                listener.onError((SpeechError) msg.obj);
                break;
            case MSG_SUCCESS:
                listener.onSuccess();
                break;
            default:
                break;
        }
        return false;
    }

    @Override
    public void onError(SpeechError speechError) {
        if (listener == null) {
            return;
        }
        // When the caller already runs on the delivery looper, the callback runs synchronously
        // instead of taking a trip through the message queue.
        if (Looper.myLooper() == handler.getLooper()) {
            listener.onError(speechError);
        } else {
            handler.obtainMessage(MSG_ERROR, speechError).sendToTarget();
        }
    }

    @Override
    public void onSuccess() {
        if (listener == null) {
            return;
        }
        if (Looper.myLooper() == handler.getLooper()) {
            listener.onSuccess();
        } else {
            handler.obtainMessage(MSG_SUCCESS).sendToTarget();
        }
    }
}

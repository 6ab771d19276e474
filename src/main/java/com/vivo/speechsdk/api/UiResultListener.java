/*
 * Forwards success and failure results to a wrapped listener on the thread of a given Looper, or
 * the main looper when none is given. A callback made on that looper's thread is delivered at
 * once; from any other thread it is posted to a Handler bound to that looper.
 * SpeechSdk.allowUseUserData uses it to report its outcome.
 */
package com.vivo.speechsdk.api;

import android.os.Handler;
import android.os.Looper;

public class UiResultListener implements ResultListener {
    private ResultListener mAiLasrListener;
    private Handler mHandler;

    public UiResultListener(ResultListener callBack, Looper looper) {
        mAiLasrListener = callBack;
        mHandler = new Handler(looper == null ? Looper.getMainLooper() : looper);
    }

    @Override
    public void onFailed(final SpeechError error) {
        if (mAiLasrListener != null && mHandler != null) {
            // 不能仅使用mHandler切换到UI线程，否则当前线程是UI线程时不能同步回调
            if (Looper.myLooper() == mHandler.getLooper()) {
                // The check is against the handler's looper. A call already on that looper's
                // thread is delivered at once.
                mAiLasrListener.onFailed(error);
            } else {
                // The posted task reads the listener field only when it runs, so a
                // setResultListener call made before then decides which listener, if any, receives
                // the result.
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (mAiLasrListener != null) {
                            mAiLasrListener.onFailed(error);
                        }
                    }
                });
            }
        }
    }

    @Override
    public void onSuccess() {
        if (mAiLasrListener != null && mHandler != null) {
            // 不能仅使用mHandler切换到UI线程，否则当前线程是UI线程时不能同步回调
            if (Looper.myLooper() == mHandler.getLooper()) {
                mAiLasrListener.onSuccess();
            } else {
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (mAiLasrListener != null) {
                            mAiLasrListener.onSuccess();
                        }
                    }
                });
            }
        }
    }

    public void setResultListener(ResultListener resultListener) {
        mAiLasrListener = resultListener;
    }
}

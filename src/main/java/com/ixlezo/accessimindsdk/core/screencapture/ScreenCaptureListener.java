package com.ixlezo.accessimindsdk.core.screencapture;

import android.graphics.Bitmap;

/**
 * 屏幕截图侦听
 */
public interface ScreenCaptureListener {

    /**
     * 屏幕截图完成
     */
    void onScreenCaptureDone(Bitmap bitmap);

    /**
     * 屏幕截图错误
     *
     * @param msg 错误消息
     */
    void onScreenCaptureError(String msg);
}

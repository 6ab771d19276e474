package com.ixlezo.accessimindsdk.vision.capture;

import android.content.Intent;

/**
 * Keeps the MediaProjection grant that ScreenCaptureActivity receives (null when refused).
 */
public final class ScreenCaptureHelper {
    private static Intent resultData;

    private ScreenCaptureHelper() {
    }

    public static synchronized void setResultData(Intent data) {
        resultData = data;
    }
}

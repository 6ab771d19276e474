package com.vivo.speechsdk.common.utils;

import java.io.Closeable;

/**
 * Stream helpers.
 */
public class IoUtil {

    /**
     * Closes the stream if there is one; a failure to close is only logged.
     */
    public static void closeQuietly(Closeable closeable) {
        if (closeable == null) {
            return;
        }
        try {
            closeable.close();
        } catch (Exception e) {
            LogUtil.w("IoUtil", "close failed | " + e.getMessage());
        }
    }
}

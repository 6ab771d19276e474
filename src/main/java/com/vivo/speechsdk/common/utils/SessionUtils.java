package com.vivo.speechsdk.common.utils;

import java.util.concurrent.atomic.AtomicInteger;

/**
 * Request ids of the SDK's sessions: increasing and unique within the process.
 */
public class SessionUtils {

    private static final AtomicInteger REQ_ID = new AtomicInteger(0);

    public static int generateReqId() {
        return REQ_ID.incrementAndGet();
    }
}

package com.vivo.speechsdk.module.asronline;

import android.os.Bundle;

/**
 * What AsrWsService reports to the recognition service, on the service's looper.
 */
public interface AsrResultListener {

    /**
     * @param code 0 for a fresh handshake, 1 for a reused connection
     */
    void onOpen(int code);

    void onResult(String result);

    void onClosed(int code);

    void onError(int code, String msg);

    void onLowQuality(int reason);

    void onEvent(int event, Bundle bundle);
}

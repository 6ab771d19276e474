package com.vivo.speechsdk.module.api.net;

import android.os.Bundle;

/**
 * Told by the net monitor when the link turns poor.
 */
public interface NetQualityListener {

    /**
     * @param reason 100 connect timeout, 101 no pong in time, 102 closing or failure, 103 no
     *               usable signal
     */
    void low(int reason);

    /**
     * Network type, signal strength and reason of the same event.
     */
    void netInfo(Bundle bundle);
}

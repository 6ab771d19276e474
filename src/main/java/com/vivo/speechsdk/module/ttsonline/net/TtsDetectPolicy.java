package com.vivo.speechsdk.module.ttsonline.net;

import com.vivo.speechsdk.module.api.net.DefaultDetectPolicy;

/**
 * Detect policy for TTS connections: a ping goes out when no result came within the synthesis
 * timeout, and the connect timeout is the one of the request.
 */
public class TtsDetectPolicy extends DefaultDetectPolicy {
    private static final int NET_QUALITY_LOW = 200;

    private final int interval;

    private final int connTimeout;

    public TtsDetectPolicy(int ttsTimeout, int connTimeout) {
        this.interval = ttsTimeout;
        this.connTimeout = connTimeout;
    }

    @Override
    public int messageInterval() {
        return interval;
    }

    @Override
    public int netConnTimeout() {
        return connTimeout;
    }

    @Override
    public int netQualityLow() {
        return NET_QUALITY_LOW;
    }

    @Override
    public String toString() {
        return "TtsDetectPolicy";
    }
}

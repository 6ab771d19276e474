package com.vivo.speechsdk.module.asronline.connection;

import com.vivo.speechsdk.module.api.net.DefaultDetectPolicy;

/**
 * Detect policy for ASR connections.
 * This policy tells how often and how long the net's health is checked.
 */
public class AsrDetectPolicy extends DefaultDetectPolicy {
    private static final int NET_QUALITY_LOW = 200;

    private int interval;

    private int connTimeout;

    /**
     * The interval is halved with integer division, so 1000 gives 500 and 1001 also gives 500. The
     * timeout is returned unchanged.
     */
    public AsrDetectPolicy(int interval, int connTimeout) {
        // messages are checked at half the given interval
        this.interval = interval / 2;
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
        return "AsrDetectPolicy";
    }
}

package com.vivo.speechsdk.module.api.net;

/**
 * Timings of the net monitor, in ms.
 */
public interface INetDetectPolicy {

    /**
     * Silence on the socket after which a ping is sent.
     */
    int messageInterval();

    int netConnTimeout();

    /**
     * Wait for a pong before the link counts as poor.
     */
    int netQualityLow();
}

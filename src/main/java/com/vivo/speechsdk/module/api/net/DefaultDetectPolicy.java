package com.vivo.speechsdk.module.api.net;

/**
 * Base of the services' detect policies (AsrDetectPolicy, TtsDetectPolicy); they supply the
 * timings.
 */
public abstract class DefaultDetectPolicy implements INetDetectPolicy {

    @Override
    public String toString() {
        return "DefaultDetectPolicy";
    }
}

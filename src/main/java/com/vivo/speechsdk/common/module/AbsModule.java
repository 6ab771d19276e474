package com.vivo.speechsdk.common.module;

import com.vivo.speechsdk.config.SpeechConfig;

/**
 * Base of the modules that need nothing at init or release; they only supply their factory.
 */
public abstract class AbsModule implements IModule {

    protected SpeechConfig mConfig;

    @Override
    public int init(SpeechConfig config) {
        mConfig = config;
        return 0;
    }

    @Override
    public void release() {
    }

    @Override
    public String getVersion() {
        return null;
    }
}

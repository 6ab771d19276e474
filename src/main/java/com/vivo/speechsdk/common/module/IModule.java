package com.vivo.speechsdk.common.module;

import com.vivo.speechsdk.config.ModuleFactory;
import com.vivo.speechsdk.config.SpeechConfig;

/**
 * One module of the SDK, registered by name in ModuleManager, which creates it by reflection.
 */
public interface IModule {

    /**
     * @return 0 on success, else an error code
     */
    int init(SpeechConfig config);

    void release();

    String getVersion();

    /**
     * The factory through which the module's services are made; the caller names its type.
     */
    <T extends ModuleFactory> T getFactory();
}

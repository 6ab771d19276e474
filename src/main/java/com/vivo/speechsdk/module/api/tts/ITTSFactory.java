package com.vivo.speechsdk.module.api.tts;

import com.vivo.speechsdk.config.ServiceFactory;
import com.vivo.speechsdk.module.api.IParser;

/**
 * Factory of a TTS module: its services (createService) and the parser of its result frames.
 */
public interface ITTSFactory extends ServiceFactory<ITTSService> {

    String getVersion();

    IParser<TtsResult> getParser();
}

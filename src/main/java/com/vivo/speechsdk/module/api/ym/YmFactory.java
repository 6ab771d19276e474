package com.vivo.speechsdk.module.api.ym;

import android.os.Bundle;

import com.vivo.speechsdk.config.ModuleFactory;
import com.vivo.speechsdk.module.api.IParser;
import com.vivo.speechsdk.module.api.tts.ITTSService;

/**
 * Factory of the Ym module (engine mode 4): its TTS service and the parser of its ASR results.
 */
public interface YmFactory extends ModuleFactory {

    ITTSService createTTSService(Bundle params);

    IParser<String> getParser();
}

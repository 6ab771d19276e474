package com.vivo.speechsdk.module.api.coder;

import android.os.Bundle;

import com.vivo.speechsdk.config.ModuleFactory;

/**
 * Factory of a coder module (Opus).
 */
public interface ICoderFactory extends ModuleFactory {

    IDecoder createDecoderService(Bundle params);

    IEncoder createEncoderService(Bundle params);
}

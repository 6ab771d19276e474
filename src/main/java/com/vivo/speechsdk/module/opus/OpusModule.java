/*
 * Plugs the Opus codec into the SDK's module system by exposing a coder factory. getFactory
 * returns one factory per module. Each create call hands back a new, uninitialised OpusDecoder or
 * OpusEncoder, and the caller must call init on it before use and release it when done.
 */
package com.vivo.speechsdk.module.opus;

import android.os.Bundle;

import com.vivo.speechsdk.common.module.AbsModule;
import com.vivo.speechsdk.config.ModuleFactory;
import com.vivo.speechsdk.module.api.coder.ICoderFactory;
import com.vivo.speechsdk.module.api.coder.IDecoder;
import com.vivo.speechsdk.module.api.coder.IEncoder;

public class OpusModule extends AbsModule {

    /**
     * One factory per module instance; as an inner class it is tied to this module.
     */
    private final ICoderFactory coderFactory = new OpusCoderFactory();
    private OpusDecoder decoder;//解码


    @Override
    public <T extends ModuleFactory> T getFactory() {
        // Unchecked cast: it works only when the caller asks for ICoderFactory or a supertype; any
        // other T fails with ClassCastException where the result is used.
        return (T) coderFactory;
    }

    public class OpusCoderFactory implements ICoderFactory {


        @Override
        public IDecoder createDecoderService(Bundle bundle) {
            // The bundle is not read here; sample rate and type are applied only when the caller
            // passes a bundle to init.
            return new OpusDecoder();
        }

        @Override
        public IEncoder createEncoderService(Bundle bundle) {
            return new OpusEncoder();
        }
    }
}

/*
 * Supplies online speech synthesis as a lazily loaded module. Its one TtsFactory picks the service
 * class from each request's encode type and also hands out a TtsResultParser. init must run before
 * createService, because the factory reads the module's stored config.
 */
package com.vivo.speechsdk.module.ttsonline;

import android.os.Bundle;
import android.os.Looper;

import com.vivo.speechsdk.common.module.IModule;
import com.vivo.speechsdk.common.module.ModuleAnno;
import com.vivo.speechsdk.config.ModuleFactory;
import com.vivo.speechsdk.config.SpeechConfig;
import com.vivo.speechsdk.module.api.IParser;
import com.vivo.speechsdk.module.api.tts.ITTSFactory;
import com.vivo.speechsdk.module.api.tts.ITTSService;
import com.vivo.speechsdk.module.api.tts.TtsResult;

@ModuleAnno(lazyLoad = true)
public class TTSOnlineModule implements IModule {

    /**
     * Set by init and read by TtsFactory.createService, so createService relies on init having
     * run.
     */
    private SpeechConfig context;
    /**
     * One instance per module; every getFactory call returns this same object.
     */
    private final ITTSFactory factory = new TtsFactory();

    @Override
    public int init(SpeechConfig holder) {
        context = holder;
        return 0;
    }

    @Override
    public void release() {
    }

    @Override
    public String getVersion() {
        return null;
    }

    @SuppressWarnings("unchecked")
    @Override
    public <T extends ModuleFactory> T getFactory() {
        return (T) factory;
    }

    /**
     * An inner, non-static class, so it can read the enclosing module's context.
     */
    public class TtsFactory implements ITTSFactory {

        @Override
        public String getVersion() {
            return null;
        }

        @Override
        public ITTSService createService(Bundle config, Looper looper) {
            // getInt without a default returns 0 when the key is absent, so such requests get the
            // WebSocket service. Both services receive context.getParams() as their engine config.
            int encodeType = config.getInt("key_audio_encode");
            // encode type 3 (mp3) is served over http
            if (encodeType == 3) {
                return new HttpTtsService(context.getParams(), context);
            }
            return new WebSocketTtsService(context.getParams(), looper);
        }

        @Override
        public IParser<TtsResult> getParser() {
            return new TtsResultParser();
        }
    }
}

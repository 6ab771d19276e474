/*
 * Lazily loaded module whose factory builds the VAD service from a Bundle of options. The factory
 * picks the business key, starts microphone detection, reads the resulting microphone quantity and
 * derives an ASR mode before constructing VadServiceImpl. The module keeps only the most recently
 * created service, which its version and release calls use.
 */
package com.vivo.speechsdk.module.vad;

import android.media.AudioFormat;
import android.os.Bundle;
import android.os.Looper;

import com.vivo.speechsdk.common.module.AbsModule;
import com.vivo.speechsdk.common.module.ModuleAnno;
import com.vivo.speechsdk.common.utils.LogUtil;
import com.vivo.speechsdk.config.ModuleFactory;
import com.vivo.speechsdk.config.ServiceFactory;
import com.vivo.speechsdk.module.api.vad.IVadService;

@ModuleAnno(lazyLoad = true)
public class VadModule extends AbsModule {
    private static final String TAG = "VadModule";

    private VadServiceImpl serviceImpl;

    private final ServiceFactory<IVadService> factory = new VadServiceFactory();

    @Override
    public <T extends ModuleFactory> T getFactory() {
        return (T) factory;
    }

    @Override
    public String getVersion() {
        // Null until the factory has created a service.
        return serviceImpl != null ? serviceImpl.getVersion() : null;
    }

    @Override
    public void release() {
        if (serviceImpl != null) {
            serviceImpl.destroy();
        }
    }

    public class VadServiceFactory implements ServiceFactory<IVadService> {
        @Override
        public IVadService create(Bundle param, Looper looper) {
            // key_vad_mode wins, then key_business_name, then "normal".
            String key = param.getString("key_vad_mode", param.getString("key_business_name", "normal"));
            boolean vadDenoiseEnabled = param.getBoolean("key_denoise", false);
            MicrophoneQuantity.getInstance().startDetect(param.getBoolean("key_microphone_detect", false));
            // startDetect may load a stored quantity, so reading it before that call could return
            // unknown.
            int micQuantity = MicrophoneQuantity.getInstance().getQuantity(); // after microphone detect start
            int asrMode = 0;
            if (vadDenoiseEnabled) {
                if (micQuantity == MicrophoneQuantity.MIC_MONO) {
                    // Writes into the caller's Bundle, so a mono microphone switches recording to
                    // one channel for whatever reads key_channel_config later.
                    param.putInt("key_channel_config", AudioFormat.CHANNEL_IN_MONO);
                    LogUtil.w(TAG, "microphone mono, set channel mono");
                } else if (micQuantity == MicrophoneQuantity.MIC_STEREO) {
                    param.getInt("key_vsfpa_mode", 0);
                    LogUtil.i(TAG, "microphone stereo");
                } else {
                    LogUtil.i(TAG, "microphone unknown");
                }
                asrMode = 1;
            } else {
                // Example: Integer 0 gives mode 0 and the string "asr_cloud_full_duplex" gives 0,
                // while any other value or a missing key gives 1; with denoise the mode is always
                // 1.
                Object modeObj = param.get("key_asr_mode");
                if (modeObj != null) {
                    if (modeObj instanceof Integer) {
                        asrMode = (int) modeObj;
                    } else if (!(modeObj instanceof String) || !"asr_cloud_full_duplex".equals((String) modeObj)) {
                        asrMode = 1;
                    }
                } else {
                    asrMode = 1;
                }
            }
            serviceImpl = new VadServiceImpl(vadDenoiseEnabled, key, looper, asrMode, micQuantity);
            return serviceImpl;
        }
    }
}

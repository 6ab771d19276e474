/*
 * Chooses the ASR and TTS server hosts for the device's region and keeps them in static fields,
 * which a lazily created singleton exposes. Until loadHosts runs, the getters return the initial
 * defaults. Devices that are not overseas get the CN host for both ASR and TTS. Overseas devices
 * get a host chosen by country code, after which values stored under the two key names can replace
 * it through ExecutorProvider.
 */
package com.vivo.speechsdk.module.net.utils;

import android.content.Context;

import com.vivo.speechsdk.common.utils.DeviceUtils;

public final class HostConfig {
    public static final String PACKAGE_NAME = "com.vivo.speechsdk";
    public static final String ASR_KEY_NAME = "speechsdk_oversea_asr_key";
    public static final String TTS_KEY_NAME = "speechsdk_oversea_tts_key";

    /**
     * 统一国内配置
     */
    public static final String CN_HOST_MAIN = "api-ai.example";
    public static final String CN_HOST_ALT1 = "api-ai.example";
    public static final String CN_HOST_ALT2 = "api-ai.example";
    public static final String CN_HOST_ALT3 = "api-ai.example";

    public static final String IN_ASR_HOST = "in-asr-v2.example";
    public static final String ASIA_ASR_HOST = "asia-asr-v2.example";

    private static HostConfig instance;

    /**
     * These fields are static, so every caller sees the result of the last loadHosts call. Before
     * any load, ASR uses the India host.
     */
    private static String asrHost= IN_ASR_HOST;
    private static String ttsHost= "xxx";

    private HostConfig() {

    }

    public static HostConfig getInstance() {
        if (instance == null) {
            // Double-checked lazy creation, locking on the ExecutorProvider class object rather
            // than on this class.
            synchronized (ExecutorProvider.class) {
                if (instance == null) {
                    instance = new HostConfig();
                }
            }
        }
        return instance;
    }

    public void loadHosts(Context context) {
        if (!DeviceUtils.isOversea()) {
            asrHost = CN_HOST_MAIN;
            ttsHost = CN_HOST_MAIN;
            return;
        }
        ExecutorProvider.getInstance().init(context);
        String countryCode = DeviceUtils.getCountryCode(context);
        // Country codes not listed here leave asrHost at its current value (the India host on the
        // first load). Only the CN codes change ttsHost.
        switch (countryCode) {
            case "IN":
                asrHost = IN_ASR_HOST;
                break;
            case "CN":
            case "CN-ZH":
                asrHost = CN_HOST_MAIN;
                ttsHost = CN_HOST_MAIN;
                break;
            case "SG":
            case "ID":
                asrHost = ASIA_ASR_HOST;
                break;
        }
        // The country-based host is passed as the default argument, and the stored value under
        // each key name replaces it in the field.
        asrHost = ExecutorProvider.getInstance().getString(ASR_KEY_NAME, asrHost, PACKAGE_NAME);
        ttsHost = ExecutorProvider.getInstance().getString(TTS_KEY_NAME, ttsHost, PACKAGE_NAME);
    }

    public String getTtsHost() {
        return  ttsHost;
    }

    public String getAsrHost() {
        return  asrHost;
    }

}

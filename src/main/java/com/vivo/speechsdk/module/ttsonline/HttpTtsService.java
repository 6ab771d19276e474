/*
 * Runs online synthesis by handing each request to an HttpService built from the module manager's
 * "Net" factory. init must run first: it keeps the init bundle, combines it with the engine
 * config, fetches the net factory and then creates and initializes the HttpService. Until that has
 * happened, start returns the engine-not-init error. start adds the init parameters to the
 * request, works out where the audio is saved, writes that path into the request bundle and passes
 * the bundle and listener to HttpService. stop and destroy both destroy the HttpService, while
 * connect, getSupportSpeakers and uploadText do nothing.
 */
package com.vivo.speechsdk.module.ttsonline;

import android.os.Bundle;
import android.text.TextUtils;

import com.vivo.speechsdk.api.SpeechError;
import com.vivo.speechsdk.common.module.ModuleManager;
import com.vivo.speechsdk.common.utils.BundleUtils;
import com.vivo.speechsdk.common.utils.LogUtil;
import com.vivo.speechsdk.config.SpeechConfig;
import com.vivo.speechsdk.module.api.net.INetFactory;
import com.vivo.speechsdk.module.api.tts.ITTSService;
import com.vivo.speechsdk.module.api.tts.TTSServiceListener;
import com.vivo.speechsdk.module.ttsonline.net.HttpService;

import java.io.File;

public class HttpTtsService implements ITTSService {

    private static final String TAG = "Online_TTSServiceImpl";
    /**
     * Supplies getLabel(), which is the prefix of the default save path used when the request
     * gives none.
     */
    private SpeechConfig context;
    private INetFactory netFactory;
    private HttpService httpService;
    private TTSServiceListener listener;
    private Bundle engineConfig;
    /**
     * Kept from init and merged into every start bundle, so init-time keys apply to each request.
     */
    private Bundle initBundle;

    public HttpTtsService(Bundle engineConfig, SpeechConfig context) {
        this.context = context;
        this.engineConfig = engineConfig;
    }

    /**
     * The HttpService is built only once and then reused, but init() runs on every call.
     * netFactory must already be set, because the constructor receives it.
     */
    private void initHttpService(String where) {
        if (httpService == null) {
            LogUtil.d(TAG, "init " + "web socket by " + where);
            httpService = new HttpService(netFactory);
        }
        httpService.init();
    }

    @Override
    public void connect() {}

    @Override
    public String getSupportSpeakers() {
        return null;
    }

    @Override
    public void uploadText(String text, long timestamp) {
    }

    @Override
    public int init(Bundle bundle) {
        initBundle = bundle;
        BundleUtils.merge(bundle, engineConfig);

        // This fetch must come before initHttpService, which hands netFactory to the new
        // HttpService.
        netFactory = (INetFactory) ModuleManager.getInstance().getFactory("Net");
        initHttpService("engine init ");
        return 0;
    }

    @Override
    public int start(Bundle bundle, TTSServiceListener listener) {
        // A start before init, or while the service reports it is not initialized, returns an
        // error and synthesizes nothing.
        if (httpService == null || !httpService.isInit()) {
            return SpeechError.ERROR_SYNTHESIZE_ENGINE_NOT_INIT;
        }
        this.listener = listener;
        BundleUtils.merge(bundle, initBundle);

        String savePath = bundle.getString("key_save_audio_path");
        // With no encode key the default is 3, so the suffix is ".mp3".
        int audioEncode = bundle.getInt("key_audio_encode", 3);

        // make sure the given save path exists as a folder or a file
        if (!TextUtils.isEmpty(savePath)) {
            try {
                String pathSuffix = getAudioSuffix(audioEncode);
                // For example, "/sdcard/out" with encode 3 becomes "/sdcard/out.mp3".
                // "/sdcard/a.mp3" is kept as it is, and "/sdcard/dir/" keeps its trailing
                // separator, so it is taken as a folder.
                if (savePath.charAt(savePath.length() - 1) != File.separatorChar && !savePath.endsWith(pathSuffix)) {
                    savePath += getAudioSuffix(audioEncode);
                }
                File saveFile = new File(savePath);
                // An existing directory is left untouched. Otherwise missing parent folders and an
                // empty file are created, failed creation results are ignored, and an exception
                // returns 40108.
                if (!saveFile.isDirectory()) {
                    if (!saveFile.getParentFile().exists()) saveFile.getParentFile().mkdirs();
                    if (!saveFile.exists()) saveFile.createNewFile();
                }
            } catch (Exception e) {
                return 40108;
            }
            // The possibly suffixed path is written back so HttpService reads the final path from
            // the bundle.
            bundle.putString("key_save_audio_path", savePath);
            httpService.start(bundle, this.listener);
        } else {
            // The default is label + "tts/audio/" + current milliseconds + suffix, for example
            // label + "tts/audio/<millis>.mp3". No folders or file are created for this path here.
            String defaultFolder = context.getLabel() + "tts" + File.separator + "audio" + File.separator + System.currentTimeMillis() + getAudioSuffix(audioEncode);
            LogUtil.d(TAG, "save audio path | " + defaultFolder);

            if (httpService == null) {
                return 0;
            }

            bundle.putString("key_save_audio_path", defaultFolder);
            httpService.start(bundle, this.listener);
        }
        return 0;
    }

    @Override
    public void stop() {
        releaseService();
    }

    @Override
    public void destroy() {
        LogUtil.i(TAG, "user destory");
        releaseService();
    }

    /**
     * The httpService field is not cleared, so a later init reuses the same instance and calls
     * init() on it again.
     */
    private void releaseService() {
        if (httpService != null) {
            httpService.destroy();
        }
    }

    /**
     * Maps encode codes 0 to 3 to file suffixes. Any other code gets ".audio".
     */
    private String getAudioSuffix(int audioEncode) {
        switch (audioEncode) {
            case 3:
                return ".mp3";
            case 0:
                return ".pcm";
            case 2:
                return ".wav";
            case 1:
                return ".opus";
            default:
                return ".audio";
        }
    }
}

/*
 * Registers the online speech recognition module, loaded lazily, and exposes a factory that builds
 * recognition services, a player and result parsers. init must run before the factory creates a
 * service, because services are built from the stored config's params.
 */
package com.vivo.speechsdk.module.asronline;

import android.os.Bundle;
import android.os.Looper;

import com.vivo.speechsdk.common.module.IModule;
import com.vivo.speechsdk.common.module.ModuleAnno;
import com.vivo.speechsdk.config.ModuleFactory;
import com.vivo.speechsdk.config.SpeechConfig;
import com.vivo.speechsdk.module.api.IParser;
import com.vivo.speechsdk.module.api.asr.IASRService;
import com.vivo.speechsdk.module.api.asr.ITcFactory;
import com.vivo.speechsdk.module.api.asr.ITcPlayer;

/**
 * 在线ASR模块.
 */
@ModuleAnno(lazyLoad = true)
public class ASROnlineModule implements IModule {
  private SpeechConfig moduleContext;
  private final ITcFactory tcFactory = new OnlineTcFactory();

  @Override
  public String getVersion() {
    return null;
  }

  @SuppressWarnings("unchecked")
  @Override
  public <T extends ModuleFactory> T getFactory() {
    return (T) tcFactory;
  }

  @Override
  public int init(SpeechConfig context) {
    // Stores the config for later service creation and always reports 0.
    this.moduleContext = context;
    return 0;
  }

  @Override
  public void release() {

  }

  public class OnlineTcFactory implements ITcFactory {
    @Override
    public IASRService createASRService(Bundle ext, Looper looper) {
      // The key_asr_tc_enable flag selects AsrOnlineService; without it, OnlineASRService is used.
      if (ext.getBoolean("key_asr_tc_enable", false)) {
        return new AsrOnlineService(moduleContext.getParams(), looper);
      }
      return new OnlineASRService(moduleContext.getParams(), looper);
    }

    @Override
    public ITcPlayer getIPlayer() {
      return AsrTcPlayer.getInstance();
    }

    @Override
    public IParser<String> getParser(int mode) {
      // Mode 0 gets OnlineOneBestParser; every other mode, including negative ones, gets
      // TextJsonParser.
      if (mode == 0) {
        return new OnlineOneBestParser();
      } else {
        return new TextJsonParser();
      }
    }

    @Override
    public String getVersion() {
      return null;
    }
  }
}

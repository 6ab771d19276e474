/*
 * Wraps a TtsEngine behind the TextToSpeak interface. The engine is created only when the
 * application's global data holds a non-empty key, and speech requests and voice settings are
 * forwarded to it. Every operation first checks the engine for null. With no key, a failed
 * construction or a failed init callback, speaking returns false and settings are dropped. Engine
 * callbacks arrive through the TextToSpeakListener methods and are passed on to the listener given
 * to the constructor, while a successful init is saved in preferences for isUseFly to read.
 */
package com.ixlezo.accessimindsdk.tts.utterance;

import android.content.Context;
import android.media.AudioManager;
import android.speech.tts.TextToSpeech;
import android.text.TextUtils;

import com.ixlezo.accessimind.AccessiMindAccessibilityService;
import com.ixlezo.accessimind.TextToSpeakListener;
import com.ixlezo.accessimind.tts.TextToSpeak;
import com.ixlezo.accessimindreader.R;
import com.ixlezo.accessimindsdk.AccessiMindSdkApplication;
import com.ixlezo.accessimindsdk.core.accessibility.PreferenceStore;

import java.util.List;

public class FlyTekTextToSpeak implements TextToSpeak, TextToSpeakListener {
  private final AccessiMindAccessibilityService service;
  private final com.ixlezo.accessimind.tts.TextToSpeakListener listener;
  private static final String apiKeyName = "_YouTu_Key";
  /**
   * initStarted keeps initEngine from starting twice; the init callback clears it, but it stays
   * set when no key is found.
   */
  private boolean initStarted = false;
  private boolean ready = false;
  private int pitch;
  private float volume;
  private int speed;
  private float scale;

  private TtsEngine engine;

  public FlyTekTextToSpeak(AccessiMindAccessibilityService service, com.ixlezo.accessimind.tts.TextToSpeakListener listener, boolean useFlyDefault, boolean ringMode, int speed, float scale, float volume, int pitch) {
    this.service = service;
    this.listener = listener;

    this.pitch = pitch;
    this.volume = volume;
    this.speed = speed;
    this.scale = scale;

    // Settings are pushed right after construction, before the init callback reports, so they
    // reach any engine object that was created. Pitch and speed go as decimal strings, so 50
    // becomes "50".
    initEngine(useFlyDefault);
    if (engine != null) {
      engine.setHighQuality(ringMode);
      engine.setPitch(Integer.toString(pitch));
      engine.setVolume(volume);
      engine.setSpeed(Integer.toString(speed));
      engine.setAudioGain(scale);
    }
  }

  public class EngineInitListener implements TextToSpeech.OnInitListener {
    @Override
    public void onInit(int code) {
      // On failure the engine reference is dropped, which turns every later call on this object
      // into a no-op.
      if (code == TextToSpeech.SUCCESS) {
        PreferenceStore.putResourcePref(service, R.string.tts_use_fly, Boolean.TRUE);
        FlyTekTextToSpeak.this.ready = true;
      } else {
        FlyTekTextToSpeak.this.engine = null;
      }
      initStarted = false;

    }
  }

  // The engine is only available when the application provides a non-empty key.
  private boolean hasApiKey() {
    AccessiMindSdkApplication app = AccessiMindSdkApplication.getInstance();
    // The key is looked up only when isAbc is true, and the stored value is read through toString,
    // so any non-null object whose text is not empty counts.
    if (app.isAbc()) {
      Object key = app.getGlobalData().get(apiKeyName);
      if (key != null) {
        return !TextUtils.isEmpty(key.toString());
      }
    }
    return false;
  }

  private void initEngine(boolean useFlyDefault) {
    if (!initStarted) {
      initStarted =true;
      if (!hasApiKey()) {
        return;
      }
      service.print("initFlyTekTTS", " start");
      try {
        // If the constructor throws, engine stays null and the exception is only printed.
        this.engine = new TtsEngine(service, useFlyDefault, new EngineInitListener());
        this.engine.setSpeakListener(this);
      } catch (Exception e) {
        e.printStackTrace();
        return;
      }
    }
  }

  public static boolean isUseFly(Context context) {
    return PreferenceStore.getBooleanResource(context, R.string.tts_use_fly, false);
  }

  @Override
  public boolean appendSpeak(String s) {
    // A result of 0 from the engine counts as success; any other value, or having no engine, gives
    // false.
    return engine != null && engine.speakOrQueue(s, true) == 0;
  }

  @Override
  public void destroy() {
    if (engine != null) {
      engine.release();
    }
  }

  @Override
  public boolean isSpeaking() {
    return engine != null && engine.isSpeaking();
  }

  @Override
  public void onError(String s) {
    listener.onError(s);
  }

  @Override
  public void onSpeakStart() {
    listener.onStart();
  }

  @Override
  public void onSpeakStop() {
    listener.onEnd();
  }

  @Override
  public void setStreamType(int streamType) {
    // A value of -1 leaves the current stream unchanged.
    if (streamType != -1) {
      // Use the music stream instead of the ring stream when the ringer is not audible.
      if (streamType == AudioManager.STREAM_RING) {
        // For example, STREAM_RING while the service is not in ring mode becomes STREAM_MUSIC;
        // other stream types pass through as given.
        streamType = service.isRingMode() ? AudioManager.STREAM_RING : AudioManager.STREAM_MUSIC;
      }
      if (engine != null) {
        engine.setIntonation(streamType);
      }
    }
  }

  @Override
  public void setTtsPitch(int pitch) {
    // The value is cached even when no engine exists.
    this.pitch = pitch;
    if (engine != null) {
      engine.setPitch(Integer.toString(pitch));
    }
  }

  @Override
  public void setTtsScale(float scale) {
    this.scale = scale;
    if (engine != null) {
      engine.setAudioGain(scale);
    }
  }


  @Override
  public void setTtsSpeed(int speed) {
    this.speed = speed;
    if (engine != null) {
      engine.setSpeed(Integer.toString(speed));
    }
  }

  @Override
  public void setTtsVolume(float volume) {
    this.volume = volume;
    if (engine != null) {
      engine.setVolume(volume);
    }
  }

  @Override
  public void setUseAccessibilityVolume(boolean ringMode) {
    if (engine != null) {
      // The ringMode flag goes to setHighQuality, the same call the constructor makes.
      engine.setHighQuality(ringMode);
    }
  }

  @Override
  public boolean slowSpeak(String s) {
    return engine != null && engine.speakAsync(s) == 0;
  }

  @Override
  public boolean speak(String s) {
    // The service's current mode is applied as the stream type again before every synchronous
    // speak.
    setStreamType(service.getMode());
    return engine != null && engine.speakSync(s) == 0;
  }

  @Override
  public void speak(List<String> utterances) {
    if (engine != null) {
      engine.speakList(utterances);
    }
  }

  @Override
  public void stop() {
    if (engine != null) {
      engine.stop2();
    }
  }
}

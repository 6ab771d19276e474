/*
 * Shows the speech engine preferences for the current profile and applies each change to the
 * running TtsEngine. Each change is stored first, so it persists even when no engine instance
 * exists.
 */
package com.ixlezo.accessimind.settings;

import android.app.BaseActivity;
import android.os.Bundle;
import android.preference.Preference;
import android.text.TextUtils;

import com.ixlezo.accessimindreader.R;
import com.ixlezo.accessimindsdk.core.accessibility.PreferenceStore;
import com.ixlezo.accessimindsdk.tts.utterance.TtsEngine;

public class FlyTekSettings extends BaseActivity {
  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setTitle(R.string.tts_iflytek_settings_title);
    getFragmentManager().beginTransaction().replace(android.R.id.content, new FlyTekPreferenceFragment()).commit();
  }

  @Override
  public void onPause() {
    super.onPause();
  }

  @Override
  public void onResume() {
    super.onResume();
  }

  public static class FlyTekPreferenceFragment extends BasePreferenceFragment {
    @Override
    public void onCreate(Bundle savedInstanceState) {
      super.onCreate(savedInstanceState);
      if (getActivity() == null) return;
      // Uses the same storage as the other settings screens: device-protected storage, plus the
      // named profile file when one is set.
      getPreferenceManager().setStorageDeviceProtected();
      String prefName = PreferenceStore.getDefaultPrefs(getActivity()).getString(getString(R.string.profiles), "");
      if (!TextUtils.isEmpty(prefName)) {
        getPreferenceManager().setSharedPreferencesName(prefName);
      }

      addPreferencesFromResource(R.xml.flytek_setting);
      findPreference(getString(R.string.fly_tts_speaker)).setOnPreferenceChangeListener(this);
      findPreference(getString(R.string.fly_number_speak)).setOnPreferenceChangeListener(this);
      findPreference(getString(R.string.fly_pinyin_speak)).setOnPreferenceChangeListener(this);
    }

    @Override
    public boolean onPreferenceChange(Preference preference, Object newValue) {
      super.onPreferenceChange(preference, newValue);
      int itemId = preference.getTitleRes();
      PreferenceStore.writePref(PreferenceStore.getProfilePrefs(getActivity()), preference.getKey(), newValue);
      TtsEngine engine = TtsEngine.getInstance();
      // Without an engine only the stored value changes, and nothing is applied live.
      if (engine == null) return true;
      if (itemId == R.string.fly_pinyin_speak_title) {
        TtsEngine.setPinyinReading((Boolean) newValue);
      } else if (itemId == R.string.tts_pitch_title) {
        engine.setPitch((String) newValue);
      } else if (itemId == R.string.tts_speaker_title) {
        engine.setDefaultVoice((String) newValue);
      } else if (itemId == R.string.tts_speed_title) {
        engine.setSpeed((String) newValue);
      } else if (itemId == R.string.tts_volume_title) {
        engine.setVolume((String) newValue);
      } else if (itemId == R.string.use_number_speak_title) {
        TtsEngine.setNumberReading((Boolean) newValue);
      }
      return true;
    }
  }
}

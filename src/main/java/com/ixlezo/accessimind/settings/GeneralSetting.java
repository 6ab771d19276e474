/*
 * Shows the general speech and gesture preferences and pushes each change into the running
 * accessibility service when there is one. Several switches also set related keys. Notification
 * bar speech sets screen-off speech and the notification_speak2 level. Speed and volume are copied
 * to their system keys. The list index switch sets three more index and progress keys. The custom
 * gesture switch shows whether gesture_package names the custom package, and opens GestureSetting
 * when that package has no config yet.
 */
package com.ixlezo.accessimind.settings;

import android.app.BaseActivity;
import android.content.Intent;
import android.os.Bundle;
import android.preference.Preference;
import android.preference.TwoStatePreference;
import android.text.TextUtils;

import com.ixlezo.accessimind.AccessiMindAccessibilityService;
import com.ixlezo.accessimindreader.R;
import com.ixlezo.accessimindsdk.AccessiMindSdkApplication;
import com.ixlezo.accessimindsdk.core.accessibility.PreferenceStore;

import java.io.File;

public class GeneralSetting extends BaseActivity {
  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setTitle(R.string.general_settings_title);
    getFragmentManager().beginTransaction().replace(android.R.id.content, new GeneralPreferenceFragment()).commit();
  }

  @Override
  public void onPause() {
    super.onPause();
  }

  @Override
  public void onResume() {
    super.onResume();
  }

  public static class GeneralPreferenceFragment extends BasePreferenceFragment {
    /**
     * Built once in onCreate and used twice: by the custom gesture settings entry, and when the
     * custom gesture switch is turned on without a config.
     */
    private Intent gestureIntent;

    @Override
    public void onCreate(Bundle savedInstanceState) {
      super.onCreate(savedInstanceState);
      if (getActivity() == null) return;
      getPreferenceManager().setStorageDeviceProtected();
      String prefName = PreferenceStore.getDefaultPrefs(getActivity()).getString(getString(R.string.profiles), "");
      if (!TextUtils.isEmpty(prefName)) {
        getPreferenceManager().setSharedPreferencesName(prefName);
      }

      AccessiMindSdkApplication.getInstance();
      addPreferencesFromResource(R.xml.general_setting);
      findPreference(getString(R.string.notification_bar_speak)).setOnPreferenceChangeListener(this);
      findPreference(getString(R.string.tts_volume)).setOnPreferenceChangeListener(this);
      findPreference(getString(R.string.tts_speed)).setOnPreferenceChangeListener(this);
      findPreference(getString(R.string.usage_hints)).setOnPreferenceChangeListener(this);
      findPreference(getString(R.string.use_list_index)).setOnPreferenceChangeListener(this);

      gestureIntent = new Intent(getActivity(), GestureSetting.class);
      // These flags let the activity start in a new task and keep it out of the recent apps list.
      gestureIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
      gestureIntent.putExtra("RES_ID", getString(R.string.custom));
      findPreference(getString(R.string.custom_gesture_settings)).setIntent(gestureIntent);

      findPreference(getString(R.string.use_left_right)).setOnPreferenceChangeListener(this);

      TwoStatePreference preference = (TwoStatePreference) findPreference(getString(R.string.use_custom_gesture));
      preference.setOnPreferenceChangeListener(this);
      // The switch state is taken from gesture_package rather than from the switch's own key, so
      // it is checked only when the custom package is selected.
      String pack = PreferenceStore.getProfilePrefs(getActivity()).getString(getString(R.string.gesture_package), getString(R.string.value_default));
      preference.setChecked(pack.equals(getString(R.string.custom)));
    }

    @Override
    public boolean onPreferenceChange(Preference preference, Object newValue) {
      super.onPreferenceChange(preference, newValue);
      int itemId = preference.getTitleRes();
      // Stored before any service call, so the value is kept when the service is not running.
      PreferenceStore.writePref(PreferenceStore.getProfilePrefs(getActivity()), preference.getKey(), newValue);
      AccessiMindAccessibilityService service = AccessiMindAccessibilityService.getInstance();
      if (itemId == R.string.notification_bar_speak_title) {
        if (service != null) {
          service.setNotificationBarSpeak((Boolean) newValue);
          service.setScreenOffSpeak((Boolean) newValue);
        }
        PreferenceStore.writePref(PreferenceStore.getProfilePrefs(getActivity()), getString(R.string.screen_off_speak), newValue);
        // On is stored as level "3" and off as "0", through the resource-keyed preference helper.
        PreferenceStore.putResourcePref(getActivity(), R.string.notification_speak2, ((Boolean) newValue) ? "3" : "0");
      } else if (itemId == R.string.tts_speed_title) {
        PreferenceStore.writePref(PreferenceStore.getProfilePrefs(getActivity()), getString(R.string.system_tts_speed), newValue);
        PreferenceStore.writePref(PreferenceStore.getProfilePrefs(getActivity()), getString(R.string.tts_speed), newValue);
        // Both speed keys are already stored, so a missing service only skips the live update. The
        // string value is parsed as an integer.
        if (service == null) return true;
        service.setTTSSpeed(Integer.valueOf((String) newValue));
        service.setAsyncTTSSpeed(Integer.valueOf((String) newValue));
      } else if (itemId == R.string.tts_volume_title) {
        if (service != null) {
          // The volume string is parsed as a float and applied through both setTTSVolume and
          // setAsyncTTSVolume.
          service.setTTSVolume(Float.valueOf((String) newValue));
          service.setAsyncTTSVolume(Float.valueOf((String) newValue));
        }
        PreferenceStore.writePref(PreferenceStore.getProfilePrefs(getActivity()), getString(R.string.system_tts_volume), newValue);
        PreferenceStore.writePref(PreferenceStore.getProfilePrefs(getActivity()), getString(R.string.tts_volume), newValue);
      } else if (itemId == R.string.usage_hints_title) {
        if (service == null) return true;
        service.setUsageHints((Boolean) newValue);
      } else if (itemId == R.string.use_custom_gesture_title) {
        if ((Boolean) newValue) {
          // gesture_package is set to custom before the config check, so the choice is kept while
          // the editor is open.
          PreferenceStore.writePref(PreferenceStore.getProfilePrefs(getActivity()), getString(R.string.gesture_package), getString(R.string.custom));
          // Without a custom gesture config yet, open the gesture editor first
          File file = new File(AccessiMindSdkApplication.getInstance().getGesturePath(getString(R.string.custom), "config"));
          // When the config is missing, the editor opens instead and the service is not asked to
          // load the package.
          if (!file.exists()) {
            startActivity(gestureIntent);
            return true;
          }
          if (service == null) return true;
          service.loadGesturePackage(getString(R.string.custom));
        } else {
          // Turning the switch off returns to the default gesture package.
          PreferenceStore.writePref(PreferenceStore.getProfilePrefs(getActivity()), getString(R.string.gesture_package), getString(R.string.value_default));
          if (service == null) return true;
          service.loadGesturePackage(getString(R.string.value_default));
        }
      } else if (itemId == R.string.use_left_right_title) {
        if (service == null) return true;
        service.setUseLeftRight((Boolean) newValue);
      } else if (itemId == R.string.use_list_index_title) {
        // One switch drives four service settings. The three extra keys are stored even when no
        // service is running.
        if (service != null) {
          service.setUseListIndex((Boolean) newValue);
          service.setUseListItemIndex((Boolean) newValue);
          service.setUseProgress((Boolean) newValue);
          service.setUseScrollListIndex((Boolean) newValue);
        }
        PreferenceStore.writePref(PreferenceStore.getProfilePrefs(getActivity()), getString(R.string.use_list_item_index), newValue);
        PreferenceStore.writePref(PreferenceStore.getProfilePrefs(getActivity()), getString(R.string.use_progress), newValue);
        PreferenceStore.writePref(PreferenceStore.getProfilePrefs(getActivity()), getString(R.string.use_scroll_list_index), newValue);
      }
      return true;
    }
  }
}

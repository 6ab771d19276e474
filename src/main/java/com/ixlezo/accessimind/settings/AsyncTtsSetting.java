/*
 * Hosts the secondary ("async") speech settings screen: the activity warns when single-engine mode
 * is on and then mounts a preference fragment that builds its engine, volume and speed lists at
 * runtime. Preferences live in the active profile's file. Once an engine other than "system" is
 * resolved, the scale, volume, speed and pitch keys get that engine's package as a suffix, so each
 * engine keeps its own values. Every change is written to the preferences first and, when the
 * accessibility service and speech dispatcher are both running, pushed to the service at once. A
 * download flow passes an install intent to the activity through static state when install
 * permission must be granted first.
 */
package com.ixlezo.accessimind.settings;

import android.app.AlertDialog;
import android.app.BaseActivity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.preference.ListPreference;
import android.preference.Preference;
import android.preference.PreferenceGroup;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import com.ixlezo.accessimind.AccessiMindAccessibilityService;
import com.ixlezo.accessimind.AmSpeechDispatcher;
import com.ixlezo.accessimind.translation.RHelper;
import com.ixlezo.accessimindreader.R;
import com.ixlezo.accessimindsdk.AccessiMindSdkApplication;
import com.ixlezo.accessimindsdk.core.accessibility.AccessibilityPrefs;
import com.ixlezo.accessimindsdk.core.accessibility.FloatParser;
import com.ixlezo.accessimindsdk.runtime.Download;

import java.util.ArrayList;
import java.util.Locale;

import unnamed.CommandSwitchPreference;
import unnamed.PreferenceChangeListener;
import unnamed.TtsEngineSelector;

public class AsyncTtsSetting extends BaseActivity {
  /**
   * Set in onCreate and cleared in onDestroy, so recreat only acts while a screen exists. Because
   * the field is static, a newer instance overwrites it, and any instance's onDestroy clears it.
   */
  private static AsyncTtsSetting instance = null;
  /**
   * Holds the install intent while the user is sent to allow unknown-source installs.
   * onActivityResult starts it and clears it only after the start succeeds.
   */
  private static Intent pendingIntent = null;

  public static void setPendingIntent(Intent intent) {
    pendingIntent = intent;
  }
  
  public static void recreat() {
    if (instance != null) {
      instance.recreate();
    }
  }
  
  @Override
  public void onActivityResult(int requestCode, int resultCode, Intent data) {
    super.onActivityResult(requestCode, resultCode, data);
    // -1 is Activity.RESULT_OK, and request code 1 matches the code used when the download handler
    // opens the unknown-sources settings. Only a successful return from that screen therefore
    // starts the waiting install.
    if (resultCode == -1 && requestCode == 1) {
      if (pendingIntent == null)
        return; 
      try {
        startActivity(pendingIntent);
        pendingIntent = null;
      } catch (Exception e) {
        Log.i("onDownloadComplete", e.getMessage());
        e.printStackTrace();
        (new AlertDialog.Builder(this)).setTitle(R.string.message_title)
          .setMessage(RHelper.getString(null, "l10n_ui_b9278afb93a5"))
          .setPositiveButton(android.R.string.ok, null).create().show();
      } 
    } 
  }

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setTitle(R.string.async_tts_engine_title);
    // The dialog only offers to turn off single-engine mode. The fragment below loads whether or
    // not the user accepts.
    if (AccessibilityPrefs.getBoolean(this, R.string.use_single_tts, false))
      (new AlertDialog.Builder(this)).setTitle(R.string.msg_use_single_tts_enabled)
        .setMessage(String.format(getString(R.string.msg_disable_use_single_tts), getString(R.string.async_tts_engine_title)))
        .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener()
          {
            @Override
            public void onClick(DialogInterface dialog, int which)
            {
              // Only the stored flag changes here. This screen is not rebuilt by the button.
              AccessibilityPrefs.putValue(AsyncTtsSetting.this, R.string.use_single_tts, Boolean.valueOf(false));
              Toast.makeText(AsyncTtsSetting.this, R.string.closed, Toast.LENGTH_SHORT).show();
            }
          })
        .setNegativeButton(R.string.cancel, (DialogInterface.OnClickListener)null)
        .create().show(); 
    // Assigned after the dialog is shown but before the fragment commits, so recreat can already
    // reach this activity.
    instance = this;
    getFragmentManager().beginTransaction()
      .replace(android.R.id.content, new AsyncTtsPreferenceFragment())
      .commit();
  }

  @Override
  public void onDestroy() {
    instance = null;
    super.onDestroy();
  }

  @Override
  public void onPause() {
    super.onPause();
  }

  @Override
  public void onResume() {
    super.onResume();
  }
  
  public static class AsyncTtsPreferenceFragment extends BasePreferenceFragment {
    private static final String YOUTU_KEY = "_YouTu_Key";

    private boolean isChinese;
    
    private String downloadUrl;
    
    /**
     * Returns true unconditionally. Every check on it therefore takes the full-access path: the
     * extended volume list, the second listed engine, the per-engine keys and a kept
     * engine-settings entry.
     */
    private boolean hasFullAccess() {
      return true;
    }
    
    private boolean canUseVipEngine() {
      return hasFullAccess();
    }
    
    @Override
    public void onCreate(Bundle savedInstanceState) {
      super.onCreate(savedInstanceState);
      if (getActivity() == null)
        return; 
      // Storage mode and the profile file name must be set before addPreferencesFromResource so
      // that the inflated preferences read and write that file. An empty profile name leaves the
      // default file in use.
      getPreferenceManager().setStorageDeviceProtected();
      String key = AccessibilityPrefs.getGlobalPreferences(getActivity()).getString(getString(R.string.profiles), "");
      if (!TextUtils.isEmpty(key))
        getPreferenceManager().setSharedPreferencesName(key); 
      if (Locale.getDefault().getLanguage().equals("zh"))
        this.isChinese = true; 
      addPreferencesFromResource(R.xml.async_tts_setting);
      this.downloadUrl = AccessibilityPrefs.getGlobalPreferences(getActivity()).getString(getString(R.string.download_url), "https://downloads.example/download/") + "app/xunfei64.apk";
      // Volume choices run 0 to 100 in steps of 1 (101 entries). With full access they continue
      // 110 to 200 by 10 (10 entries) and 250 to 1000 by 50 (16 entries), giving 127 strings used
      // as both labels and values.
      ArrayList<String> values = new ArrayList<>();
      int i;
      for (i = 0; i <= 100; i++)
        values.add(String.valueOf(i)); 
      if (!hasFullAccess()) {
        findPreference(getString(R.string.tts_scale)).setEnabled(false);
        findPreference(getString(R.string.tts_scale)).setSummary(
            getString(R.string.has_vip_summary, new Object[] { getString(R.string.system_tts_scale_summary) }));
      } else {
        for (i = 110; i <= 200; i += 10)
          values.add(String.valueOf(i)); 
        for (i = 250; i <= 1000; i += 50)
          values.add(String.valueOf(i)); 
      } 
      ListPreference volume = (ListPreference)findPreference(getString(R.string.tts_volume));
      String[] array = new String[values.size()];
      values.toArray(array);
      volume.setEntryValues(array);
      volume.setEntries(array);
      ArrayList<String> ttsEntries = new ArrayList<>();
      ArrayList<String> ttsValues = new ArrayList<>();
      // Index 0 of the VIP arrays is always offered and index 1 only when canUseVipEngine is true.
      // Entries and values are appended in pairs so that label i always matches value i.
      ttsEntries.add(getResources().getStringArray(R.array.tts_engine_vip_entries)[0]);
      ttsValues.add(getResources().getStringArray(R.array.tts_engine_vip_values)[0]);
      if (canUseVipEngine()) {
        ttsEntries.add(getResources().getStringArray(R.array.tts_engine_vip_entries)[1]);
        ttsValues.add(getResources().getStringArray(R.array.tts_engine_vip_values)[1]);
      } 
      // The paired lists are passed on for installed engines to be added. If that throws, the
      // stored system engine is reset to the default value, and the lists keep what they held at
      // that point.
      try {
        VoiceSetting.VoicePreferenceFragment.reloadInstalledTtsEngines(getActivity().getPackageManager(), ttsEntries, ttsValues);
      } catch (Exception e) {
        e.printStackTrace();
        AccessibilityPrefs.putValue(getActivity(), R.string.system_tts_engine, getString(R.string.value_default));
      } 
      String[] entries = new String[ttsEntries.size()];
      ttsEntries.toArray(entries);
      String[] values2 = new String[ttsValues.size()];
      ttsValues.toArray(values2);
      ListPreference tts = (ListPreference)findPreference(getString(R.string.async_tts_engine));
      tts.setEntryValues(values2);
      tts.setEntries(entries);
      PreferenceGroup root = getPreferenceScreen();
      int count = root.getPreferenceCount();
      // Only direct children of the screen get this fragment as their listener. The count is read
      // before the pause switch is added, so that switch keeps its own PreferenceChangeListener.
      for (i = 0; i < count; i++)
        root.getPreference(i).setOnPreferenceChangeListener(this); 
      CommandSwitchPreference csp = new CommandSwitchPreference(getActivity());
      csp.setKey("secondary_tts_paused");
      // The switch is not persisted, so its checked state comes from refresh rather than from
      // stored preferences. Order -1000 places it ahead of the preferences loaded from XML.
      csp.setPersistent(false);
      csp.setOrder(-1000);
      csp.setTitle(R.string.command_disable_async_tts);
      csp.setOnPreferenceChangeListener(new PreferenceChangeListener(1, csp));
      csp.refresh();
      root.addPreference(csp);
      // Builds 91 speed steps from 1.0 upward by 0.1, ending near 10.0. Every tenth index uses
      // "%.0f", so whole values print as "1", "2" up to "10", matching the "1" default read below,
      // and float drift such as 2.0000002 never shows. Other steps print as, for example, "1.1" or
      // "2.5".
      String[] playSpeedValues = new String[91];
      float k = 1.0F;
      for (i = 0; i < playSpeedValues.length; i++) {
        if (i % 10 == 0) {
          playSpeedValues[i] = String.format(Locale.ENGLISH, "%.0f", Float.valueOf(k));
        } else {
          playSpeedValues[i] = String.format(Locale.ENGLISH, "%.1f", Float.valueOf(k));
        } 
        k += 0.1F;
      } 
      ListPreference tts_scale = (ListPreference)findPreference(getString(R.string.tts_scale));
      tts_scale.setEntryValues(playSpeedValues);
      tts_scale.setEntries(playSpeedValues);
      // The stored engine is mapped through resolveEngine. When the result differs from the stored
      // value, the engine summary shows the first entry, the first VIP engine, instead of the
      // stored name.
      String engine = AccessibilityPrefs.getString(getActivity(), R.string.async_tts_engine, "system");
      final String resolvedPackage = TtsEngineSelector.resolvePackage(getActivity(), engine);
      if (!resolvedPackage.equals(engine))
        tts.setSummary(entries[0]); 
      Preference useAccessibilityVolume = findPreference(getString(R.string.accessibility_volume));
      if (useAccessibilityVolume != null)
        useAccessibilityVolume.setSummary(
            RHelper.trOrEn("Yalnızca ikincil konuşmanın ses kanalını değiştirir; ana konuşma kanalından bağımsızdır.", "Changes only the secondary speech channel, independently of main speech.")); 
      // The engine-settings entry is titled with the "open" string plus the label whose value
      // equals the resolved package. If nothing matches, the XML title stays.
      for (i = 0; i < ttsEntries.size(); i++) {
        if (ttsValues.get(i).equals(resolvedPackage)) {
          findPreference(getString(R.string.tts_settings)).setTitle(getString(R.string.open) + " " + ttsEntries.get(i));
          break;
        } 
      } 
      findPreference(getString(R.string.tts_settings)).setOnPreferenceClickListener(new Preference.OnPreferenceClickListener()
          {
            @Override
            public boolean onPreferenceClick(Preference preference) {
              // resolvedPackage is captured when the fragment is created, so the click target does
              // not follow later engine changes until the activity is recreated, as
              // onPreferenceChange does after an engine change.
              if (resolvedPackage.equals("system")) {
                AsyncTtsSetting.AsyncTtsPreferenceFragment.this.startActivity((new Intent("com.android.settings.TTS_SETTINGS")).setFlags(0));
                return true;
              }
              if (resolvedPackage.equals("echovoice")) {
                AsyncTtsSetting.AsyncTtsPreferenceFragment.this.startActivity(new Intent(AsyncTtsSetting.AsyncTtsPreferenceFragment.this.getActivity(), EchoVoiceSettings.class));
                return true;
              }
              // Fall back from the engine's settings activity to its configure intent, then its launcher, then system TTS settings
              try {
                AsyncTtsSetting.AsyncTtsPreferenceFragment.this.getActivity().startActivity((new Intent()).setClassName(resolvedPackage, VoiceSetting.VoicePreferenceFragment.settingsActivityFromServiceInfo(VoiceSetting.VoicePreferenceFragment.serviceInfos.get(resolvedPackage), AsyncTtsSetting.AsyncTtsPreferenceFragment.this.getActivity().getPackageManager())));
              } catch (Exception e1) {
                e1.printStackTrace();
                try {
                  AsyncTtsSetting.AsyncTtsPreferenceFragment.this.getActivity().startActivity((new Intent("android.speech.tts.engine.CONFIGURE_ENGINE")).setPackage(resolvedPackage));
                } catch (Exception e2) {
                  e2.printStackTrace();
                  try {
                    AsyncTtsSetting.AsyncTtsPreferenceFragment.this.getActivity().startActivity(AsyncTtsSetting.AsyncTtsPreferenceFragment.this.getActivity().getPackageManager().getLaunchIntentForPackage(resolvedPackage));
                  } catch (Exception e3) {
                    e3.printStackTrace();
                    Toast.makeText(AsyncTtsSetting.AsyncTtsPreferenceFragment.this.getActivity(), AsyncTtsSetting.AsyncTtsPreferenceFragment.this.getString(R.string.msg_open_error), Toast.LENGTH_SHORT).show();
                    AsyncTtsSetting.AsyncTtsPreferenceFragment.this.startActivity((new Intent("com.android.settings.TTS_SETTINGS")).setFlags(0));
                  } 
                } 
              } 
              return true;
            }
          });
      // Without full access, the settings entry is removed and the method returns before any key
      // is suffixed, so the shared keys stay in use.
      if (!hasFullAccess()) {
        getPreferenceScreen().removePreference(findPreference(getString(R.string.tts_settings)));
        return;
      } 
      Log.i("AsyncTextToSpeak", resolvedPackage);
      // The system engine keeps the plain keys.
      if (resolvedPackage.equals("system"))
        return; 
      // Speech values are stored per engine package
      tts_scale.setKey(getString(R.string.tts_scale) + resolvedPackage);
      // Changing a key does not reload its value, so each list is set from the suffixed key.
      // Defaults are "1" for scale, "100" for volume and "50" for speed and pitch. For package
      // pkg, scale is read from the tts_scale string followed by pkg.
      tts_scale.setValue(AccessibilityPrefs.getPreferences(getActivity())
          .getString(tts_scale.getKey(), "1"));
      volume.setKey(getString(R.string.tts_volume) + resolvedPackage);
      volume.setValue(AccessibilityPrefs.getPreferences(getActivity())
          .getString(volume.getKey(), "100"));
      ListPreference tts_speed = (ListPreference)findPreference(getString(R.string.tts_speed));
      tts_speed.setKey(getString(R.string.tts_speed) + resolvedPackage);
      tts_speed.setValue(AccessibilityPrefs.getPreferences(getActivity())
          .getString(tts_speed.getKey(), "50"));
      ListPreference tts_pitch = (ListPreference)findPreference(getString(R.string.tts_pitch));
      tts_pitch.setKey(getString(R.string.tts_pitch) + resolvedPackage);
      tts_pitch.setValue(AccessibilityPrefs.getPreferences(getActivity())
          .getString(tts_pitch.getKey(), "50"));
    }
    
    @Override
    public boolean onPreferenceChange(Preference preference, Object newValue) {
      // Rejects package-like values (containing a dot but not "accessimind") when full access is
      // missing. Returning false keeps the old value and shows the dialog instead.
      if (!hasFullAccess() && newValue.toString().contains(".") && !newValue.toString().contains("accessimind")) {
        (new AlertDialog.Builder(getActivity())).setMessage(
            getString(R.string.has_vip_summary, new Object[] { newValue.toString() })).setNegativeButton(R.string.cancel, null).create().show();
        return false;
      } 
      // Branches match on the title resource rather than the key because the scale, volume, speed
      // and pitch keys may carry an engine suffix. Accessibility volume is the exception and is
      // matched by its unsuffixed key.
      int titleRes = preference.getTitleRes();
      if ((titleRes == R.string.async_tts_engine_title || titleRes == R.string.command_set_tts_engine) && 
        !TtsEngineSelector.isAllowedEngine(newValue.toString()))
        return false; 
      // The value is stored under the preference's current key, so per-engine keys receive it.
      // This happens before the running-service check, so it is saved even when nothing can be
      // updated live.
      AccessibilityPrefs.putPreference(AccessibilityPrefs.getPreferences(getActivity()), preference.getKey(), newValue);
      AccessiMindAccessibilityService service = AccessiMindAccessibilityService.getInstance();
      AmSpeechDispatcher tts = AmSpeechDispatcher.getInstance();
      // Live updates happen only when both singletons exist. Otherwise the value is only stored,
      // and only an engine change still causes a recreate.
      if (service != null && tts != null) {
        super.onPreferenceChange(preference, newValue);
        if (getString(R.string.accessibility_volume).equals(preference.getKey())) {
          service.setAsyncUseAccessibilityVolume(((Boolean)newValue).booleanValue());
          return true;
        } 
        if (titleRes == R.string.async_tts_engine_title || titleRes == R.string.command_set_tts_engine) {
          // Recreating rebuilds the fragment, so resolvedPackage, the per-engine keys and the
          // settings entry title follow the new engine.
          tts.setAsyncEngine((String)newValue);
          if (hasFullAccess())
            getActivity().recreate(); 
          return true;
        } 
        if (titleRes == R.string.audio_focus_title) {
          service.setAsyncAudioFocus(((Boolean)newValue).booleanValue());
          return true;
        } 
        if (titleRes == R.string.tts_pitch_title) {
          // Pitch and speed come from list values and are parsed as integers. Scale and volume go
          // through FloatParser, with 1.0 and 100.0 passed as the fallbacks.
          service.setAsyncTtsPitch(Integer.parseInt((String)newValue));
          return true;
        } 
        if (titleRes == R.string.tts_scale_title) {
          service.setAsyncTtsScale(FloatParser.parseFloat((String)newValue, 1.0F));
          return true;
        } 
        if (titleRes == R.string.tts_speed_title) {
          service.setAsyncTTSSpeed(Integer.parseInt((String)newValue));
          return true;
        } 
        if (titleRes == R.string.tts_volume_title) {
          service.setAsyncTTSVolume(FloatParser.parseFloat((String)newValue, 100.0F));
          return true;
        } 
        if (titleRes == R.string.use_proixmity_sensor_title) {
          service.setAsyncUseProixmitySensor(((Boolean)newValue).booleanValue());
          return true;
        } 
        if (titleRes == R.string.use_touch_stop_title) {
          service.setAsyncUseTouchStop(((Boolean)newValue).booleanValue());
          return true;
        } 
        // A change that matches none of the titles still returns true, leaving the value stored
        // without a live update.
        if (titleRes == R.string.use_wake_lock_title)
          service.setAsyncUseWakeLock(((Boolean)newValue).booleanValue()); 
        return true;
      } 
      if ((titleRes == R.string.async_tts_engine_title || titleRes == R.string.command_set_tts_engine) && hasFullAccess())
        getActivity().recreate(); 
      return true;
    }
    
    @Override
    public boolean onPreferenceClick(Preference preference) {
      // Starts downloading an APK from downloadUrl with a fixed file name and message. The
      // completion listener is attached after start is called.
      Download downloader = new Download(getActivity());
      downloader.start(this.downloadUrl, null, "讯飞.apk", "下载安装完成后重新打开语音设置即可，记得允许自启动，");
      downloader.setOnDownloadCompleteListener(new Download.OnDownloadCompleteListener()
          {
            @Override
            public void onDownloadComplete(String fileName, String mimeType)
            {
              Log.i("onDownloadComplete", fileName);
              Intent intent = new Intent("android.intent.action.VIEW");
              intent.setDataAndType(AccessiMindSdkApplication.getInstance().getUriForPath(fileName), "application/vnd.android.package-archive");
              // These flags let the installer read the file URI and allow the start from the callback.
              intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
              intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
              // Without install permission, the intent is stored in the activity's static field
              // and the unknown-sources screen opens with request code 1. The activity's
              // onActivityResult starts the install after the user returns.
              if (!AsyncTtsSetting.AsyncTtsPreferenceFragment.this.getActivity().getPackageManager().canRequestPackageInstalls()) {
                AsyncTtsSetting.setPendingIntent(intent);
                AsyncTtsSetting.AsyncTtsPreferenceFragment.this.getActivity().startActivityForResult(new Intent("android.settings.MANAGE_UNKNOWN_APP_SOURCES"), 1);
                return;
              } 
              try {
                AsyncTtsSetting.AsyncTtsPreferenceFragment.this.getActivity().startActivity(intent);
              } catch (Exception e) {
                Log.i("onDownloadComplete", e.getMessage());
                e.printStackTrace();
                (new AlertDialog.Builder(AsyncTtsSetting.AsyncTtsPreferenceFragment.this.getActivity())).setTitle(R.string.message_title)
                  .setMessage(RHelper.getString(null, "l10n_ui_b9278afb93a5"))
                  .setPositiveButton(android.R.string.ok, null).create().show();
              } 
            }
          });
      return true;
    }
    
    @Override
    public void onResume() {
      super.onResume();
      // This is the non-persistent pause switch added in onCreate. Calling refresh on every resume
      // keeps its displayed state current, since nothing stored restores it.
      Preference proixmitySensor = findPreference("secondary_tts_paused");
      if (proixmitySensor instanceof CommandSwitchPreference)
        ((CommandSwitchPreference)proixmitySensor).refresh(); 
    }
  }
}

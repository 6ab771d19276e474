/*
 * Hosts the text-to-speech settings screen: the activity shows a preference fragment that wires
 * each option's changes into the profile preferences and into the running accessibility service
 * and speech dispatcher. The fragment also carries static helpers: one downloads an engine package
 * and opens it for installation, one merges the installed allowed speech engines into
 * caller-supplied lists, and one reads an engine's settings activity from its metadata. A
 * successful download sets a static flag, and the activity rebuilds the fragment on its next
 * onResume. Preferences live in device-protected storage, in a named file when a global profile
 * name is set.
 */
package com.ixlezo.accessimind.settings;

import android.app.AlertDialog;
import android.app.BaseActivity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.pm.ServiceInfo;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.content.res.XmlResourceParser;
import android.net.Uri;
import android.os.Bundle;
import android.preference.ListPreference;
import android.preference.Preference;
import android.preference.PreferenceGroup;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Xml;

import com.ixlezo.accessimind.AccessiMindAccessibilityService;
import com.ixlezo.accessimind.AmSpeechDispatcher;
import com.ixlezo.accessimind.translation.RHelper;
import com.ixlezo.accessimind.util.HttpUtil;
import com.ixlezo.accessimindreader.R;
import com.ixlezo.accessimindsdk.AccessiMindSdkApplication;
import com.ixlezo.accessimindsdk.core.accessibility.AccessibilityPrefs;
import com.ixlezo.accessimindsdk.tts.utterance.UtteranceAudioEffects;

import java.io.File;
import java.io.IOException;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;

import org.xmlpull.v1.XmlPullParserException;

import unnamed.StringUtils;
import unnamed.TtsEngineSelector;

public class VoiceSetting extends BaseActivity
{
  /**
   * Static, so it is shared by every instance of the activity. downloadApk sets it when a download
   * succeeds, and onResume reads it and then clears it.
   */
  private static boolean recreatePending;

  public static void setsReCreate()
  {
    recreatePending = true;
  }

  @Override
  public void onCreate(Bundle savedInstanceState)
  {
    super.onCreate(savedInstanceState);
    setTitle(R.string.tts_settings_title);
    // replace() swaps out any fragment already in the content container, so the container never
    // holds two copies of the screen.
    getFragmentManager().beginTransaction().replace(android.R.id.content, new VoicePreferenceFragment()).commit();
  }

  @Override
  public void onPause()
  {
    super.onPause();
  }

  @Override
  public void onResume()
  {
    super.onResume();
    // Rebuilding the fragment re-runs its onCreate, so every preference is inflated again and its
    // listeners are wired again.
    if (recreatePending) {
      getFragmentManager().beginTransaction().replace(android.R.id.content, new VoicePreferenceFragment()).commit();
    }
    // Cleared whether or not a rebuild happened, so one setsReCreate call causes at most one
    // rebuild.
    recreatePending = false;
  }

  public static class VoicePreferenceFragment extends BasePreferenceFragment
  {
    private static final String youTuKey = "_YouTu_Key";
    /**
     * Maps a package name to the ServiceInfo of its TTS service. Only reloadInstalledTtsEngines
     * fills it, and a later query overwrites an earlier entry for the same package. It is static,
     * so it outlives any single fragment.
     */
    public static HashMap<String, ServiceInfo> serviceInfos = new HashMap<>();
    private boolean isChinese2;
    private String downloadUrl;

    private boolean isAllowed()
    {
      return true;
    }

    /**
     * The title is used twice: in the progress message and as the file name passed to
     * getDownloadPath. The file is fetched to a ".tmp" path and renamed only on HTTP 200, so a
     * partial download never sits under the final name.
     */
    public static void downloadApk(final Context context, final String url, final String title) {
      final ProgressDialog progressDialog = new ProgressDialog(context);
      progressDialog.setMessage(context.getString(R.string.waiting) + " " + title);
      // Style 1 is the horizontal bar. Its max of 100 matches the percentage the update listener
      // reports.
      progressDialog.setProgressStyle(1);
      progressDialog.setMax(100);
      progressDialog.setCancelable(false);
      // Button -1 is the positive button. It only hides the dialog and the download keeps running,
      // and onDone still dismisses the dialog if it is showing.
      progressDialog.setButton(-1, context.getString(R.string.backgroud_download), new DialogInterface.OnClickListener() {
        @Override
        public void onClick(DialogInterface dialog, int which) {
          progressDialog.hide();
        }
      });
      final String downloadPath = AccessiMindSdkApplication.getInstance().getDownloadPath(title);
      File downloadFile = new File(downloadPath);
      // Deletes any earlier copy first, so a file under this name after the rename can only come
      // from this download.
      if (downloadFile.exists()) {
        downloadFile.delete();
      }
      final HttpUtil.DownloadTask downloadTask = HttpUtil.download(url, StringUtils.concat(downloadPath, ".tmp"), new HttpUtil.HttpCallback()
      {
        @Override
        public void onDone(HttpUtil.HttpResponse result) {
          try {
            if (progressDialog.isShowing())
              progressDialog.dismiss(); 
          }
          catch (Exception e) {
            e.printStackTrace();
          }
          try {
            // Only status 200 counts as success. Any other code goes to the retry dialog below.
            if (result.code == 200) {
              // The flag is set before the installer opens, so returning to the activity rebuilds
              // the screen.
              VoiceSetting.setsReCreate();
              new File(downloadPath + ".tmp").renameTo(new File(downloadPath));
              try
              {
                Intent viewIntent = new Intent("android.intent.action.VIEW");
                // The file is exposed through a URI from the application object. The
                // read-permission flag lets the receiving activity open it.
                Uri uri = AccessiMindSdkApplication.getInstance().getUriForPath(downloadPath);
                viewIntent.setData(uri).addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);

                context.startActivity(viewIntent);
                // This return is the only path that skips the retry dialog.
                return;
              }
              catch (Exception e) {
                // If no activity can open the file, this message is shown first and control then
                // falls through to the retry dialog.
                new AlertDialog.Builder(context).setTitle(R.string.message_title).setMessage(RHelper.getString(null, "l10n_ui_1f409a8729f5") + title + " 安装").setPositiveButton(android.R.string.ok, null).create().show(); }
            }
            // Reached on a failed download and also when the installer could not be opened
            new AlertDialog.Builder(context).setTitle(R.string.try_again).setNegativeButton(R.string.cancel, null).setPositiveButton(R.string.try_again, new DialogInterface.OnClickListener(){
              @Override
              public void onClick(DialogInterface dialog, int which) {
                // A retry is a fresh call: it makes a new dialog, deletes the final file again and
                // starts a new task.
                VoiceSetting.VoicePreferenceFragment.downloadApk(context, url, title);
              }
            }).create().show();
          } catch (Exception e) {
            e.printStackTrace();
          }
        }
      });
      downloadTask.setUpdateListener(new HttpUtil.UpdateListener()
      {
        @Override
        public void onUpdate(String[] result) {
          // result[0] is read as a whole-number percent. A non-numeric value makes parseInt throw
          // inside the listener.
          progressDialog.setProgress(Integer.parseInt(result[0]));
        }
      });
      // Button -2 is the negative button. It is set only here because its handler needs the
      // downloadTask reference created above.
      progressDialog.setButton(-2, context.getString(R.string.cancel_download), new DialogInterface.OnClickListener() {
        @Override
        public void onClick(DialogInterface dialog, int which) {
          downloadTask.cancel();
          progressDialog.dismiss();
        }
      });
      progressDialog.show();
    }

    private boolean isIflytekInstalled() {
      ApplicationInfo info = null;
      try {
        info = getActivity().getPackageManager().getApplicationInfo("com.example.accessimind.iflytek", 0);
      } catch (PackageManager.NameNotFoundException e) {
        e.printStackTrace();
      }
      if (info == null) {
        return false;
      }

      return true;
    }

    /**
     * Works in two passes on parallel lists, where labels and packages at the same index belong
     * together. First it drops every entry whose package the selector rejects. Then it adds each
     * allowed TTS service not yet listed, as "label/package", and returns the package of the last
     * system engine seen, or null. Example: packages [A, B] with B rejected become [A]. If the
     * query yields system engines B and C, B is skipped, "C-label/C" is appended and C is
     * returned.
     */
    public static String reloadInstalledTtsEngines(PackageManager packageManager, List<String> engineLabels, List<String> enginePackages)
    {
      // Walks backwards so that removing index i does not shift entries that have not been visited
      // yet.
      for (int i = enginePackages.size() - 1; i >= 0; i--) {
        if (!TtsEngineSelector.isAllowedEngine(enginePackages.get(i))) {
          engineLabels.remove(i);
          enginePackages.remove(i);
        }
      }
      String systemEngine = null;
      try {
        Intent ttsIntent = new Intent("android.intent.action.TTS_SERVICE");
        List<ResolveInfo> services = packageManager.queryIntentServices(ttsIntent, 65664);
        Iterator<ResolveInfo> iterator = services.iterator();
        while (iterator.hasNext()) {
          ResolveInfo resolveInfo = iterator.next();
          ServiceInfo serviceInfo = resolveInfo.serviceInfo;
          ApplicationInfo applicationInfo = serviceInfo.applicationInfo;
          String packageName = serviceInfo.packageName;
          if (!TtsEngineSelector.isAllowedEngine(packageName)) {
            continue;
          }
          CharSequence label = resolveInfo.loadLabel(packageManager);
          // Cached even when the package is already in the list, so the map holds every allowed
          // engine found.
          serviceInfos.put(packageName, serviceInfo);
          int isSystem = 0;
          // Bit 0x1 is ApplicationInfo.FLAG_SYSTEM, set for apps in the system image.
          if ((applicationInfo.flags & 0x1) != 0) {
            isSystem = 1;
          }
          if (!enginePackages.contains(packageName)) {
            engineLabels.add(label + "/" + packageName);
            enginePackages.add(packageName);
          }
          // Each system engine overwrites the previous one, so the last in query order wins.
          if (isSystem != 0)
            systemEngine = packageName;
        }
      }
      catch (Exception e) {
        e.printStackTrace();
      }
      return systemEngine;
    }

    /**
     * Reads the engine's "android.speech.tts" metadata XML and returns its settingsActivity
     * attribute, or null when there is no metadata, the root tag is not tts-engine, or loading or
     * parsing fails.
     */
    public static String settingsActivityFromServiceInfo(ServiceInfo si, PackageManager pm) {
      XmlResourceParser parser = null;
      try {
        parser = si.loadXmlMetaData(pm, "android.speech.tts");
        if (parser == null) {
          return null;
        }
        Resources res = pm.getResourcesForApplication(si.applicationInfo);
        int type;
        // 1 is XmlPullParser.END_DOCUMENT and 2 is START_TAG, so the loop skips everything up to
        // the first start tag.
        while ((type = parser.next()) != 1)
        {
          if (type != 2) {
            continue;
          }
          // Only the first start tag is checked; the method returns from that tag whatever it
          // holds.
          if (!"tts-engine".equals(parser.getName())) {
            return null;
          }
          AttributeSet allAttributes = Xml.asAttributeSet(parser);
          int[] engineAttributes = { android.R.attr.settingsActivity };
          TypedArray array = res.obtainAttributes(allAttributes, engineAttributes);
          String intent = array.getString(0);
          // The TypedArray is recycled before returning so it goes back to the resources pool.
          array.recycle();
          return intent; } 
      } catch (PackageManager.NameNotFoundException|IOException|XmlPullParserException e) {
      } finally {
        // The finally block closes the parser on every path, including the early returns inside
        // the try.
        if (parser != null)
          parser.close();
      }
      return null;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
      super.onCreate(savedInstanceState);
      // Without an attached activity there is no context for strings or preferences, so setup
      // stops.
      if (getActivity() == null) {
        return;
      }
      getPreferenceManager().setStorageDeviceProtected();
      String profiles = AccessibilityPrefs.getGlobalPreferences(getActivity()).getString(getString(R.string.profiles), "");
      if (!TextUtils.isEmpty(profiles)) {
        // An empty or missing profile name keeps the manager's default preferences file.
        getPreferenceManager().setSharedPreferencesName(profiles);
      }
      if (Locale.getDefault().getLanguage().equals("zh")) {
        this.isChinese2 = true;
      }
      addPreferencesFromResource(R.xml.voice_setting);

      PreferenceGroup ps = getPreferenceScreen();

      int count = ps.getPreferenceCount();
      // Covers only the direct children of the screen. Options nested in groups get their listener
      // from the explicit calls below.
      for (int i = 0; i < count; i++) {
        ps.getPreference(i).setOnPreferenceChangeListener(this);
      }
      // Default package URL for onPreferenceClick: the configured base URL, or the built-in one,
      // with the package path appended.
      this.downloadUrl = (AccessibilityPrefs.getString(getActivity(), R.string.download_url, "https://downloads.example/download/") + "app/xunfei64.apk");
      // Opens the system TTS settings page through its action.
      findPreference(getString(R.string.tts_system_settings)).setIntent(new Intent("com.android.settings.TTS_SETTINGS"));
      Preference unisound = findPreference(getString(R.string.tts_unisound_settings));
      if (unisound != null) {
        // Both entries are removed from the screen whenever they exist in the XML, so they never
        // show.
        ps.removePreference(unisound);
      }
      Preference iflytek = findPreference(getString(R.string.tts_iflytek_settings));
      if (iflytek != null) {
        ps.removePreference(iflytek);
      }
      // These two entries launch the engine-choice activities instead of editing a value in place.
      findPreference(getString(R.string.tts_engine)).setIntent(new Intent(getActivity(), MainTtsSetting.class));
      findPreference(getString(R.string.async_tts_engine)).setIntent(new Intent(getActivity(), AsyncTtsSetting.class));
      if (findPreference(getString(R.string.use_accessibility_volume_fix)) != null) {
        findPreference(getString(R.string.use_accessibility_volume_fix)).setOnPreferenceChangeListener(this);
      }

      if (!isAllowed()) {
        findPreference(getString(R.string.use_slow_speed)).setSummary(getString(R.string.message_has_vip));
        findPreference(getString(R.string.use_slow_speed)).setEnabled(false);
        if (findPreference(getString(R.string.use_no_bluetooth)) != null) {
          findPreference(getString(R.string.use_no_bluetooth)).setSummary(getString(R.string.message_has_vip));
        }
        if (findPreference(getString(R.string.use_no_bluetooth)) != null) {
          findPreference(getString(R.string.use_no_bluetooth)).setEnabled(false);
        }
      }
      findPreference(getString(R.string.use_slow_speed)).setOnPreferenceChangeListener(this);
      findPreference(getString(R.string.use_custom_symbol_speak)).setOnPreferenceChangeListener(this);
      findPreference(getString(R.string.use_number_speak)).setOnPreferenceChangeListener(this);
      findPreference(getString(R.string.use_add_async_tts)).setOnPreferenceChangeListener(this);
      findPreference(getString(R.string.tts_low_latency)).setOnPreferenceChangeListener(this);
      findPreference(getString(R.string.use_symbol_speak)).setOnPreferenceChangeListener(this);
      // Opens the JSON editor with the symbol data key, a display name and the path of the symbol
      // file in the resources directory.
      findPreference(getString(R.string.custom_symbol)).setIntent(new Intent(getActivity(), JSONSetting.class).putExtra("RES_ID", getString(R.string.custom_symbol_data)).putExtra("NAME", getString(R.string.custom_symbol_title)).setData(Uri.parse(AccessiMindSdkApplication.getInstance().getResourcesDir(getString(R.string.file_name_symbol)))));
      if (findPreference(getString(R.string.use_no_bluetooth)) != null) {
        findPreference(getString(R.string.use_no_bluetooth)).setOnPreferenceChangeListener(this);
      }
      ListPreference listPreference = (ListPreference)findPreference(getString(R.string.use_emoji_speak_mode));
      String[] entries = { getString(R.string.emoji_speak_mode0), getString(R.string.emoji_speak_mode1), getString(R.string.emoji_speak_mode2) };
      // Values are the strings "0" to "2", which the emoji-mode branch of onPreferenceChange maps
      // to the speak and clear switches.
      String[] entryValues = { "0", "1", "2" };

      listPreference.setEntries(entries);
      listPreference.setEntryValues(entryValues);
      listPreference.setOnPreferenceChangeListener(this);

      findPreference(getString(R.string.use_custom_speak_clear)).setOnPreferenceChangeListener(this);
      // DEF_VALUE is empty, so the clear list starts with no entries.
      findPreference(getString(R.string.custom_speak_clear)).setIntent(new Intent(getActivity(), StringListSetting.class).putExtra("RES_ID", getString(R.string.custom_speak_clear_data)).putExtra("NAME", getString(R.string.custom_speak_clear_title)).putExtra("DEF_VALUE", ""));
      findPreference(getString(R.string.use_custom_speak_symbol_number)).setOnPreferenceChangeListener(this);
      // The default symbol list uses "|" as separator and covers both full-width and ASCII
      // punctuation plus a few operators.
      findPreference(getString(R.string.custom_speak_symbol_number)).setIntent(new Intent(getActivity(), StringListSetting.class).putExtra("RES_ID", getString(R.string.custom_speak_symbol_number_data)).putExtra("NAME", getString(R.string.custom_speak_symbol_number_title)).putExtra("DEF_VALUE", "，|。|？|！|￥|,|.|?|!|+|-|*|/|=|~|$|@|#|%|&"));

      final ListPreference listPreference2 = (ListPreference)findPreference(getString(R.string.audio_effect));
      List<String> presetNames = UtteranceAudioEffects.presetNames();
      // Each entry's value is its index as a string, e.g. with three presets the values are "0",
      // "1", "2". The listener parses that back into the preset index.
      String[] values = new String[presetNames.size()];
      for (int j = 0; j < presetNames.size(); j++) {
        values[j] = String.valueOf(j);
      }
      setEntriesAndValues(getString(R.string.audio_effect), presetNames.toArray(new String[0]), values);
      // This listener replaces the fragment's own, so changes to this entry skip
      // onPreferenceChange and are not copied into the profile preferences there. Returning true
      // still lets the preference store the value.
      listPreference2.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener()
      {
        @Override
        public boolean onPreferenceChange(Preference preference, Object newValue) {
          UtteranceAudioEffects.setPreset(Integer.parseInt(newValue.toString()));
          VoiceSetting.VoicePreferenceFragment.this.setSummary(listPreference2, newValue.toString());
          AccessiMindAccessibilityService pkservice = AccessiMindAccessibilityService.getInstance();
          if (pkservice == null) {
            return true;
          }
          // Reloads the speech engine in the running service so the new preset is heard at once.
          // Without a running service only the preset and summary change.
          pkservice.reLoadTTS();
          return true;
        }
      });
    }

    @Override
    public boolean onPreferenceChange(Preference preference, Object newValue) {
      if ((!isAllowed()) && (newValue.toString().contains("."))) {
        if (!newValue.toString().contains("accessimind")) {
          new AlertDialog.Builder(getActivity()).setMessage(getString(R.string.has_vip_summary, new Object[] { newValue.toString() })).setNegativeButton(R.string.cancel, null).create().show();

          return false;
        }
      }
      // The base class runs first so its own change handling happens before the value is stored
      // and applied.
      super.onPreferenceChange(preference, newValue);
      int title = preference.getTitleRes();
      // Written before the service check, so the value is kept even when nothing is running to
      // apply it.
      AccessibilityPrefs.putValue(AccessibilityPrefs.getProfilePreferences(getActivity()), preference.getKey(), newValue);
      AccessiMindAccessibilityService pkservice = AccessiMindAccessibilityService.getInstance();
      AmSpeechDispatcher sp = AmSpeechDispatcher.getInstance();
      // With no running service or dispatcher the change is stored but not applied now. True lets
      // the preference keep the value.
      if ((pkservice == null) || (sp == null)) {
        return true;
      }
      if (title == R.string.async_tts_engine_title)
      {
        sp.setAsyncEngine((String)newValue);
      }
      else if (title == R.string.audio_focus_title)
      {
        pkservice.setAudioFocus(((Boolean)newValue).booleanValue());
      }
      else if (title == R.string.tts_engine_title)
      {
        sp.setPrimaryEngine((String)newValue);
      }
      else if (title == R.string.tts_low_latency_title)
      {
        // Low latency has no setter. The service reloads its engine and picks the value up from
        // preferences.
        pkservice.reLoadTTS();
      }
      else if (title == R.string.tts_speed_title)
      {
        pkservice.setTTSSpeed(Integer.valueOf((String)newValue).intValue());
      }
      else if (title == R.string.tts_volume_title)
      {
        // The stored value is a percent string. For example "75" becomes 0.75f.
        pkservice.setTTSVolume(Float.valueOf((String)newValue).floatValue() / 100.0F);
      }
      else if (title == R.string.use_accessibility_volume_fix_title)
      {
        pkservice.setUseAccessibilityVolumeFix(((Boolean)newValue).booleanValue());
      }
      else if (title == R.string.use_accessibility_volume_title)
      {
        pkservice.setUseAccessibilityVolume(((Boolean)newValue).booleanValue());
      }
      else if (title == R.string.use_add_async_tts_title)
      {
        AmSpeechDispatcher.setUseAddAsyncTts(((Boolean)newValue).booleanValue());
      }
      else if (title == R.string.use_custom_speak_clear_title)
      {
        pkservice.setUseCustomSpeakClear(((Boolean)newValue).booleanValue());
      }
      else if (title == R.string.use_custom_speak_symbol_number_title)
      {
        pkservice.setUseCustomSpeakSymbolNumber(((Boolean)newValue).booleanValue());
      }
      else if (title == R.string.use_custom_symbol_speak_title)
      {
        pkservice.setUseCustomSymbolSpeak(((Boolean)newValue).booleanValue());
      }
      else if (title == R.string.use_emoji_speak_clear_title)
      {
        pkservice.setUseEmojiSpeakClear(((Boolean)newValue).booleanValue());
      }
      else if (title == R.string.use_emoji_speak_mode_title)
      {
        String mode = newValue.toString();
        // Stays -1 for any value other than "0", "1" or "2", which the second switch treats like
        // "0".
        byte b = -1;
        switch (mode) {
        case "0":
          b = 0; break;
        case "1":
          b = 1; break;
        case "2":
          b = 2; break;
        }
        // "1" speaks emoji, "2" clears them, anything else turns both off
        switch (b) {
        case 1:
          pkservice.setUseEmojiSpeak(true);
          pkservice.setUseEmojiSpeakClear(false);
          break;
        case 2:
          pkservice.setUseEmojiSpeak(false);
          pkservice.setUseEmojiSpeakClear(true);
          break;
        default:
          pkservice.setUseEmojiSpeak(false);
          pkservice.setUseEmojiSpeakClear(false);
          break;
        }
      }
      else if (title == R.string.use_emoji_speak_title)
      {
        pkservice.setUseEmojiSpeak(((Boolean)newValue).booleanValue());
      }
      else if (title == R.string.use_no_bluetooth_title)
      {
        pkservice.setUseNoBluetooth(((Boolean)newValue).booleanValue());
      }
      else if (title == R.string.use_number_speak_title)
      {
        AmSpeechDispatcher.setUseNumberSpeak(((Boolean)newValue).booleanValue());
      }
      else if (title == R.string.use_pinyin_speak_title)
      {
        pkservice.setUsePinyinSpeak(((Boolean)newValue).booleanValue());
      }
      else if (title == R.string.use_proixmity_sensor_title)
      {
        pkservice.setUseProixmitySensor(((Boolean)newValue).booleanValue());
      }
      else if (title == R.string.use_ringtone_volume_title)
      {
        pkservice.setUseRingtoneVolume(((Boolean)newValue).booleanValue());
      }
      else if (title == R.string.use_single_tts_title)
      {
        pkservice.setUseSingleTTS(((Boolean)newValue).booleanValue());
      }
      else if (title == R.string.use_slow_speed_title)
      {
        pkservice.setUseSlowSpeed(((Boolean)newValue).booleanValue());
      }
      else if (title == R.string.use_symbol_speak_title)
      {
        AmSpeechDispatcher.setUseSymbolSpeak(((Boolean)newValue).booleanValue());
      }
      else if (title == R.string.use_touch_stop_title)
      {
        pkservice.setUseTouchStop(((Boolean)newValue).booleanValue());
      }
      else if (title == R.string.use_wake_lock_pro_title)
      {
        pkservice.setUseWakeLockPro(((Boolean)newValue).booleanValue());
      }
      else if (title == R.string.use_wake_lock_title)
      {
        pkservice.setUseWakeLock(((Boolean)newValue).booleanValue());
      }

      return true;
    }

    @Override
    public boolean onPreferenceClick(Preference preference) {
      // Every entry except the echo-voice one downloads from the URL built in onCreate.
      String url = this.downloadUrl;
      String title;
      if (preference.getTitleRes() == R.string.tts_echo_voice_settings_title)
      {
        url = AccessibilityPrefs.getString(getActivity(), R.string.download_url, "https://downloads.example/download/") + "app/echo.apk";
        // The title doubles as the downloaded file's name and as the label in the progress
        // message.
        title = "回声.apk";
      }
      else {
        title = "讯飞.apk";
      }
      downloadApk(getActivity(), url, title);
      return true;
    }

    @Override
    public void onResume() {
      super.onResume();
    }
  }
}

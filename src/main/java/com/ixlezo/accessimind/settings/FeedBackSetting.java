/*
 * Imports a zipped sound package when the activity is opened with a file path in its intent data,
 * then shows a preference screen for sound and vibration feedback. The import takes a package name
 * from the file name and checks that the target folder and every zip entry stay inside the sounds
 * directory. Only after those checks does it extract. The fragment lists the installed sound
 * packages, saves each change to the profile preferences, and passes it to the running
 * accessibility service when there is one. If the service cannot load a newly chosen sound
 * package, the old one is written back.
 */
package com.ixlezo.accessimind.settings;

import android.app.BaseActivity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.preference.ListPreference;
import android.preference.MultiSelectListPreference;
import android.preference.Preference;
import android.text.TextUtils;
import android.widget.Toast;

import com.ixlezo.accessimind.AccessiMindAccessibilityService;
import com.ixlezo.accessimind.DownloadActivity;
import com.ixlezo.accessimindreader.R;
import com.ixlezo.accessimindsdk.AccessiMindSdkApplication;
import com.ixlezo.accessimindsdk.core.accessibility.FileNameComparator;
import com.ixlezo.accessimindsdk.core.accessibility.PreferenceStore;
import com.ixlezo.accessimindsdk.host.ReaderSettingsHooks;
import com.ixlezo.accessimindsdk.runtime.LuaUtil;
import com.ixlezo.accessimindsdk.tts.utterance.AnnouncementScheduler;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Enumeration;
import java.util.Set;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

import unnamed.StringUtils3;

public class FeedBackSetting extends BaseActivity {
  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setTitle(R.string.feed_setting_title);

    AccessiMindSdkApplication application = AccessiMindSdkApplication.getInstance();
    Intent intent = getIntent();
    Uri data = intent.getData();
    // Only intent data whose path names a zip file starts an import; any other launch just shows
    // the settings.
    if (data != null) {
      String path = data.getPath();
      if (path != null && StringUtils3.isZipFile(path)) {
        try {
          // The sound package name is the file name without extension, cut at the first '_'
          File file = new File(path);
          // Example: "Bells_v2.zip" loses ".zip" at index 8 to give "Bells_v2", then is cut at the
          // '_' at index 5 to give "Bells". Both checks need index > 0, so a name that starts with
          // '.' or '_' is not cut at that first character.
          String voice = file.getName();
          int index = voice.lastIndexOf(".");
          if (index > 0) {
            voice = voice.substring(0, index);
          }
          index = voice.indexOf("_");
          if (index > 0) {
            voice = voice.substring(0, index);
          }
          String dest = application.getSoundsDir(voice);
          File soundsDir = new File(application.getSoundsDir());
          File destDir = new File(dest);
          // The package folder must lie strictly below the sounds directory. A name such as ".."
          // resolves outside it and fails isInside. A name that resolves to the sounds directory
          // itself is also rejected, so extraction cannot write straight into that directory.
          if (!isInside(soundsDir, destDir)
              || destDir.getCanonicalPath().equals(soundsDir.getCanonicalPath())) {
            throw new IOException("Invalid sound package name: " + voice);
          }
          // Every entry is checked before LuaUtil.unZip runs, so a single entry whose path leaves
          // destDir stops the import before anything is extracted.
          try (ZipFile zip = new ZipFile(path)) {
            Enumeration<? extends ZipEntry> entries = zip.entries();
            while (entries.hasMoreElements()) {
              ZipEntry entry = entries.nextElement();
              if (!isInside(destDir, new File(destDir, entry.getName()))) {
                throw new IOException("Invalid zip entry: " + entry.getName());
              }
            }
          }
          LuaUtil.unZip(path, dest);
          Toast.makeText(this, R.string.message_load_done, Toast.LENGTH_SHORT).show();
        } catch (Exception e) {
          e.printStackTrace();
          Toast.makeText(this, R.string.message_load_sound_error, Toast.LENGTH_SHORT).show();
        }
      }
    }

    getFragmentManager().beginTransaction().replace(android.R.id.content, new FeedPreferenceFragment()).commit();
  }

  /**
   * Compares canonical paths, so "..", "." and symbolic links are resolved first. Appending the
   * separator stops a sibling such as "/data/sounds2" from matching the base "/data/sounds". A
   * target equal to the base counts as inside.
   */
  private static boolean isInside(File base, File target) throws IOException {
    String basePath = base.getCanonicalPath();
    String targetPath = target.getCanonicalPath();
    return targetPath.equals(basePath) || targetPath.startsWith(basePath + File.separator);
  }

  @Override
  public void onPause() {
    super.onPause();
  }

  @Override
  public void onResume() {
    super.onResume();
  }

  public static class FeedPreferenceFragment extends BasePreferenceFragment {
    private String[] appNames;

    /**
     * After the first call the cached array is returned, so apps installed while this fragment
     * exists are not listed until a new fragment is created.
     */
    public String[] getAllAppList() {
      if (appNames != null) {
        return appNames;
      }
      ArrayList<String> values = AccessiMindSdkApplication.getInstance().getAllApp();
      String[] ret = new String[values.size()];
      values.toArray(ret);
      appNames = ret;
      return ret;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
      super.onCreate(savedInstanceState);
      if (getActivity() == null) return;
      // Preferences go to device-protected storage, and into the named profile file when the
      // profiles key holds a name; otherwise the default file is used.
      getPreferenceManager().setStorageDeviceProtected();
      String prefName = PreferenceStore.getDefaultPrefs(getActivity()).getString(getString(R.string.profiles), "");
      if (!TextUtils.isEmpty(prefName)) {
        getPreferenceManager().setSharedPreferencesName(prefName);
      }

      AccessiMindSdkApplication application = AccessiMindSdkApplication.getInstance();
      addPreferencesFromResource(R.xml.feed_setting);
      findPreference(getString(R.string.use_sound)).setOnPreferenceChangeListener(this);
      findPreference(getString(R.string.sound_volume)).setOnPreferenceChangeListener(this);
      findPreference(getString(R.string.use_vibrate)).setOnPreferenceChangeListener(this);
      findPreference(getString(R.string.vibrate_intensity)).setOnPreferenceChangeListener(this);
      findPreference(getString(R.string.use_effect_pro)).setOnPreferenceChangeListener(this);

      ListPreference pref = (ListPreference) findPreference(getString(R.string.sound_package));
      pref.setOnPreferenceChangeListener(this);
      pref.setEnabled(true);

      // Only directories that contain a "config" file are valid sound packages
      String voicePath = application.getSoundsDir();
      // The default value always comes first, followed by the package folders in
      // FileNameComparator order. Entries and values are the same strings, so the stored value is
      // the folder name.
      ArrayList<String> voices = new ArrayList<>();
      voices.add(getString(R.string.value_default));
      File file = new File(voicePath);
      String[] list = file.list();
      // list() returns null when the sounds directory is missing or unreadable, which leaves only
      // the default entry.
      if (list != null) {
        Arrays.sort(list, new FileNameComparator());
        for (String name : list) {
          File check = new File(new File(voicePath, name), "config");
          if (check.exists()) {
            voices.add(name);
          }
        }
      }
      String[] arr = new String[voices.size()];
      voices.toArray(arr);
      pref.setEntries(arr);
      pref.setEntryValues(arr);

      Preference soundManager = findPreference(getString(R.string.sound_manager));
      soundManager.setIntent(new Intent(getActivity(), SoundManager.class));

      // The package is read at click time rather than captured here, so SoundSetting opens for
      // whatever package is selected at that moment.
      findPreference(getString(R.string.custom_sound_settings)).setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
        @Override
        public boolean onPreferenceClick(Preference preference) {
          startActivity(new Intent(getActivity(), SoundSetting.class)
              .putExtra("RES_ID", PreferenceStore.getStringResource(getActivity(), R.string.sound_package, getString(R.string.value_default)))
          );
          return true;
        }
      });
      String soundPack = PreferenceStore.getStringResource(getActivity(), R.string.sound_package, getString(R.string.value_default));
      findPreference(getString(R.string.custom_sound_settings)).setSummary(soundPack);
      // With the default package selected the custom sound entry stays disabled;
      // onPreferenceChange enables it once another package is chosen.
      if (soundPack.equals(getString(R.string.value_default))) {
        findPreference(getString(R.string.custom_sound_settings)).setEnabled(false);
      }

      Preference download = findPreference(getString(R.string.download_sound_package));
      download.setIntent(new Intent(getActivity(), DownloadActivity.class)
          .putExtra("url", "sound/")
          .putExtra("title", getString(R.string.sound_package_title))
      );

      MultiSelectListPreference listPreference = (MultiSelectListPreference) findPreference(getString(R.string.app_no_supper_sound_package));
      String[] appNames = getAllAppList();
      listPreference.setEntries(appNames);
      listPreference.setEntryValues(appNames);
      // The per-app list can be used only when the selected package folder holds an "effect" file.
      // onPreferenceChange repeats this check whenever the package changes.
      File effectFile = new File(voicePath, soundPack.concat("/effect"));
      if (effectFile.exists()) {
        listPreference.setEnabled(true);
        setSummary(listPreference);
      } else {
        listPreference.setEnabled(false);
        listPreference.setSummary(R.string.sound_theme_no_extra_effects);
      }
      ReaderSettingsHooks.feedbackPreferences(getActivity(), getPreferenceScreen());
    }

    @Override
    public boolean onPreferenceChange(Preference preference, Object newValue) {
      // Read before the new value is written below, so that a failed package load can restore it.
      String oldSoundPack = PreferenceStore.getStringResource(getActivity(), R.string.sound_package, getString(R.string.value_default));
      super.onPreferenceChange(preference, newValue);
      int itemId = preference.getTitleRes();
      // Each change is written to the profile preferences before the service is consulted, so it
      // is kept even when no accessibility service is running.
      PreferenceStore.writePref(PreferenceStore.getProfilePrefs(getActivity()), preference.getKey(), newValue);
      if (itemId == R.string.sound_package_title) {
        String soundPack = (String) newValue;
        findPreference(getString(R.string.custom_sound_settings)).setSummary(soundPack);
        findPreference(getString(R.string.custom_sound_settings)).setEnabled(!soundPack.equals(getString(R.string.value_default)));

        String voicePath = AccessiMindSdkApplication.getInstance().getSoundsDir();
        MultiSelectListPreference listPreference = (MultiSelectListPreference) findPreference(getString(R.string.app_no_supper_sound_package));

        File effectFile = new File(voicePath, soundPack.concat("/effect"));
        if (effectFile.exists()) {
          listPreference.setEnabled(true);
          setSummary(listPreference);
        } else {
          listPreference.setEnabled(false);
          listPreference.setSummary(R.string.sound_theme_no_extra_effects);
        }
      }
      AccessiMindAccessibilityService service = AccessiMindAccessibilityService.getInstance();
      if (service != null) {
        if (itemId == R.string.app_no_supper_sound_package_title) {
          AnnouncementScheduler scheduler = AnnouncementScheduler.getInstance();
          if (scheduler != null) {
            scheduler.setNoSoundPackages((Set) newValue);
          }
        } else if (itemId == R.string.sound_package_title) {
          // If loading fails, the old package name is written back and false is returned, which
          // tells the preference framework not to keep the new value.
          boolean done = service.loadSoundPackage((String) newValue);
          if (done) {
            service.asyncSpeak(service.getString(R.string.message_done));
          } else {
            service.asyncSpeak(service.getString(R.string.message_load_sound_error));
            PreferenceStore.writePref(PreferenceStore.getProfilePrefs(getActivity()), preference.getKey(), oldSoundPack);
            return false;
          }
        } else if (itemId == R.string.sound_volume_title) {
          // The list value is a percentage string; for example "80" becomes 0.8f.
          service.setSoundVolume(Float.valueOf((String) newValue) / 100f);
        } else if (itemId == R.string.use_effect_pro_title) {
          service.setUseEffectPro((Boolean) newValue);
        } else if (itemId == R.string.use_sound_title) {
          service.setSound((Boolean) newValue);
        } else if (itemId == R.string.vibrate_intensity_title) {
          service.setVibrateIntensity(Integer.valueOf((String) newValue));
        } else if (itemId == R.string.vibrate_title) {
          service.setVibrate((Boolean) newValue);
        }
      }
      return true;
    }
  }
}

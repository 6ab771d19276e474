/*
 * Builds the text-to-speech settings screen: a host activity, and a preference fragment that lists
 * engines, volume and scale choices, and reads and writes per-engine speech parameters. The
 * activity keeps a static reference to its live instance so other code can call recreat() to
 * rebuild it, and a static pending intent that survives a detour to the system's
 * install-permission screen. In the fragment, onCreate fills the lists and rekeys the parameter
 * preferences. onPreferenceChange persists each change and forwards it to the running
 * accessibility service. An engine switch schedules a single recreate on the main looper, which
 * rebuilds the screen for the new engine.
 */
package com.ixlezo.accessimind.settings;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.BaseActivity;
import android.app.FragmentManager;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.preference.ListPreference;
import android.preference.Preference;
import android.preference.PreferenceGroup;
import android.preference.SwitchPreference;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import com.ixlezo.accessimind.AccessiMindAccessibilityService;
import com.ixlezo.accessimind.AmSpeechDispatcher;
import com.ixlezo.accessimind.translation.RHelper;
import com.ixlezo.accessimind.tts.TtsOutputStreamManager;
import com.ixlezo.accessimindreader.R;
import com.ixlezo.accessimindsdk.AccessiMindSdkApplication;
import com.ixlezo.accessimindsdk.core.accessibility.AccessibilityPrefs;
import com.ixlezo.accessimindsdk.core.accessibility.FloatParser;
import com.ixlezo.accessimindsdk.runtime.Download;

import java.util.ArrayList;
import java.util.Locale;

import unnamed.TtsEngineSelector;
import unnamed.TtsPreferenceChangeListener;

/**
 * 阅读设置
 *
 */
public class MainTtsSetting extends BaseActivity {

    /**
     * Holds the package-install intent created in onPreferenceClick while the user grants install
     * permission. onActivityResult launches it and then clears it.
     */
    private static Intent pendingIntent = null;

    public static void setPendingIntent(Intent pendingIntent) {
        MainTtsSetting.pendingIntent = pendingIntent;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request code 1 matches the startActivityForResult call in onPreferenceClick, so only a
        // return from the unknown-sources settings screen with RESULT_OK resumes the install.
        if (resultCode == RESULT_OK && requestCode == 1) {
            if (pendingIntent != null) {
                try {
                    startActivity(pendingIntent);
                    // Cleared only after a successful launch; if startActivity throws, the intent
                    // stays stored.
                    pendingIntent = null;
                } catch (Exception e) {
                    Log.i("onDownloadComplete", e.getMessage());
                    e.printStackTrace();
                    new AlertDialog.Builder(this).setTitle(R.string.message_title).setMessage(RHelper.getString(null, "l10n_ui_b9278afb93a5")).setPositiveButton(android.R.string.ok, null).create().show();
                }
            }
        }
    }

    /**
     * Live activity used by recreat(); it is set in onCreate and cleared in onDestroy.
     */
    private static MainTtsSetting instance;

    public static void recreat() {
        Activity activity = instance;
        if (activity != null) {
            activity.recreate();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle(R.string.tts_engine_title);
        instance = this;
        ensurePreferences(getFragmentManager());
    }

    @Override
    public void onDestroy() {
        // Clears the reference only if it still points at this activity, so a newer instance that
        // has already registered itself is not dropped.
        if (instance == this) instance = null;
        super.onDestroy();
    }

    public static void ensurePreferences(FragmentManager fragmentManager) {
        // Adds the fragment only when the content container is empty, so a fragment restored after
        // a configuration change is not stacked under a second copy.
        if (fragmentManager.findFragmentById(android.R.id.content) == null) {
            fragmentManager.beginTransaction().
                    replace(android.R.id.content,
                            new MainTtsPreferenceFragment()).commit();
        }
    }

    public static class MainTtsPreferenceFragment extends BasePreferenceFragment {

        private static final String youTuKey = "_YouTu_Key";
        private String downloadUrl;
        private boolean isChineseLocale;
        private SwitchPreference accessibilityOutput;
        /**
         * Set while a recreate is posted but has not yet run; it blocks further engine changes and
         * duplicate refreshes until the posted task starts.
         */
        private boolean engineRefreshPending;

        private boolean isAllowed() {
            // Always returns true, and hasVipAccess delegates to it, so every check on these two
            // methods takes its allowed path.
            return true;
        }

        private boolean hasVipAccess() {
            return isAllowed();
        }

        @Override
        public void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            if (getActivity() == null) return;
            // Stores preferences in device-protected storage, so they can be read before the user
            // unlocks the device.
            getPreferenceManager().setStorageDeviceProtected();
            // A non-empty profile name from the global prefs becomes the SharedPreferences file
            // name; an empty one leaves the default file in use.
            String controller = AccessibilityPrefs.getGlobalPrefs(getActivity()).getString(getString(R.string.profiles), "");
            if (!TextUtils.isEmpty(controller)) {
                getPreferenceManager().setSharedPreferencesName(controller);
            }

            if (Locale.getDefault().getLanguage().equals("zh")){
                isChineseLocale = true;
            }
            addPreferencesFromResource(R.xml.main_tts_setting);
            downloadUrl = AccessibilityPrefs.getGlobalPrefs(getActivity()).getString(getString(R.string.download_url), "https://downloads.example/download/") + "app/xunfei64.apk";
            ArrayList<String> keyList = new ArrayList<>();
            // Volume choices run 0 to 100 in steps of 1, then 110 to 200 in steps of 10, then 250
            // to 1000 in steps of 50, giving 101 + 10 + 16 = 127 values. Each value is used both
            // as the displayed entry and as the stored value.
            for (int i = 0; i <= 100; i++) {
                keyList.add(String.valueOf(i));
            }
            if (isAllowed()) {
                for (int i = 110; i <= 200; i += 10) {
                    keyList.add(String.valueOf(i));
                }
                for (int i = 250; i <= 1000; i += 50) {
                    keyList.add(String.valueOf(i));
                }
            } else {
                findPreference(getString(R.string.system_tts_scale)).setEnabled(false);
                findPreference(getString(R.string.system_tts_scale)).setSummary(getString(R.string.has_vip_summary, getString(R.string.system_tts_scale_summary)));
            }
            ListPreference ttsVolume = (ListPreference) findPreference(getString(R.string.system_tts_volume));
            String[] level = new String[keyList.size()];
            keyList.toArray(level);
            ttsVolume.setEntryValues(level);
            ttsVolume.setEntries(level);

            ArrayList<String> names = new ArrayList<>();
            ArrayList<String> packages = new ArrayList<>();
            // names and packages are parallel lists: the loop further down finds an engine's
            // display name through the index of its package. Any addition must go into both lists
            // at the same position.
            names.add(getResources().getStringArray(R.array.tts_engine_vip_entries)[0]);
            packages.add(getResources().getStringArray(R.array.tts_engine_vip_values)[0]);
            if (hasVipAccess()) {
                names.add(getResources().getStringArray(R.array.tts_engine_vip_entries)[1]);
                packages.add(getResources().getStringArray(R.array.tts_engine_vip_values)[1]);
            }
            try {
                VoiceSetting.VoicePreferenceFragment.reloadInstalledTtsEngines(getActivity().getPackageManager(), names, packages);
            } catch (Exception e) {
                e.printStackTrace();
                // If enumerating installed engines fails, the stored engine is reset to the
                // default value, while the list keeps only the entries added above.
                AccessibilityPrefs.putString(getActivity(), R.string.system_tts_engine, getString(R.string.value_default));
            }
            String[] entries = new String[names.size()];
            names.toArray(entries);
            String[] entryValues = new String[packages.size()];
            packages.toArray(entryValues);
            ListPreference engine = (ListPreference) findPreference(getString(R.string.tts_engine));
            engine.setEntryValues(entryValues);
            engine.setEntries(entries);

            PreferenceGroup preferenceScreen = getPreferenceScreen();
            int count = preferenceScreen.getPreferenceCount();
            // Only direct children of the screen get this fragment as their change listener. The
            // output switch is added after the loop and has its own listener.
            for (int i = 0; i < count; i += 1)
                preferenceScreen.getPreference(i).setOnPreferenceChangeListener(this);
            accessibilityOutput = new SwitchPreference(getActivity());
            accessibilityOutput.setKey("main_tts_accessibility_output");
            accessibilityOutput.setTitle(R.string.use_accessibility_volume_title);
            accessibilityOutput.setSummary(R.string.main_tts_accessibility_output_summary);
            // Not persistent; onResume sets its checked state from TtsOutputStreamManager instead.
            accessibilityOutput.setPersistent(false);
            accessibilityOutput.setOnPreferenceChangeListener(new TtsPreferenceChangeListener());
            preferenceScreen.addPreference(accessibilityOutput);

            // Builds 91 scale values from 1 to 10 in steps of 0.1. Whole numbers have no decimal
            // (i=0 gives "1", i=10 gives "2"), and the others have one decimal ("1.1", "1.2").
            // Formatting to one decimal hides the float drift from adding 0.1f repeatedly, and
            // Locale.ENGLISH keeps the decimal point a dot for parsing.
            float n = 1;
            String[] scaleKey = new String[91];
            for (int i = 0; i < scaleKey.length; i++) {
                if (i % 10 == 0) {
                    scaleKey[i] = String.format(Locale.ENGLISH, "%.0f", n);
                } else {
                    scaleKey[i] = String.format(Locale.ENGLISH, "%.1f", n);
                }
                n += 0.1f;
            }
            ListPreference ttsScale = (ListPreference) findPreference(getString(R.string.system_tts_scale));
            ttsScale.setEntryValues(scaleKey);
            ttsScale.setEntries(scaleKey);

            final String engineId = AccessibilityPrefs.getString(getActivity(), R.string.tts_engine, "system");
            // When the stored engine id resolves to a different package, the engine summary falls
            // back to the first list entry.
            final String selectedPackage = TtsEngineSelector.resolvePackage(getActivity(), engineId);
            if (!selectedPackage.equals(engineId)) {
                engine.setSummary(entries[0]);
            }
            // Labels the settings button "open" plus the name of the engine whose package matches;
            // if none matches, the title stays as the XML defines it.
            for (int i = 0; i < names.size(); i++) {
                if (packages.get(i).equals(selectedPackage)) {
                    findPreference(getString(R.string.tts_settings)).setTitle(getString(R.string.open) + " " + names.get(i));
                    break;
                }
            }
            findPreference(getString(R.string.tts_settings)).setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
                @Override
                public boolean onPreferenceClick(Preference preference) {
                    // Uses the package resolved when the screen was built; after an engine change,
                    // the recreate in refreshAfterDialog rebuilds this listener with the new
                    // package.
                    switch (selectedPackage) {
                        case "system":
                            startActivity(new Intent(new Intent("com.android.settings.TTS_SETTINGS")));
                            break;
                        case "echovoice":
                            startActivity(new Intent(getActivity(), EchoVoiceSettings.class));
                            break;
                        default:
                            try {
                                // Tries four routes in order: the settings activity declared by
                                // the engine's TTS service, the generic CONFIGURE_ENGINE intent
                                // for that package, the package's launcher activity, and finally a
                                // toast plus the system TTS settings. A missing service entry or a
                                // null launch intent throws and drops through to the next route.
                                getActivity().startActivity(new Intent().setClassName(selectedPackage, VoiceSetting.VoicePreferenceFragment.settingsActivityFromServiceInfo(VoiceSetting.VoicePreferenceFragment.serviceInfos.get(selectedPackage), getActivity().getPackageManager())));
                            } catch (Exception e1) {
                                e1.printStackTrace();
                                try {
                                    // 创建引擎初始化意图
                                    Intent intent = new Intent("android.speech.tts.engine.CONFIGURE_ENGINE");
                                    intent.setPackage(selectedPackage);
                                    getActivity().startActivity(intent);
                                } catch (Exception e) {
                                    e.printStackTrace();
                                    // 回退：直接启动引擎应用
                                    try {
                                        getActivity().startActivity(getActivity().getPackageManager().getLaunchIntentForPackage(selectedPackage));
                                    } catch (Exception e2) {
                                        e2.printStackTrace();
                                        Toast.makeText(getActivity(), getString(R.string.msg_open_error), Toast.LENGTH_SHORT).show();
                                        startActivity(new Intent(new Intent("com.android.settings.TTS_SETTINGS")));
                                    }
                                }
                            }
                            break;
                    }
                    return true;
                }
            });
            if (!isAllowed()) {
                getPreferenceScreen().removePreference(findPreference(getString(R.string.tts_settings)));
                return;
            }
            // The system engine keeps the shared parameter keys from the XML; every other engine
            // gets its own set below.
            if (selectedPackage.equals("system")){
                return;
            }
            // 按引擎单独保存朗读参数
            Log.i("MainTextToSpeak",selectedPackage);
            // Appends the package name to each parameter key, so each engine keeps its own values;
            // for example, engine "pkg" stores scale under the scale key followed by "pkg".
            // Missing values default to "1" for scale, "100" for volume and "50" for speed and
            // pitch.
            String key = getString(R.string.system_tts_scale);
            key += selectedPackage;
            ttsScale.setKey(key);
            SharedPreferences prefs = AccessibilityPrefs.getPrefs(getActivity());
            ttsScale.setValue(prefs.getString(key, "1"));

            key = getString(R.string.system_tts_volume);
            key += selectedPackage;
            ttsVolume.setKey(key);
            ttsVolume.setValue(prefs.getString(key, "100"));

            ListPreference ttsSpeed = (ListPreference) findPreference(getString(R.string.system_tts_speed));
            key = getString(R.string.system_tts_speed);
            key += selectedPackage;
            ttsSpeed.setKey(key);
            ttsSpeed.setValue(prefs.getString(key, "50"));

            ListPreference ttsPitch = (ListPreference) findPreference(getString(R.string.system_tts_pitch));
            key = getString(R.string.system_tts_pitch);
            key += selectedPackage;
            ttsPitch.setKey(key);
            ttsPitch.setValue(prefs.getString(key, "50"));
        }

        @Override
        public boolean onPreferenceChange(Preference preference, Object newValue) {
            final Activity activity = getActivity();
            if (preference != null) {
                final String key = preference.getKey();
                if ("tts_engine".equals(key)) {
                    Log.i("ReaderTTS", "Settings choice: attached=" + isAdded()
                            + " hasOwner=" + (activity != null)
                            + " refreshPending=" + engineRefreshPending);
                }
            }
            // Rejects changes that arrive while the fragment is detached or its activity is
            // finishing. Returning false keeps the preference from persisting the new value.
            if (activity == null || !isAdded() || activity.isFinishing() || activity.isDestroyed())
                return false;
            if (!isAllowed()) {
                if (newValue.toString().contains(".") && !newValue.toString().contains("accessimind")) {
                    new AlertDialog.Builder(getActivity()).setMessage(getString(R.string.has_vip_summary, newValue.toString())).setNegativeButton(R.string.cancel, null).create().show();
                    return false;
                }
            }
            // Engine choices go through TtsEngineSelector and not the generic save below. They are
            // refused while a refresh is pending, so a quick second pick cannot race the pending
            // recreate.
            if (getString(R.string.tts_engine).equals(preference.getKey())) {
                if (engineRefreshPending) return false;
                AccessiMindAccessibilityService serv = AccessiMindAccessibilityService.getInstance();
                boolean selectorApplied = TtsEngineSelector.selectEngine(
                        getActivity(),
                        serv,
                        newValue.toString());
                Log.i("ReaderTTS", "Settings choice applied=" + selectorApplied);
                if (selectorApplied) {
                    refreshAfterDialog(activity);
                }
                // Returning false when the selector did not apply leaves the previously stored
                // engine in place.
                return selectorApplied;
            }
            // Branches on the title resource rather than the key, so the per-engine keys set in
            // onCreate still land in the right branch.
            int index = preference.getTitleRes();
            // Saved under the preference's current key before the service check, so the value
            // persists even when the service or dispatcher is not running.
            AccessibilityPrefs.putValue(AccessibilityPrefs.getPrefs(getActivity()), preference.getKey(), newValue);
            AccessiMindAccessibilityService serv = AccessiMindAccessibilityService.getInstance();
            AmSpeechDispatcher dispatcher = AmSpeechDispatcher.getInstance();
            // Without a running service or dispatcher there is nothing to update live; only an
            // engine-titled preference still triggers a refresh of the screen.
            if (serv == null || dispatcher == null){
                if ((index == R.string.command_set_tts_engine || index == R.string.tts_engine_title)
                        && isAllowed()) {
                    refreshAfterDialog(activity);
                }
                return true;
            }
            super.onPreferenceChange(preference, newValue);
            if (index == R.string.audio_focus_title) {
                serv.setAudioFocus((Boolean) newValue);
            } else if (index == R.string.command_set_tts_engine
                    || index == R.string.tts_engine_title) {
                dispatcher.setPrimaryEngine((String) newValue);
                if (isAllowed()) {
                    refreshAfterDialog(activity);
                }
            } else if (index == R.string.tts_pitch_title) {
                // Speed and pitch are parsed as integers from their list values. Scale and volume
                // go through FloatParser, with 1 and 100 as the fallbacks passed in.
                serv.setTtsPitch(Integer.parseInt((String) newValue));
            } else if (index == R.string.tts_scale_title) {
                serv.setTtsScale(FloatParser.parse((String) newValue, 1f));
            } else if (index == R.string.tts_speed_title) {
                serv.setTTSSpeed(Integer.parseInt((String) newValue));
            } else if (index == R.string.tts_volume_title) {
                serv.setTTSVolume(FloatParser.parse((String) newValue, 100f));
            } else if (index == R.string.use_proixmity_sensor_title) {
                serv.setUseProixmitySensor((Boolean) newValue);
            } else if (index == R.string.use_single_tts_title) {
                serv.setUseSingleTTS((Boolean) newValue);
            } else if (index == R.string.use_touch_stop_title) {
                serv.setUseTouchStop((Boolean) newValue);
            } else if (index == R.string.use_wake_lock_title) {
                serv.setUseWakeLock((Boolean) newValue);
            }
            return true;
        }

        public void refreshAfterDialog(Activity activity) {
            // Coalesces repeated requests into one posted task. Posting defers the recreate until
            // the current change callback, and any dialog it came from, has returned.
            if (engineRefreshPending) return;
            engineRefreshPending = true;
            new Handler(Looper.getMainLooper()).post(() -> {
                // The flag is reset before the checks, so a skipped recreate does not leave engine
                // changes blocked.
                engineRefreshPending = false;
                Log.i("ReaderTTS", "Settings refresh: attached=" + isAdded()
                        + " sameOwner=" + (getActivity() == activity));
                // Recreates only the same live activity that requested it; if the fragment was
                // detached or replaced in the meantime, nothing happens.
                if (!isAdded() || getActivity() != activity
                        || activity.isFinishing() || activity.isDestroyed()) return;
                activity.recreate();
            });
        }

        public static boolean selectOutputStream(
                android.preference.Preference preference,
                Object newValue) {
            // Checked selects the accessibility stream, unchecked the media stream. The manager's
            // result decides whether the switch takes the new state.
            TtsOutputStreamManager.OutputStream stream = ((Boolean) newValue)
                    ? TtsOutputStreamManager.OutputStream.ACCESSIBILITY
                    : TtsOutputStreamManager.OutputStream.MEDIA;
            return TtsOutputStreamManager.select(preference.getContext(), stream);
        }

        @Override
        public boolean onPreferenceClick(Preference preference) {
            // Downloads the package, then builds an install intent with a content URI and a read
            // grant. If the app may not request installs, it stores the intent and opens the
            // unknown-sources settings with request code 1; onActivityResult then launches the
            // stored intent.
            Download downloader = new Download(getActivity());
            downloader.start(downloadUrl, null, "讯飞.apk", "下载安装完成后重新打开语音设置即可，记得允许自启动，");
            downloader.setOnDownloadCompleteListener(new Download.OnDownloadCompleteListener() {
                @Override
                public void onDownloadComplete(String path, String file) {
                    Log.i("onDownloadComplete", path);
                    if (getActivity() == null) return;
                    Intent downloadApk = new Intent(Intent.ACTION_VIEW);
                    downloadApk.setDataAndType(AccessiMindSdkApplication.getInstance().getUriForPath(path), "application/vnd.android.package-archive");
                    downloadApk.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                    downloadApk.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    if (!getActivity().getPackageManager().canRequestPackageInstalls()) {
                        setPendingIntent(downloadApk);
                        Intent intent = new Intent(android.provider.Settings.ACTION_MANAGE_UNKNOWN_APP_SOURCES);
                        getActivity().startActivityForResult(intent, 1);
                    } else {
                        try {
                            getActivity().startActivity(downloadApk);
                        } catch (Exception e) {
                            Log.i("onDownloadComplete", e.getMessage());
                            e.printStackTrace();
                            new AlertDialog.Builder(getActivity()).setTitle(R.string.message_title).setMessage(RHelper.getString(null, "l10n_ui_b9278afb93a5")).setPositiveButton(android.R.string.ok, null).create().show();
                        }
                    }
                }
            });
            return true;
        }

        @Override
        public void onResume() {
            if (accessibilityOutput != null) {
                // Reads the current output stream each time the screen resumes, because the switch
                // does not persist its own state and the stream may have changed elsewhere.
                accessibilityOutput.setChecked(
                        TtsOutputStreamManager.usesAccessibilityOutput(getActivity()));
            }
            super.onResume();
        }
    }
}

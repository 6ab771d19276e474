/*
 * Hosts a preference screen for the system text-to-speech engine's speed, pitch, volume, scale and
 * a link to the platform TTS settings. The fragment binds its preferences to the current profile's
 * preference file, fills the volume and scale choice lists in code, and mirrors each change into
 * the profile preferences through PreferenceStore. A static helper lists installed TTS engine
 * services as "label/package" strings and reports a system one.
 */
package com.ixlezo.accessimind.settings;

import android.app.BaseActivity;
import android.app.FragmentManager;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.pm.ServiceInfo;
import android.os.Bundle;
import android.preference.ListPreference;
import android.preference.Preference;
import android.speech.tts.TextToSpeech;
import android.text.TextUtils;

import com.ixlezo.accessimind.AccessiMindAccessibilityService;
import com.ixlezo.accessimindreader.R;
import com.ixlezo.accessimindsdk.core.accessibility.PreferenceStore;

import java.util.ArrayList;
import java.util.List;

public class SystemTtsSetting extends BaseActivity {


    public static class SystemTtsPreferenceFragment extends BasePreferenceFragment {
        @Override
        public void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            if (getActivity() == null)
                return;
            // Preferences go to device-protected storage. When a profile name is stored under the
            // profiles key, that name becomes the preference file, so the values are per profile.
            getPreferenceManager().setStorageDeviceProtected();
            String profileName = PreferenceStore.getDefaultPrefs(getActivity()).getString(getString(R.string.profiles), "");
            if (!TextUtils.isEmpty(profileName))
                getPreferenceManager().setSharedPreferencesName(profileName);
            addPreferencesFromResource(R.xml.system_tts_setting);
            Preference preference = findPreference(getString(R.string.system_tts_speed));
            preference.setOnPreferenceChangeListener(this);
            preference = findPreference(getString(R.string.system_tts_pitch));
            preference.setOnPreferenceChangeListener(this);
            preference =findPreference(getString(R.string.system_tts_volume));
            preference.setOnPreferenceChangeListener(this);
            // Volume choices run from 0 to 100 in steps of 1, then 150 to 1000 in steps of 50,
            // giving 101 + 18 = 119 entries. Each entry doubles as its own value.
            ArrayList<String> scales = new ArrayList<>();
            for (int i = 0; i <= 100; i++) {
                scales.add(String.valueOf(i));
            }
            for (int i = 150; i <= 1000; i+=50) {
                scales.add(String.valueOf(i));
            }
            ListPreference list = (ListPreference) findPreference(getString(R.string.system_tts_volume));
            String[] entries = new String[scales.size()];
            scales.toArray(entries);
            list.setEntryValues(entries);
            list.setEntries(entries);
            preference = findPreference(getString(R.string.system_tts_scale));
            preference.setOnPreferenceChangeListener(this);
            // The 91 scale entries run from 1 to 10 in steps of 0.1. Every tenth index, where the
            // value is whole, prints without a decimal, e.g. index 0 gives "1", 1 gives "1.1" and
            // 10 gives "2". The %.1f and %.0f rounding hides float drift from the repeated
            // additions.
            entries = new String[91];

            float scale = 1f;
            for (int i = 0; i < 91; i++) {
                if (i % 10 == 0) {
                    entries[i] = String.format("%.0f", scale);
                } else {
                    entries[i] = String.format("%.1f", scale);
                }

                scale += 0.10f;
            }
            list = (ListPreference) preference;
            list.setEntryValues(entries);
            list.setEntries(entries);
            preference = findPreference(getString(R.string.tts_system_settings));
            // The link opens the platform's TTS settings screen.
            Intent intent = new Intent("com.android.settings.TTS_SETTINGS");
            preference.setIntent(intent);
        }

        @Override
        public boolean onPreferenceChange(Preference preference, Object newValue) {
            super.onPreferenceChange(preference, newValue);
            preference.getTitleRes();
            // Each change is also written to the profile preferences under the preference's key.
            // Returning true lets the preference store the new value too.
            PreferenceStore.writePref(PreferenceStore.getProfilePrefs(getActivity()), preference.getKey(), newValue);
            AccessiMindAccessibilityService.getInstance();
            return true;
        }
    }

    /**
     * Adds "label/package" of every installed TTS engine to engineNames and
     * returns the package name of the last system engine found, or null if
     * there is none.
     */
    public static String reloadInstalledTtsEngines(PackageManager mPackageManager, List<String> engineNames) {
        // Package name of a system TTS engine
        String defaultEngine = null;

        // Gets a list of all installed TTS engines.
        Intent intent = new Intent(TextToSpeech.Engine.INTENT_ACTION_TTS_SERVICE);
        // All services answering the TTS engine action are included, whether or not they are
        // system apps.
        List<ResolveInfo> list = mPackageManager.queryIntentServices(intent, PackageManager.MATCH_DEFAULT_ONLY);
        for (ResolveInfo info : list) {
            // Get metadata for the engine
            ServiceInfo si = info.serviceInfo;
            ApplicationInfo ai = si.applicationInfo;

            String packageName = si.packageName;
            CharSequence labelName = info.loadLabel(mPackageManager);
            // FLAG_SYSTEM is tested as a bit of the flags field.
            boolean isSystemApp = (ai.flags & ApplicationInfo.FLAG_SYSTEM) != 0;
            engineNames.add(labelName + "/" + packageName);
            // Remember the system engine
            if (isSystemApp) {
                defaultEngine = packageName;
            }
        }
        return defaultEngine;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle(R.string.tts_system_settings_title);
        FragmentManager mgr = getFragmentManager();
        // The preference fragment replaces the activity's root content view.
        mgr.beginTransaction().replace(android.R.id.content, new SystemTtsPreferenceFragment())
                .commit();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
    }


}

/*
 * Shows a settings screen for the OfflineTTS engine's speed, pitch, volume and scale. The activity
 * fills its content area with a preference fragment, which reads and writes the preferences file
 * of the currently selected profile when one is named. Each change to these four settings is saved
 * to the profile's preferences, and is also sent to OfflineTTS when the accessibility service
 * instance exists.
 */
package com.ixlezo.accessimind.settings;

import android.app.BaseActivity;
import android.os.Bundle;
import android.preference.ListPreference;
import android.preference.Preference;
import android.text.TextUtils;

import cn.gardario.pro.OfflineTTS;

import com.ixlezo.accessimind.AccessiMindAccessibilityService;
import com.ixlezo.accessimindreader.R;
import com.ixlezo.accessimindsdk.core.accessibility.PreferenceStore;

public class UniSoundSettings extends BaseActivity {
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setTitle(R.string.tts_unisound_settings_title);
        // Using replace on android.R.id.content makes the fragment the whole visible content of
        // the activity.
        this.getFragmentManager().beginTransaction().replace(android.R.id.content, new UniSoundSettings.UniSoundPreferenceFragment()).commit();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    public static class UniSoundPreferenceFragment extends BasePreferenceFragment {
        @Override
        public boolean onPreferenceChange(Preference preference, Object newValue) {
            super.onPreferenceChange(preference, newValue);
            // The title resource, not the key, picks which OfflineTTS call runs, so any other
            // preference using this listener is saved but not forwarded.
            int titleRes = preference.getTitleRes();
            // Saving happens before the service check, so the value is kept even while the
            // accessibility service is not running.
            PreferenceStore.writePref(PreferenceStore.getProfilePrefs(this.getActivity()), preference.getKey(), newValue);
            if (AccessiMindAccessibilityService.getInstance() == null) {
                return true;
            } else {
                if (titleRes == R.string.tts_pitch_title) {
                    // The cast relies on these preferences holding String values, as list
                    // preferences do.
                    OfflineTTS.sendPitch(this.getActivity(), (String)newValue);
                } else if (titleRes == R.string.tts_scale_title) {
                    OfflineTTS.sendScale(this.getActivity(), (String)newValue);
                } else if (titleRes == R.string.tts_speed_title) {
                    OfflineTTS.sendSpeed(this.getActivity(), (String)newValue);
                } else if (titleRes == R.string.tts_volume_title) {
                    OfflineTTS.sendVolume(this.getActivity(), (String)newValue);
                }

                return true;
            }
        }

        @Override
        public void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            if (this.getActivity() == null) {
                return;
            }

            // Device-protected storage keeps these values readable before the user first unlocks
            // the device.
            this.getPreferenceManager().setStorageDeviceProtected();
            // An empty or missing profile name leaves the preference manager on its default file
            // name.
            String profile_name = PreferenceStore.getDefaultPrefs(this.getActivity()).getString(this.getString(R.string.profiles), "");
            if (!TextUtils.isEmpty(profile_name)) {
                this.getPreferenceManager().setSharedPreferencesName(profile_name);
            }
            this.addPreferencesFromResource(R.xml.uni_sound_setting);
            // All four keys must exist in uni_sound_setting for these lookups to attach the
            // listener.
            this.findPreference(this.getString(R.string.tts_speed)).setOnPreferenceChangeListener(this);
            this.findPreference(this.getString(R.string.tts_pitch)).setOnPreferenceChangeListener(this);
            this.findPreference(this.getString(R.string.tts_volume)).setOnPreferenceChangeListener(this);
            this.findPreference(this.getString(R.string.tts_scale)).setOnPreferenceChangeListener(this);

            // This builds 91 steps from 1.0 to 10.0 in tenths, with whole numbers printed without
            // a decimal: index 0 gives "1", index 1 gives "1.1", index 10 gives "2" and index 90
            // gives "10". The rounding in the formatting hides small float drift.
            float i = 1.0F;
            String[] scale_entires = new String[91];

            for(int index = 0; index < 91; ++index) {
                if (index % 10 == 0) {
                    scale_entires[index] = String.format("%.0f", i);
                } else {
                    scale_entires[index] = String.format("%.1f", i);
                }

                i += 0.1F;
            }

            ListPreference preference = (ListPreference)this.findPreference(this.getString(R.string.tts_scale));
            // Entries and values are the same array, so the stored string matches the label and is
            // what sendScale receives.
            preference.setEntryValues(scale_entires);
            preference.setEntries(scale_entires);
        }
    }
}

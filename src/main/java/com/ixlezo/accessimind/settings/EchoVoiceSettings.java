/*
 * Shows the echo-voice speech settings. The activity hosts EchoVoicePreferenceFragment, which
 * binds its preferences to the active profile's storage and fills the speaker list from
 * EchoVoiceUtils. On each change the fragment stores the value, and for the speaker title, while
 * the service runs, it passes the value to UtteranceSpeaker.
 */
package com.ixlezo.accessimind.settings;

import android.app.BaseActivity;
import android.os.Bundle;
import android.preference.ListPreference;
import android.preference.Preference;
import android.text.TextUtils;

import com.ixlezo.accessimind.AccessiMindAccessibilityService;
import com.ixlezo.accessimindreader.R;
import com.ixlezo.accessimindsdk.core.accessibility.AccessibilityPrefs;
import com.ixlezo.accessimindsdk.speech.echovoice.client.EchoVoiceUtils;
import com.ixlezo.accessimindsdk.tts.utterance.EchoVoiceSpeaker;

/**
 * 语音设置
 */
public class EchoVoiceSettings extends BaseActivity
{
    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setTitle(R.string.tts_echo_voice_settings_title);
        // Replace swaps out any restored fragment instead of stacking another.
        getFragmentManager().beginTransaction().replace(android.R.id.content, new EchoVoicePreferenceFragment()).commit();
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
    }

    public static class EchoVoicePreferenceFragment extends BasePreferenceFragment
    {
        @Override
        public void onCreate(Bundle savedInstanceState)
        {
            super.onCreate(savedInstanceState);

            if (getActivity() == null)
            {
                return;
            }

            // Storage location and file name are set before addPreferencesFromResource, since
            // preferences attach to whatever storage the manager names when they are added; the
            // global profiles entry picks the file, and an empty value keeps the default one.
            getPreferenceManager().setStorageDeviceProtected();
            String sharedPreferencesName = AccessibilityPrefs.getGlobalPreferences(getActivity()).getString(getString(R.string.profiles),
                    "");
            if (!TextUtils.isEmpty(sharedPreferencesName))
            {
                getPreferenceManager().setSharedPreferencesName(sharedPreferencesName);
            }

            addPreferencesFromResource(R.xml.echo_voice_setting);

            ListPreference echo_tts_speakerPreference = (ListPreference) findPreference(getString(R.string.echo_tts_speaker));
            echo_tts_speakerPreference.setOnPreferenceChangeListener(this);

            {
                // ListPreference pairs entries and values by position, so the name array and the
                // converted number array must match in length and order; a value 3 is stored as
                // the string "3".
                CharSequence[] valueNames = EchoVoiceUtils.getVoiceNameEntries(getActivity());
                echo_tts_speakerPreference.setEntries(valueNames);
                int[] valueValues = EchoVoiceUtils.getVoiceNameValues(getActivity());
                String[] valueKeys = new String[valueValues.length];
                for (int i = 0; i < valueValues.length; i++)
                {
                    valueKeys[i] = Integer.toString(valueValues[i]);
                }
                echo_tts_speakerPreference.setEntryValues(valueKeys);
            }

        }

        @Override
        public boolean onPreferenceChange(Preference preference, Object newValue)
        {
            super.onPreferenceChange(preference, newValue);
            int id = preference.getTitleRes();
            // Stored through AccessibilityPrefs first; the speaker is applied live only when the
            // service instance exists and the title is tts_speaker_title, and the string value is
            // handed over as is.
            AccessibilityPrefs.putValue(AccessibilityPrefs.getPreferences(getActivity()), preference.getKey(), newValue);

            AccessiMindAccessibilityService service = AccessiMindAccessibilityService.getInstance();
            if (service != null && id == R.string.tts_speaker_title)
            {
                EchoVoiceSpeaker.setSpeakerId((String) newValue);
            }
            return true;
        }
    }
}

/*
 * Answers the text-to-speech engine's check-voice-data request: it reads the requested voices from
 * the calling intent, but always returns the two DEFAULT_VOICES as available with
 * CHECK_VOICE_DATA_PASS and closes at once.
 */
package com.ixlezo.accessimind;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.speech.tts.TextToSpeech;
import android.text.TextUtils;
import android.util.Log;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;


public class CheckVoiceData extends Activity {

    /**
     * Voice codes reported to every caller as the available voices.
     */
    private static final String[] DEFAULT_VOICES = {"zho-CHN", "eng-USA"};

    /**
     * Gets all the available voices from the list got as extra in the intent. Empty strings are
     * filtered.
     */
    private List<String> getAvailableVoices(Intent intent) {
        // The list is read from the EXTRA_CHECK_VOICE_DATA_FOR extra. A
        // missing extra yields an empty list.
        ArrayList<String> tempAvailableVoices =
                intent.getStringArrayListExtra(TextToSpeech.Engine.EXTRA_CHECK_VOICE_DATA_FOR);

        // Only non-empty entries are copied, so a list of just empty strings ends up empty, the
        // same as a missing extra.
        ArrayList<String> availableVoices = new ArrayList<>();
        if (tempAvailableVoices != null) {
            for (String tempAvailableVoice : tempAvailableVoices) {
                if (!TextUtils.isEmpty(tempAvailableVoice)) {
                    availableVoices.add(tempAvailableVoice);
                }
            }
        }
        return availableVoices;
    }

    public void logDebug(String message) {
        Log.d("CheckVoiceData", message);
    }

    /**
     * On create activity.
     */
    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);

        Intent callingIntent = getIntent();
        List<String> availableVoices = getAvailableVoices(callingIntent);

        List<String> voicesToRequest = callingIntent.getStringArrayListExtra(
                TextToSpeech.Engine.ACTION_CHECK_TTS_DATA);
        logDebug("" + callingIntent);

        if (availableVoices.isEmpty()) {
            voicesToRequest = Arrays.asList(DEFAULT_VOICES);
        }

        ArrayList<String> finalVoices = new ArrayList<>();
        ArrayList<String> invalidVoices =
                new ArrayList<>();
        // The result list holds exactly the defaults, whatever the intent requested.
        finalVoices.addAll(Arrays.asList(DEFAULT_VOICES));

        Intent resultIntent = new Intent();
        resultIntent.putStringArrayListExtra(
                TextToSpeech.Engine.EXTRA_AVAILABLE_VOICES, finalVoices);

        // The activity sets no content and finishes within onCreate, so the pass result goes
        // straight back to the caller.
        setResult(TextToSpeech.Engine.CHECK_VOICE_DATA_PASS, resultIntent);
        finish();
    }
}

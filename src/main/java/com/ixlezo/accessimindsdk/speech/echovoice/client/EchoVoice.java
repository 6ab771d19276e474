package com.ixlezo.accessimindsdk.speech.echovoice.client;

import android.content.Context;
import android.os.Bundle;
import android.speech.tts.TextToSpeech;

/**
 * Connection to the EchoVoice engine used by AIDLEchoVoice. It binds to the engine package through
 * the platform TextToSpeech API, so requests carry their parameters in a Bundle. That API has no
 * pause, resume or licence query: pause and resume answer ERROR, nothing is ever paused, and
 * hasLicense is false.
 */
public class EchoVoice extends TextToSpeech {

    public EchoVoice(Context context, OnInitListener listener, String enginePackage) {
        super(context, listener, enginePackage);
    }

    public int doSpeak(String text, int queueMode, Bundle params, String utteranceId) {
        return speak(text, queueMode, params, utteranceId);
    }

    public boolean hasLicense() {
        return false;
    }

    public boolean isSpeaking(Bundle params) {
        return isSpeaking();
    }

    public boolean isPaused(Bundle params) {
        return false;
    }

    public int pause(Bundle params) {
        return TextToSpeech.ERROR;
    }

    public int resume(Bundle params) {
        return TextToSpeech.ERROR;
    }

    public int stop(Bundle params) {
        return stop();
    }

    public int stopAll() {
        return stop();
    }
}

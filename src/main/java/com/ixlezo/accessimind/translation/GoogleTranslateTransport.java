package com.ixlezo.accessimind.translation;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.speech.RecognitionListener;
import android.speech.RecognizerIntent;
import android.speech.SpeechRecognizer;
import android.speech.tts.TextToSpeech;

import com.ixlezo.accessimind.agent.GoogleVoiceRecognizer;
import com.ixlezo.accessimind.util.GoogleTrans;

import java.util.ArrayList;
import java.util.Locale;

import unnamed.TranslationHolder;

/**
 * Live translation with the "google_translate" provider: Google speech recognition hears a
 * phrase, Google Translate translates it, and the system TTS speaks it; then listening starts
 * again. Runs on the main thread.
 */
public final class GoogleTranslateTransport implements SpeechTranslationService.LiveTransport, RecognitionListener {
    public final Context context;
    public final SpeechTranslationService.LiveListener transcript;
    public final Handler handler = new Handler(Looper.getMainLooper());
    private final String target;
    public SpeechRecognizer speechRecognizer;
    public TextToSpeech speaker;
    /** requestId is the utterance awaited, currentRequestId the translation awaited; both move together. */
    public long requestId;
    public long currentRequestId;
    public boolean active;
    public boolean stopped;
    public boolean closed;
    public boolean released;
    private boolean failed;
    /** Restarts listening after a phrase that was not understood. */
    public final Runnable scheduledTask = this::startListening;
    /** Restarts listening after a translation could not be spoken. */
    public final Runnable followUpTask = this::startListening;

    public GoogleTranslateTransport(Context context, String target, SpeechTranslationService.LiveListener transcript) {
        this.context = context;
        this.target = target;
        this.transcript = transcript;
        ComponentName service = GoogleVoiceRecognizer.resolveGoogleRecognitionService(context);
        if (service == null) {
            handler.post(this::reportFailure);
            return;
        }
        speechRecognizer = SpeechRecognizer.createSpeechRecognizer(context, service);
        speechRecognizer.setRecognitionListener(this);
        speaker = new TextToSpeech(context, status -> {
            if (released) return;
            if (status != TextToSpeech.SUCCESS) {
                reportFailure();
                return;
            }
            speaker.setLanguage(Locale.forLanguageTag(target));
            speaker.setOnUtteranceProgressListener(new TranslationHolder(this));
            transcript.ready();
            startListening();
        });
    }

    public void startListening() {
        if (released || stopped || active || speechRecognizer == null) return;
        active = true;
        Intent intent = new Intent(RecognizerIntent.ACTION_RECOGNIZE_SPEECH);
        intent.putExtra(RecognizerIntent.EXTRA_LANGUAGE_MODEL, RecognizerIntent.LANGUAGE_MODEL_FREE_FORM);
        intent.putExtra(RecognizerIntent.EXTRA_CALLING_PACKAGE, context.getPackageName());
        speechRecognizer.startListening(intent);
    }

    public void stopListening() {
        active = false;
        if (speechRecognizer != null) speechRecognizer.stopListening();
    }

    /** The translation was spoken: listen for the next phrase. */
    public void complete() {
        active = false;
        startListening();
    }

    public void fail() {
        reportFailure();
    }

    /** Reports failure once and releases the recognizer and the voice. */
    public void reportFailure() {
        if (failed || closed) return;
        failed = true;
        release();
        transcript.failed();
    }

    @Override
    public void pause(boolean paused) {
        stopped = paused;
        if (paused) {
            handler.removeCallbacks(scheduledTask);
            handler.removeCallbacks(followUpTask);
            stopListening();
            if (speaker != null) speaker.stop();
        } else {
            startListening();
        }
    }

    @Override
    public void close() {
        closed = true;
        release();
    }

    private void release() {
        if (released) return;
        released = true;
        handler.removeCallbacks(scheduledTask);
        handler.removeCallbacks(followUpTask);
        if (speechRecognizer != null) speechRecognizer.destroy();
        if (speaker != null) speaker.shutdown();
    }

    @Override
    public void onResults(Bundle results) {
        active = false;
        ArrayList<String> phrases = results == null ? null
                : results.getStringArrayList(SpeechRecognizer.RESULTS_RECOGNITION);
        if (released || stopped || phrases == null || phrases.isEmpty() || phrases.get(0).trim().isEmpty()) {
            handler.postDelayed(scheduledTask, 300L);
            return;
        }
        requestId = currentRequestId = currentRequestId + 1;
        GoogleTrans.translate(phrases.get(0), "auto", target, new TranslationCallback(this, currentRequestId));
    }

    /** No speech or no match listens again; any other recognizer error ends the session. */
    @Override
    public void onError(int error) {
        active = false;
        if (released || stopped) return;
        if (error == SpeechRecognizer.ERROR_NO_MATCH || error == SpeechRecognizer.ERROR_SPEECH_TIMEOUT) {
            handler.postDelayed(scheduledTask, 300L);
        } else {
            reportFailure();
        }
    }

    @Override public void onReadyForSpeech(Bundle params) { }
    @Override public void onBeginningOfSpeech() { }
    @Override public void onRmsChanged(float rmsdB) { }
    @Override public void onBufferReceived(byte[] buffer) { }
    @Override public void onEndOfSpeech() { }
    @Override public void onPartialResults(Bundle partialResults) { }
    @Override public void onEvent(int eventType, Bundle params) { }
}

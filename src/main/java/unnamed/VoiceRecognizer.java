/*
 * Drives an Android SpeechRecognizer for the input method service and reports text, state changes
 * and errors through its optional listeners. startListening publishes LISTENING and starts a
 * session. handleResults delivers the top match; on a final result in continuous mode it posts a
 * restart to the main thread after 300 ms, and otherwise it publishes IDLE and clears listening.
 * The listening and continuous flags together decide whether a session is renewed, and at most one
 * restart task is pending at a time.
 */
package unnamed;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.speech.SpeechRecognizer;
import android.util.Log;

import com.google.android.accessibility.accessimind.keyboard.ime.AccessimindIME;

import java.util.ArrayList;

import kotlin.text.StringsKt;

public final class VoiceRecognizer {

    public final AccessimindIME service;
    public boolean listening;
    public boolean continuous;
    public final Handler mainHandler;
    public VoiceListenerAdapter listener;
    public KeyActionHandler stateListener;
    public KeyActionHandler errorListener;
    public SpeechRecognizer recognizer;
    /**
     * The restart posted on mainHandler, kept so cancelRestart can remove it before it runs.
     */
    public DispatchTask2 restartTask;

    public VoiceRecognizer(AccessimindIME service) {
        super();
        this.service = service;
        this.mainHandler = new Handler(Looper.getMainLooper());
    }

    public static final void handleResults(VoiceRecognizer recognizer, Bundle results, boolean isFinal) {
        recognizer.getClass();
        ArrayList matches = null;
        if (results != null) {
            Bundle recognitionResults = results;
            String recognitionKey = "results_recognition";
            // Reads the ranked hypothesis list stored under the
            // SpeechRecognizer.RESULTS_RECOGNITION key; a missing bundle or key leaves matches
            // null.
            matches = recognitionResults.getStringArrayList(recognitionKey);
        }
        Log.d("VoiceRecognizer", ">>> handleRecognitionResults: " + (matches != null ? matches.size() : 0) + " results, final=" + isFinal + ", continuous=" + recognizer.continuous + ", listening=" + recognizer.listening);
        if (matches == null || matches.isEmpty()) {
            Log.d("VoiceRecognizer", ">>> No matches in results");
        } else {
            // Only the top-ranked hypothesis is used. It is trimmed, and the listener is told
            // whether it is final.
            Object recognitionResult = matches.get(0);
            recognitionResult.getClass();
            String trimmedText = StringsKt.trim((CharSequence) recognitionResult).toString();
            String phraseType = isFinal ? "Final" : "Partial";
            Log.d("VoiceRecognizer", ">>> " + phraseType + " result: '" + trimmedText + "'");
            VoiceListenerAdapter textListener = recognizer.listener;
            if (textListener != null) {
                textListener.onResult(trimmedText, isFinal);
            }
        }
        // Partial results stop here, so only a final result can restart or end a session.
        if (!isFinal) {
            return;
        }
        if (recognizer.continuous && recognizer.listening) {
            Log.d("VoiceRecognizer", ">>> Scheduling restart after final result");
            // Any earlier restart is removed first, so two restarts are never pending at once.
            recognizer.cancelRestart();
            DispatchTask2 restartCallback = new DispatchTask2(22, recognizer);
            recognizer.restartTask = restartCallback;
            recognizer.mainHandler.postDelayed(restartCallback, 300L);
            return;
        }
        Log.d("VoiceRecognizer", ">>> Not restarting, stopping completely");
        ListeningState finalState = ListeningState.IDLE;
        recognizer.notifyState(finalState);
        recognizer.listening = false;
    }

    public final void cancelRestart() {
        DispatchTask2 restartTask = this.restartTask;
        if (restartTask != null) {
            this.mainHandler.removeCallbacks(restartTask);
        }
        // The field is cleared even when no task was posted, so later calls see no pending
        // restart.
        this.restartTask = null;
    }

    public final void notifyState(ListeningState state) {
        KeyActionHandler callback = this.stateListener;
        if (callback != null) {
            callback.invoke(state);
        }
    }

    public final void startListening() {
        int mode = 5;
        Intent voiceIntent = RecognizerLookup.buildIntent(this.service, mode, true);
        voiceIntent.getClass();
        ListeningState listeningState = ListeningState.LISTENING;
        // LISTENING is published before the recognizer starts, so an exception below follows it at
        // once with ERROR.
        notifyState(listeningState);
        Log.d("VoiceRecognizer", ">>> startListeningInternal: calling startListening");
        try {
            SpeechRecognizer speechRecognizer = this.recognizer;
            if (speechRecognizer != null) {
                speechRecognizer.startListening(voiceIntent);
            }
            Log.d("VoiceRecognizer", ">>> startListeningInternal: startListening called successfully");
        } catch (Exception exception) {
            Log.e("VoiceRecognizer", "startListening error: " + exception.getMessage());
            ListeningState errorState = ListeningState.ERROR;
            notifyState(errorState);
            KeyActionHandler errorCallback = this.errorListener;
            if (errorCallback != null) {
                // The error callback receives the same mode value, 5, that was used to build the
                // intent.
                errorCallback.invoke(mode);
            }
            this.listening = false;
        }
    }
}

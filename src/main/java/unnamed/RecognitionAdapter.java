package unnamed;

import android.os.Bundle;
import android.speech.RecognitionListener;
import android.speech.SpeechRecognizer;
import android.util.Log;

/**
 * Forwards the platform recognizer's callbacks to the keyboard's VoiceRecognizer. In continuous
 * mode a "no match" or speech timeout starts listening again; other errors end dictation and go
 * to the error listener.
 */
public final class RecognitionAdapter implements RecognitionListener {
    public final VoiceRecognizer recognizer;

    public RecognitionAdapter(VoiceRecognizer recognizer) {
        this.recognizer = recognizer;
    }

    @Override
    public void onReadyForSpeech(Bundle params) {
        Log.d("VoiceRecognizer", ">>> onReadyForSpeech");
    }

    @Override
    public void onBeginningOfSpeech() {
    }

    @Override
    public void onRmsChanged(float rmsdB) {
    }

    @Override
    public void onBufferReceived(byte[] buffer) {
    }

    @Override
    public void onEndOfSpeech() {
        recognizer.notifyState(ListeningState.PROCESSING);
    }

    @Override
    public void onError(int error) {
        Log.d("VoiceRecognizer", ">>> onError: " + error);
        if (!recognizer.listening) {
            return;
        }
        if (recognizer.continuous && (error == SpeechRecognizer.ERROR_NO_MATCH
                || error == SpeechRecognizer.ERROR_SPEECH_TIMEOUT)) {
            recognizer.startListening();
            return;
        }
        recognizer.listening = false;
        recognizer.notifyState(ListeningState.ERROR);
        KeyActionHandler errorListener = recognizer.errorListener;
        if (errorListener != null) {
            errorListener.invoke(error);
        }
    }

    @Override
    public void onResults(Bundle results) {
        VoiceRecognizer.handleResults(recognizer, results, true);
    }

    @Override
    public void onPartialResults(Bundle partialResults) {
        VoiceRecognizer.handleResults(recognizer, partialResults, false);
    }

    @Override
    public void onEvent(int eventType, Bundle params) {
    }
}

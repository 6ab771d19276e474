/*
 * Runnable that performs one action on a translation transport, chosen at construction. Action 0
 * stops listening and 1 reports failure. Any other value sets up speech recognition and
 * text-to-speech, unless the transport was released.
 */
package unnamed;

import android.content.ComponentName;
import android.content.Context;
import android.speech.SpeechRecognizer;
import android.speech.tts.TextToSpeech;

import com.ixlezo.accessimind.agent.GoogleVoiceRecognizer;
import com.ixlezo.accessimind.translation.GoogleTranslateTransport;
import com.ixlezo.accessimind.util.SupportChecker;

public final class SpeechRecognizerStarter implements Runnable {
    public final int action;
    public final com.ixlezo.accessimind.translation.GoogleTranslateTransport recognizer;

    public SpeechRecognizerStarter(com.ixlezo.accessimind.translation.GoogleTranslateTransport googleVoiceRecognizer, int id) {
        this.action = id;
        this.recognizer = googleVoiceRecognizer;
    }

    @Override
    public final void run() {
        switch (action) {
            case 0:
                recognizer.stopListening();
                break;
            case 1:
                recognizer.reportFailure();
                break;
            default:
                Context context = recognizer.context;
                // A released transport is left untouched, and no failure is reported.
                if (recognizer.released) {
                    return;
                }
                try {
                    // Each setup step that can't proceed reports failure and stops: unsupported
                    // input, no resolvable recognition service, or any RuntimeException along the
                    // way.
                    if (SupportChecker.isSupported(recognizer.input) == null) {
                        recognizer.reportFailure();
                        return;
                    }
                    ComponentName googleRecognitionService = GoogleVoiceRecognizer.resolveGoogleRecognitionService(context);
                    if (googleRecognitionService == null) {
                        recognizer.reportFailure();
                        return;
                    }
                    GoogleTranslateTransport googleVoiceRecognizer = recognizer;
                    // The transport itself becomes the recognition listener; TextToSpeech then
                    // initializes asynchronously and reports to TtsInitListener.
                    googleVoiceRecognizer.speechRecognizer = SpeechRecognizer.createSpeechRecognizer(context, googleRecognitionService);
                    recognizer.speechRecognizer.setRecognitionListener(recognizer);
                    recognizer.textToSpeech = new TextToSpeech(context, new TtsInitListener(0, recognizer));
                    return;
                } catch (RuntimeException e10) {
                    recognizer.reportFailure();
                    return;
                }
        }
    }
}

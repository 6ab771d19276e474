package unnamed;

import android.content.SharedPreferences;

/**
 * The running speech session's settings: the preferences its recognizer reads the speech language
 * from.
 */
public final class SpeechRecognizerHolder {
    public final SharedPreferences recognizer;

    public SpeechRecognizerHolder(SharedPreferences recognizer) {
        this.recognizer = recognizer;
    }
}

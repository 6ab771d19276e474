/*
 * Runnable that makes a single call on a voice recognizer: action 0 destroys it, and any other
 * action stops listening.
 */
package unnamed;

import com.ixlezo.accessimind.agent.GoogleVoiceRecognizer;

public final class RecognizerTask implements Runnable {
    public final int action;
    public final GoogleVoiceRecognizer recognizer;

    public RecognizerTask(GoogleVoiceRecognizer googleVoiceRecognizer, int i) {
        this.action = i;
        this.recognizer = googleVoiceRecognizer;
    }

    @Override
    public final void run() {
        switch (this.action) {
            case 0:
                this.recognizer.destroy();
                return;
            default:
                this.recognizer.stopListening();
                return;
        }
    }
}

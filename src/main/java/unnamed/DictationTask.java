package unnamed;

import com.ixlezo.accessimindreader.R;

/**
 * The scheduled steps of a VoiceDictationController session. Kind 0 runs commitNextText, kind 1
 * ends a stop that took too long, kind 3 restarts a microphone recognizer that listened too long,
 * all only while id still equals the controller's sessionId. Kind 2 is the error callback of an
 * AudioCapture and compares id with the generation it was made for.
 */
public final class DictationTask implements Runnable {
    public final VoiceDictationController controller;
    public final long id;
    public final int kind;

    public DictationTask(VoiceDictationController controller, long id, int kind) {
        this.controller = controller;
        this.id = id;
        this.kind = kind;
    }

    @Override
    public void run() {
        VoiceDictationController c = controller;
        if (!c.active) {
            return;
        }
        switch (kind) {
            case 0:
                if (id == c.sessionId) {
                    c.commitNextText();
                }
                return;
            case 1:
                if (id == c.sessionId) {
                    c.finishDictation(R.string.voice_dictation_stopped);
                }
                return;
            case 2:
                if (id == c.generation) {
                    c.finishDictation(R.string.dictation_error);
                }
                return;
            default:
                if (id == c.sessionId) {
                    // retryRecognizer drops the recognizer; checkRecognizer lets the commit loop
                    // build the next one once the target is ready.
                    c.retryRecognizer();
                    c.checkRecognizer();
                }
        }
    }
}

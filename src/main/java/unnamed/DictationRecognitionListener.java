package unnamed;

import android.os.Bundle;
import android.speech.RecognitionListener;
import android.speech.SpeechRecognizer;

import com.ixlezo.accessimindreader.R;

/**
 * Listener of one dictation recognizer, bound to the sessionId current when it was created;
 * callbacks of an older recognizer are ignored. Results are queued through enqueueResult. When
 * the recognizer is done (final results, end of a segmented session, no speech heard), it is
 * dropped and the commit loop runs, which writes the queue and starts the next recognizer, or
 * ends the session while stopping. Any other error ends the session.
 */
public final class DictationRecognitionListener implements RecognitionListener {
    public final VoiceDictationController controller;
    public final long id;

    public DictationRecognitionListener(VoiceDictationController controller, long id) {
        this.controller = controller;
        this.id = id;
    }

    private boolean isCurrent() {
        return controller.active && controller.sessionId == id;
    }

    /** The recognizer has finished: drop it and let the commit loop go on. */
    private void recognizerDone() {
        controller.destroyRecognizer();
        controller.scheduleCheck(0L);
    }

    @Override
    public void onResults(Bundle results) {
        if (!isCurrent()) return;
        VoiceDictationController.enqueueResult(controller,
                results == null ? null : results.getStringArrayList(SpeechRecognizer.RESULTS_RECOGNITION));
        if (controller.active) recognizerDone();
    }

    @Override
    public void onSegmentResults(Bundle segmentResults) {
        if (!isCurrent()) return;
        VoiceDictationController.enqueueResult(controller,
                segmentResults == null ? null : segmentResults.getStringArrayList(SpeechRecognizer.RESULTS_RECOGNITION));
        if (controller.active) controller.scheduleCheck(0L);
    }

    @Override
    public void onEndOfSegmentedSession() {
        if (!isCurrent()) return;
        recognizerDone();
    }

    @Override
    public void onError(int error) {
        if (!isCurrent()) return;
        if (controller.stopping || error == SpeechRecognizer.ERROR_NO_MATCH
                || error == SpeechRecognizer.ERROR_SPEECH_TIMEOUT) {
            recognizerDone();
            return;
        }
        controller.finishDictation(R.string.dictation_error);
    }

    @Override
    public void onReadyForSpeech(Bundle params) {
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
    }

    @Override
    public void onPartialResults(Bundle partialResults) {
    }

    @Override
    public void onEvent(int eventType, Bundle params) {
    }
}

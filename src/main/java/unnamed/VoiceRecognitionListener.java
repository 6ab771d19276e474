/*
 * Receives speech recognizer callbacks for one voice input request and forwards them to its
 * AiVoiceInputController. Each callback acts only while its sessionId still equals
 * owner.currentRequestId, so callbacks from an older request are ignored. Each callback also
 * checks session.canShowFollowUp() and usually resets the controller when it is false. Partial
 * results update the input field live. The final result is written to the field and passed to
 * handleResult, and failures become an error message.
 */
package unnamed;

import android.os.Bundle;
import android.speech.RecognitionListener;
import android.speech.SpeechRecognizer;
import android.text.TextUtils;

import com.ixlezo.accessimindreader.R;

import java.util.ArrayList;

public final class VoiceRecognitionListener implements RecognitionListener {
    public final long sessionId;
    public final AiVoiceInputController owner;

    public VoiceRecognitionListener(final AiVoiceInputController owner, final long sessionId) {
        this.owner = owner;
        this.sessionId = sessionId;
    }

    @Override
    public void onReadyForSpeech(final Bundle params) {
        final AiVoiceInputController owner = this.owner;
        final RecognitionSession session = owner.session;
        if (sessionId == owner.currentRequestId) {
            if (!session.canShowFollowUp()) {
                owner.reset();
            } else {
                owner.showStatus(R.string.ai_recognition_listening);
                if (session.canShowFollowUp()) {
                    session.owner.soundPlayer.play("beep");
                }
            }
        }
    }

    @Override
    public void onBeginningOfSpeech() {
    }

    @Override
    public void onRmsChanged(final float rmsdB) {
    }

    @Override
    public void onBufferReceived(final byte[] buffer) {
    }

    @Override
    public void onEndOfSpeech() {
        final AiVoiceInputController owner = this.owner;
        if (sessionId == owner.currentRequestId) {
            if (owner.session.canShowFollowUp()) {
                owner.showStatus(R.string.ai_recognition_voice_processing);
            }
        }
    }

    @Override
    public void onError(final int error) {
        final AiVoiceInputController owner = this.owner;
        if (sessionId == owner.currentRequestId) {
            if (!owner.session.canShowFollowUp()) {
                owner.reset();
            } else {
                // The controller is reset before the error is shown and is left marked busy.
                owner.reset();
                owner.setBusy(true);
                owner.showError(R.string.ai_recognition_voice_error);
            }
        }
    }

    @Override
    public void onResults(final Bundle results) {
        final AiVoiceInputController owner = this.owner;
        if (sessionId != owner.currentRequestId) {
            return;
        }

        if (!owner.session.canShowFollowUp()) {
            owner.reset();
            return;
        }

        final ArrayList<String> recognizedTexts = results.getStringArrayList(SpeechRecognizer.RESULTS_RECOGNITION);
        // A null or empty list, or an empty first string, goes to onError with ERROR_NO_MATCH.
        // onError repeats the id check and shows the same voice error.
        if (recognizedTexts == null || recognizedTexts.isEmpty() || TextUtils.isEmpty(recognizedTexts.get(0))) {
            onError(SpeechRecognizer.ERROR_NO_MATCH);
            return;
        }

        // Only the first alternative is used, and it is trimmed here. The partial results path
        // writes its text untrimmed.
        final String recognizedText = recognizedTexts.get(0).trim();
        if (owner.inputField != null) {
            owner.inputField.setText(recognizedText);
        }
        owner.handleResult(recognizedText);
    }

    @Override
    public void onPartialResults(final Bundle partialResults) {
        final AiVoiceInputController owner = this.owner;
        if (sessionId != owner.currentRequestId) {
            return;
        }
        if (!owner.session.canShowFollowUp()) {
            // Unlike the other callbacks, a refused follow-up here returns without resetting.
            return;
        }

        final ArrayList<String> partialTexts = partialResults.getStringArrayList(SpeechRecognizer.RESULTS_RECOGNITION);
        if (owner.inputField != null && partialTexts != null && !partialTexts.isEmpty()) {
            owner.inputField.setText(partialTexts.get(0));
            // Moves the cursor to the end of the replaced text.
            owner.inputField.setSelection(owner.inputField.length());
        }
    }

    @Override
    public void onEvent(final int eventType, final Bundle params) {
    }
}

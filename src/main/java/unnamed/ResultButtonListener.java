package unnamed;

import android.view.View;

import com.ixlezo.accessimind.agent.GoogleVoiceRecognizer;
import com.ixlezo.accessimindreader.R;
import com.ixlezo.accessimindsdk.host.ReaderContext;

/**
 * The buttons of a recognition result dialog, by action: 0 reads the answer aloud, 1 stops
 * reading, 2 asks the typed follow-up question, 3 asks it by voice (the spoken question is put in
 * the field and asked).
 */
public final class ResultButtonListener implements View.OnClickListener, GoogleVoiceRecognizer.VoiceCallback {
    public final RecognitionResultDialog ui;
    public final int action;
    public GoogleVoiceRecognizer recognizer;

    public ResultButtonListener(RecognitionResultDialog ui, int action) {
        this.ui = ui;
        this.action = action;
    }

    @Override
    public void onClick(View view) {
        ReaderContext readerContext = ui.session.host.readerContext;
        switch (action) {
            case 0:
                readerContext.announce(RichTextRenderer.plainText(ui.resultText), false, "ai.recognition", true, true);
                return;
            case 1:
                readerContext.stopSpeech();
                return;
            case 2:
                ask();
                return;
            default:
                ui.setControlsEnabled(false);
                ui.statusView.setText(R.string.ai_recognition_listening);
                recognizer = new GoogleVoiceRecognizer(ui.context);
                recognizer.startListening(null, this);
        }
    }

    /** An empty question shows an error in the field; otherwise the question goes to the session. */
    public void ask() {
        String question = ui.questionInput.getText().toString().trim();
        if (question.isEmpty()) {
            ui.questionInput.setError(ui.context.getString(R.string.ai_recognition_question_required));
            ui.questionInput.requestFocus();
            ui.setControlsEnabled(true);
            return;
        }
        ui.setControlsEnabled(false);
        ui.statusView.setText(R.string.ai_recognition_follow_up_sending);
        ui.session.startRequest("Previous result:\n" + ui.session.resultText
                + "\nFollow-up question:\n" + question);
    }

    @Override
    public void onListeningStarted() {
        ui.statusView.setText(R.string.ai_recognition_listening);
    }

    @Override
    public void onPartialText(String text) {
        ui.questionInput.setText(text);
    }

    @Override
    public void onResult(String text) {
        recognizer.destroy();
        ui.statusView.setText(R.string.ai_recognition_voice_processing);
        ui.questionInput.setText(text);
        ask();
    }

    @Override
    public void onError(String message) {
        recognizer.destroy();
        ui.statusView.setText(R.string.ai_recognition_voice_error);
        ui.setControlsEnabled(true);
    }
}

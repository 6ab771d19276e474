package unnamed;

import android.speech.tts.UtteranceProgressListener;

import com.ixlezo.accessimind.translation.GoogleTranslateTransport;

/**
 * Hears the spoken translations of a GoogleTranslateTransport and hands their end to the
 * transport's handler: a finished utterance completes the request (kind 0), a failed one
 * restarts listening (kind 1).
 */
public final class TranslationHolder extends UtteranceProgressListener {
    public final GoogleTranslateTransport transport;

    public TranslationHolder(GoogleTranslateTransport transport) {
        this.transport = transport;
    }

    @Override
    public void onStart(String utteranceId) {
    }

    @Override
    public void onDone(String utteranceId) {
        transport.handler.post(new TranslationRunnable(this, utteranceId, 0));
    }

    @Override
    public void onError(String utteranceId) {
        transport.handler.post(new TranslationRunnable(this, utteranceId, 1));
    }
}

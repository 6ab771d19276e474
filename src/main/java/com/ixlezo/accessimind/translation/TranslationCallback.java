/*
 * Receives the outcome of one translation request and applies it only while that request is still
 * the session's current one. Text is appended to the transcript and spoken, replacing any queued
 * speech with the request id as utterance id; a speak failure or an error fails the session.
 */
package com.ixlezo.accessimind.translation;

import android.speech.tts.TextToSpeech;

import com.ixlezo.accessimind.util.GoogleTrans;

public final class TranslationCallback implements GoogleTrans.OnTranslateListener {
    public final GoogleTranslateTransport session;
    public final long requestId;

    public TranslationCallback(GoogleTranslateTransport session, long requestId) {
        this.session = session; this.requestId = requestId;
    }

    @Override public final void onSuccess(String text) {
        // Drops results from superseded requests and from closed or stopped sessions.
        if (session.closed || session.stopped || requestId != session.currentRequestId) return;
        session.transcript.text(text + '\n');
        if (session.speaker.speak(text, TextToSpeech.QUEUE_FLUSH, null,
                Long.toString(requestId)) != TextToSpeech.SUCCESS) session.fail();
    }

    @Override public final void onError(Exception ignored) {
        if (!session.closed && requestId == session.currentRequestId) session.fail();
    }
}

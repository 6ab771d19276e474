/*
 * Exposes an SDK tagged speech engine as a speech-group queue engine. Availability is decided by
 * the owning ReaderSpeechGroups, and every speech call is forwarded to the wrapped engine.
 */
package com.ixlezo.accessimindsdk.host;

import com.ixlezo.accessimindsdk.tts.SpeechCompletion;
import com.ixlezo.accessimindsdk.tts.TaggedTextToSpeak;

/** Adapts an SDK tagged engine to a speech-group queue. */
public final class TaggedEngineAdapter implements ReaderSpeechQueue.Engine {
    public final ReaderSpeechGroups owner;
    public final TaggedTextToSpeak tagged;

    public TaggedEngineAdapter(ReaderSpeechGroups owner, TaggedTextToSpeak tagged) {
        this.owner = owner;
        this.tagged = tagged;
    }

    @Override public boolean available() {
        return owner.canSpeak();
    }

    /**
     * The interrupt flag does not affect availability. Both overloads answer the same canSpeak
     * check.
     */
    @Override public boolean available(boolean interrupt) {
        return owner.canSpeak();
    }

    /**
     * The interrupt argument is dropped, and the tagged engine's own speak decides what happens to
     * earlier speech.
     */
    @Override public boolean speak(String text, boolean interrupt) {
        return tagged.speak(text);
    }

    @Override public boolean speakTagged(String text, boolean interrupt,
                                         SpeechCompletion completion) {
        return tagged.speakTagged(text, completion);
    }

    @Override public void stop() {
        tagged.stop();
    }

    @Override public boolean speaking() {
        return tagged.isSpeaking();
    }

    /**
     * The wrapped tagged engine itself serves as the identity, so two adapters over the same
     * engine report the same object.
     */
    @Override public Object identity() {
        return tagged;
    }
}

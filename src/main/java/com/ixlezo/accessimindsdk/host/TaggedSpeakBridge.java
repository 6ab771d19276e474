package com.ixlezo.accessimindsdk.host;

import com.ixlezo.accessimindsdk.tts.SpeechCompletion;
import com.ixlezo.accessimindsdk.tts.TaggedTextToSpeak;

/**
 * Speaks an announcement queue of ReaderSpeechScheduler through one tagged engine; the queue may
 * speak only while the scheduler's canSpeak allows it.
 */
public final class TaggedSpeakBridge implements ReaderSpeechQueue.Engine {
    public final ReaderSpeechScheduler owner;
    public final TaggedTextToSpeak tagged;

    public TaggedSpeakBridge(ReaderSpeechScheduler owner, TaggedTextToSpeak tagged) {
        this.owner = owner;
        this.tagged = tagged;
    }

    @Override public boolean available() {
        return owner.canSpeak();
    }

    @Override public boolean speak(String text, boolean noHistory) {
        return tagged.speak(text);
    }

    @Override public boolean speakTagged(String text, boolean noHistory, SpeechCompletion completion) {
        return tagged.speakTagged(text, completion);
    }

    @Override public void stop() {
        tagged.stop();
    }

    @Override public boolean speaking() {
        return tagged.isSpeaking();
    }

    /** The engine itself, so two bridges over one engine share one identity. */
    @Override public Object identity() {
        return tagged;
    }
}

/*
 * Tagged speech that can also report progress through SpeechProgress.
 */
package com.ixlezo.accessimindsdk.tts;

public interface RangeTaggedTextToSpeak extends TaggedTextToSpeak {
    boolean speakTagged(String text, SpeechProgress speechProgress, SpeechCompletion speechCompletion);

    boolean supportsRanges();
}

/*
 * Text-to-speech that accepts a single text or a list of strings, each with a completion callback.
 */
package com.ixlezo.accessimindsdk.tts;

import com.ixlezo.accessimind.tts.TextToSpeak;

import java.util.List;

public interface TaggedTextToSpeak extends TextToSpeak {
    boolean speakTagged(String text, SpeechCompletion speechCompletion);

    boolean speakTagged(List<String> list, SpeechCompletion speechCompletion);

    boolean supportsCompletions();
}

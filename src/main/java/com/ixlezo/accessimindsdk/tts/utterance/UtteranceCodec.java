/*
 * Declares an empty final class in the utterance package, with no members.
 */
package com.ixlezo.accessimindsdk.tts.utterance;

public final class UtteranceCodec {}

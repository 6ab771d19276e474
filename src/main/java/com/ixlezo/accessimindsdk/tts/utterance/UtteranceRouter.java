/*
 * Declares an empty final utterance class that has no fields or methods.
 */
package com.ixlezo.accessimindsdk.tts.utterance;

public final class UtteranceRouter {}

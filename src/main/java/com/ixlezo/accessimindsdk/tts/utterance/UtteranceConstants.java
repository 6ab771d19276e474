/*
 * Declares an empty final class with no fields, methods or constructors.
 */
package com.ixlezo.accessimindsdk.tts.utterance;

public final class UtteranceConstants {
}

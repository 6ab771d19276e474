/*
 * Stand-in for ML Kit's TextRecognition (com.google.mlkit:text-recognition, not on Maven
 * Central): not the real library; only getClient, which the app calls.
 */
package com.google.mlkit.vision.text;

import com.google.mlkit.vision.text.internal.zzn;

import unnamed.TextRecognizerOptionsInterface;

public final class TextRecognition {
    private TextRecognition() {
    }

    /** The real method returns the TextRecognizer interface that zzn implements. */
    public static zzn getClient(TextRecognizerOptionsInterface options) {
        return new zzn();
    }
}

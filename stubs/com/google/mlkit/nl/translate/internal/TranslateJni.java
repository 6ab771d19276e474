/*
 * Stand-in for ML Kit's TranslateJni (com.google.mlkit.nl.translate.internal, from the ML Kit
 * translate library, not on Maven Central): not the real library; only the field the app reads,
 * the translator that owns this native bridge.
 */
package com.google.mlkit.nl.translate.internal;

import unnamed.TranslatorDelegate;

public class TranslateJni {
    public final TranslatorDelegate j;

    public TranslateJni(TranslatorDelegate j) {
        this.j = j;
    }
}

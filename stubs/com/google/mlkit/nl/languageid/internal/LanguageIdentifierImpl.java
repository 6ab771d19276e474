/*
 * Stand-in for ML Kit's LanguageIdentifierImpl (com.google.mlkit:language-id, not on Maven
 * Central): not the real library; only the members the app calls. It holds no model, so every
 * text comes back as "und", ML Kit's answer for a language it cannot identify.
 */
package com.google.mlkit.nl.languageid.internal;

import unnamed.ClosableRecognizer;
import unnamed.IdentificationTask;

public class LanguageIdentifierImpl implements ClosableRecognizer {
    public static final String UNDETERMINED_LANGUAGE_TAG = "und";

    /** identifyLanguage: a task that completes with a BCP-47 tag, here always "und". */
    public IdentificationTask f(String text) {
        IdentificationTask task = new IdentificationTask();
        task.setResult(UNDETERMINED_LANGUAGE_TAG);
        return task;
    }

    @Override
    public void close() {
    }
}

/*
 * Stand-in for ML Kit's LanguageIdentification (com.google.mlkit:language-id, not on Maven
 * Central): not the real library; only getClient, which the app calls.
 */
package com.google.mlkit.nl.languageid;

import com.google.mlkit.nl.languageid.internal.LanguageIdentifierImpl;

public final class LanguageIdentification {
    private LanguageIdentification() {
    }

    /** The real method returns the LanguageIdentifier interface that LanguageIdentifierImpl implements. */
    public static LanguageIdentifierImpl getClient() {
        return new LanguageIdentifierImpl();
    }
}

/*
 * Stand-in for ML Kit's TranslatorImpl (com.google.mlkit.nl.translate.internal, from the ML Kit
 * translate library, not on Maven Central): not the real library; only the members the app calls.
 * No on-device model is here, so every translation task fails and callers take their online path.
 */
package com.google.mlkit.nl.translate.internal;

import unnamed.TaskSource;

public class TranslatorImpl implements AutoCloseable {
    public TaskSource translate(String text) {
        TaskSource task = new TaskSource();
        task.setException(new IllegalStateException("On-device translation is not available"));
        return task;
    }

    @Override
    public void close() {
    }
}

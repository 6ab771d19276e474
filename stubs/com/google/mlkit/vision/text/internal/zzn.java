/*
 * Stand-in for ML Kit's text recognizer (com.google.mlkit.vision.text.internal.zzn, from
 * com.google.mlkit:text-recognition, not on Maven Central): not the real library; only the members
 * the app calls. It holds no recognition model, so every request fails through the task's failure
 * listeners.
 */
package com.google.mlkit.vision.text.internal;

import unnamed.ClosableRecognizer;
import unnamed.InputImages;
import unnamed.TaskSource;

public class zzn implements ClosableRecognizer {
    /** process(image): a task that fails, since no on-device model is present. */
    public TaskSource n(InputImages image) {
        TaskSource task = new TaskSource();
        task.setException(new IllegalStateException("On-device text recognition is not available"));
        return task;
    }

    @Override
    public void close() {
    }
}

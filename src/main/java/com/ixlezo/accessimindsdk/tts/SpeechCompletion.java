package com.ixlezo.accessimindsdk.tts;

@FunctionalInterface
public interface SpeechCompletion {
    /**
     * Status codes passed to complete(); the values are not contiguous.
     */
    public static final int ERROR = 1;
    public static final int INTERRUPTED = 3;
    public static final int NOT_SPOKEN = 5;
    public static final int PAUSE = 7;
    public static final int SPOKEN = 4;

    void complete(int i);
}

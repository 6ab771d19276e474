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
    /** Passed when the outcome is not known, as for a completion posted on behalf of a group. */
    public static final int UNKNOWN = 0;

    void complete(int i);
}

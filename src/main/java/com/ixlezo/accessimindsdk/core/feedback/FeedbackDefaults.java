package com.ixlezo.accessimindsdk.core.feedback;

/**
 * Defaults of the touch feedback settings, used until the preferences are read.
 */
public final class FeedbackDefaults {
    /** Milliseconds between the taps of a double tap; the "double_tap_time_out" default. */
    public static final int DOUBLE_TAP_TIMEOUT = 300;

    private FeedbackDefaults() {
    }
}

package com.ixlezo.accessimindsdk.tts;

import java.util.concurrent.atomic.AtomicInteger;

/**
 * Utterance ids for the platform engine. Each id carries a running logical number and says
 * whether the speech was tagged (reports a SpeechCompletion), e.g. "tagged:12" or "speech:13".
 * The number wraps to 0 after Integer.MAX_VALUE.
 */
public final class CompletionTracker {

    private static final String TAGGED = "tagged:";
    private static final String PLAIN = "speech:";
    private static final AtomicInteger NEXT = new AtomicInteger();

    private CompletionTracker() {
    }

    public static String newId(boolean tagged) {
        int logical = NEXT.getAndIncrement() & Integer.MAX_VALUE;
        return (tagged ? TAGGED : PLAIN) + logical;
    }

    public static boolean isTagged(String id) {
        return id != null && id.startsWith(TAGGED);
    }

    /** The logical number of an id, or -1 for an id this class did not make. */
    public static int logicalId(String id) {
        int colon = id == null ? -1 : id.indexOf(':');
        try {
            return colon < 0 ? -1 : Integer.parseInt(id.substring(colon + 1));
        } catch (NumberFormatException e) {
            return -1;
        }
    }
}

/*
 * One speech request of a ReaderHostService, run now (start) or posted on the main handler with a
 * delay (run). Flag 0x1 queues behind current speech, 0x2 keeps it out of the history and 0x8
 * speaks it with completion tracking. A refused request completes with 5.
 */
package com.ixlezo.accessimindsdk.host;

import unnamed.CompletionCallback;

public final class SpeechTask implements Runnable {
    public final ReaderHostService host;
    public final String text;
    public final int flags;
    public final String group;
    public final CompletionCallback completion;

    public SpeechTask(ReaderHostService host, String text, int flags, String group, CompletionCallback completion) {
        this.host = host;
        this.text = text;
        this.flags = flags;
        this.group = group;
        this.completion = completion;
    }

    /** Speaks now; false when the speech was refused. */
    public boolean start() {
        boolean spoken = host.isActive() && host.service.isTTSEnabled()
                && host.speechQueue().speak(text, (flags & 0x1) != 0, group, false, (flags & 0x2) != 0,
                        completion, (flags & 0x8) != 0, false, false);
        if (!spoken) completion.complete(5);
        return spoken;
    }

    @Override
    public void run() {
        host.delayedSpeech.remove(this);
        start();
    }
}

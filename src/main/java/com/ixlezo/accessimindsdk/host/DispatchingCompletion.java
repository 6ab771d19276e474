/*
 * Forwards the state from a single speech-completion callback to one of three static handlers.
 * Kind 0 goes to ReaderSpeechQueue.completeQueued, kind 1 to completeDispatched, and every other
 * value to ReaderFeedbackPause.completeReplay.
 */
package com.ixlezo.accessimindsdk.host;

import com.ixlezo.accessimindsdk.tts.SpeechCompletion;

/**
 * Routes a speech completion to the queue or feedback-pause handler selected by {@code kind}.
 */
public final class DispatchingCompletion implements SpeechCompletion {
    public final int kind;
    public final Object payload;
    public final AutoCloseable target;

    public DispatchingCompletion(AutoCloseable target, Object payload, int kind) {
        this.kind = kind;
        this.target = target;
        this.payload = payload;
    }

    @Override
    public final void complete(int state) {
        // Target and payload are cast only when complete runs. A kind that does not match the
        // stored objects' types throws ClassCastException here rather than at construction.
        switch (kind) {
            case 0 -> ReaderSpeechQueue.completeQueued(
                    (ReaderSpeechQueue) target,
                    (ReaderSpeechQueue.Utterance) payload,
                    state);
            case 1 -> ReaderSpeechQueue.completeDispatched(
                    (ReaderSpeechQueue) target,
                    (ReaderSpeechQueue.Utterance) payload,
                    state);
            default -> ReaderFeedbackPause.completeReplay(
                    (ReaderFeedbackPause) target,
                    (ReaderFeedbackPause.Replay) payload,
                    state);
        }
    }
}

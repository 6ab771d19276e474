/*
 * Turns one speech-completion callback into a call on one of three static handlers, chosen by kind
 * and given the stored owner, target and status.
 */
package com.ixlezo.accessimindsdk.host;

import com.ixlezo.accessimindsdk.tts.SpeechCompletion;

/** Routes a speech completion to the handler selected by {@code kind}. */
public final class DispatchingSpeechCompletion implements SpeechCompletion {
    public final AutoCloseable owner;
    public final Object target;

    public DispatchingSpeechCompletion(AutoCloseable owner, Object target, int kind) {
        this.kind = kind;
        this.owner = owner;
        this.target = target;
    }

    public final int kind;

    @Override
    public final void complete(int status) {
        // Kinds 0 and 1 go to the two ReaderSpeechQueue utterance handlers, and any other value
        // goes to the ReaderFeedbackPause replay handler. The owner and target must have the types
        // their kind implies, or the casts throw ClassCastException.
        int kind = this.kind;
        Object target = this.target;
        AutoCloseable owner = this.owner;
        switch (kind) {
            case 0:
                ReaderSpeechQueue.onUtteranceComplete((ReaderSpeechQueue) owner, (ReaderSpeechQueue.Utterance) target, status);
                break;
            case 1:
                ReaderSpeechQueue.onQueuedUtteranceComplete((ReaderSpeechQueue) owner, (ReaderSpeechQueue.Utterance) target, status);
                break;
            default:
                ReaderFeedbackPause.onReplayComplete((ReaderFeedbackPause) owner, (ReaderFeedbackPause.Replay) target, status);
        }
    }
}

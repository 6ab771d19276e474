/*
 * A Runnable that passes its stored listener to one of two static notify helpers on
 * AmSecondaryTtsEngine, chosen by kind.
 */
package com.ixlezo.accessimind.tts;

public final class TextToSpeakDispatcher implements Runnable {
    public final TextToSpeakListener listener;
    public final int kind;

    public TextToSpeakDispatcher(TextToSpeakListener listener, int kind) {
        this.kind = kind;
        this.listener = listener;
    }

    @Override
    public final void run() {
        // Kind 0 casts the listener to EngineListener and any other value casts it to
        // RelayListener. A listener of the wrong type makes run throw ClassCastException.
        switch (kind) {
            case 0:
                AmSecondaryTtsEngine.EngineListener.notifyListener((AmSecondaryTtsEngine.EngineListener) listener);
                break;
            default:
                AmSecondaryTtsEngine.RelayListener.notifyListener((AmSecondaryTtsEngine.RelayListener) listener);
                break;
        }
    }
}

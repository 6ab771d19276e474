/*
 * A Runnable that finishes a stored ShutdownRequest in the way selected by kind: stopped, failed,
 * completed, or through the timeout handler.
 */
package com.ixlezo.accessimind.tts;

public final class ShutdownRequestDispatcher implements Runnable {
    public final ShutdownSpeechAnnouncer.ShutdownRequest request;
    public final int kind;

    public ShutdownRequestDispatcher(ShutdownSpeechAnnouncer.ShutdownRequest request, int kind) {
        this.kind = kind;
        this.request = request;
    }

    @Override
    public final void run() {
        // Kinds 0, 1 and 2 map to stopped, failed and completed. Every other value, including
        // negative ones, runs onTimeout.
        switch (kind) {
            case 0:
                ShutdownSpeechAnnouncer.ShutdownRequest.finishAsStopped(request);
                break;
            case 1:
                ShutdownSpeechAnnouncer.ShutdownRequest.finishAsFailed(request);
                break;
            case 2:
                ShutdownSpeechAnnouncer.ShutdownRequest.finishAsCompleted(request);
                break;
            default:
                ShutdownSpeechAnnouncer.ShutdownRequest.onTimeout(request);
                break;
        }
    }
}

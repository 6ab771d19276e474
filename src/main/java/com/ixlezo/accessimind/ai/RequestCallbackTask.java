/*
 * Runnable that carries a request outcome, a success flag and a message, to an
 * AiCentralManager.RequestCallback when run, so the outcome can be delivered later or on another
 * thread. kind picks the route: 0 goes through deliverViaRequest, and any other value goes through
 * deliverToCallback.
 */
package com.ixlezo.accessimind.ai;

public final class RequestCallbackTask implements Runnable {
    public final int kind;

    public final AiCentralManager.RequestCallback callback;

    public final boolean success;

    public final String message;

    public RequestCallbackTask(AiCentralManager.RequestCallback callback, boolean success, String message, int kind) {
        this.kind = kind;
        this.callback = callback;
        this.success = success;
        this.message = message;
    }

    @Override
    public final void run() {
        int kind = this.kind;
        String message = this.message;
        boolean success = this.success;
        AiCentralManager.RequestCallback callback = this.callback;
        switch (kind) {
            case 0:
                AiCentralManager.RequestCallback.deliverViaRequest(callback, success, message);
                return;
            default:
                AiCentralManager.RequestCallback.deliverToCallback(callback, success, message);
        }
    }
}

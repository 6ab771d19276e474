package unnamed;

import com.ixlezo.accessimind.ai.AiCentralManager;

/**
 * Receives the answer to one keyboard request and completes it in the session; an error completes
 * it as failed.
 */
public final class ErrorCallback implements AiCentralManager.AiQueryCallback, TranslationEngine {
    public final KeyboardSession session;
    public final KeyboardRequest request;

    public ErrorCallback(KeyboardSession session, KeyboardRequest request) {
        this.session = session;
        this.request = request;
    }

    @Override
    public final void onSuccess(String result) {
        session.completeRequest(request, result, false);
    }

    @Override
    public final void onError(String error) {
        session.completeRequest(request, null, true);
    }
}

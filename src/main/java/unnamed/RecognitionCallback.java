package unnamed;

import com.ixlezo.accessimind.ai.AiCentralManager;

/**
 * Hands the outcome of a recognition query to its session; AiCentralManager delivers both on the
 * main thread.
 */
public final class RecognitionCallback implements AiCentralManager.AiQueryCallback {
    public final RecognitionSession session;

    public RecognitionCallback(RecognitionSession session) {
        this.session = session;
    }

    @Override
    public void onSuccess(String result) {
        session.onResultReceived(result);
    }

    @Override
    public void onError(String error) {
        session.onRequestFailed();
    }
}

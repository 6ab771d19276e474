package unnamed;

/**
 * The timeout of a RecognitionSession (kind 18, the only one), posted on the controller's main
 * handler and removed by cancelTimeout: a recognition still running when it fires is cancelled
 * and ends as a failed request.
 */
public final class Runner implements Runnable {
    public final int kind;
    public final RecognitionSession session;

    public Runner(int kind, RecognitionSession session) {
        this.kind = kind;
        this.session = session;
    }

    @Override
    public void run() {
        if (session.finished) return;
        if (session.requestHandle != null) {
            session.requestHandle.cancel();
            session.requestHandle = null;
        }
        session.requesting = false;
        session.onRequestFailed();
    }
}

package unnamed;

import com.ixlezo.accessimind.util.CentralTranslationAdapter;

/** Hands a translation error to a detected-language listener on the thread that runs it. */
public final class DetectedErrorRunnable implements Runnable {
    public final CentralTranslationAdapter.DetectedTranslationListener listener;
    public final Exception error;
    public final int kind;

    public DetectedErrorRunnable(CentralTranslationAdapter.DetectedTranslationListener listener, Exception error, int kind) {
        this.listener = listener;
        this.error = error;
        this.kind = kind;
    }

    @Override
    public void run() {
        listener.onError(error);
    }
}

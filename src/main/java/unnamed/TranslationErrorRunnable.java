package unnamed;

import com.ixlezo.accessimind.util.GoogleTrans;

/** Hands a translation error to a listener on the thread that runs it. */
public final class TranslationErrorRunnable implements Runnable {
    public final GoogleTrans.OnTranslateListener listener;
    public final Exception error;
    public final int kind;

    public TranslationErrorRunnable(GoogleTrans.OnTranslateListener listener, Exception error, int kind) {
        this.listener = listener;
        this.error = error;
        this.kind = kind;
    }

    @Override
    public void run() {
        listener.onError(error);
    }
}

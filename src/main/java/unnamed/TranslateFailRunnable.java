package unnamed;

import com.ixlezo.accessimind.util.GoogleTrans;

/**
 * Reports a translation that cannot start. Reason 1: no text; 2: no usable target language; any
 * other value: the endpoint returned no translation.
 */
public final class TranslateFailRunnable implements Runnable {
    public final GoogleTrans.OnTranslateListener listener;
    public final int reason;

    public TranslateFailRunnable(GoogleTrans.OnTranslateListener listener, int reason) {
        this.listener = listener;
        this.reason = reason;
    }

    @Override
    public void run() {
        switch (reason) {
            case 1:
                listener.onError(new IllegalArgumentException("Text is required"));
                break;
            case 2:
                listener.onError(new IllegalArgumentException("A target language is required"));
                break;
            default:
                listener.onError(new java.io.IOException("Google Translate returned no translation"));
        }
    }
}

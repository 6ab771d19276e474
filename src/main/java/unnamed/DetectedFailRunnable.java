package unnamed;

import com.ixlezo.accessimind.util.CentralTranslationAdapter;

/**
 * Reports a detected-language translation that cannot start. Reason 2: no text; 3: no usable
 * target language; any other value: the endpoint returned no translation.
 */
public final class DetectedFailRunnable implements Runnable {
    public final CentralTranslationAdapter.DetectedTranslationListener listener;
    public final int reason;

    public DetectedFailRunnable(CentralTranslationAdapter.DetectedTranslationListener listener, int reason) {
        this.listener = listener;
        this.reason = reason;
    }

    @Override
    public void run() {
        switch (reason) {
            case 2:
                listener.onError(new IllegalArgumentException("Text is required"));
                break;
            case 3:
                listener.onError(new IllegalArgumentException("A target language is required"));
                break;
            default:
                listener.onError(new java.io.IOException("Google Translate returned no translation"));
        }
    }
}

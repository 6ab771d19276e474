package unnamed;

import com.ixlezo.accessimind.util.CentralTranslationAdapter;

/** Reports a detected-language translation without text (kind 1) to its listener. */
public final class ListenerRunnable implements Runnable {
    public final CentralTranslationAdapter.DetectedTranslationListener listener;
    public final int kind;

    public ListenerRunnable(CentralTranslationAdapter.DetectedTranslationListener listener, int kind) {
        this.listener = listener;
        this.kind = kind;
    }

    @Override
    public void run() {
        listener.onError(new IllegalArgumentException("Text is required"));
    }
}

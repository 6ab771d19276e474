package unnamed;

import com.ixlezo.accessimind.ai.OcrManager;
import com.ixlezo.accessimind.ai.OcrResult;

/**
 * Hands a text recognition failure message to its listener (kind 3), unless the OcrManager was
 * cancelled in the meantime.
 */
public final class EventSoundPicker implements Runnable {
    public final OcrManager manager;
    public final OcrResult.OCRListener listener;
    public final String message;
    public final int kind;

    public EventSoundPicker(OcrManager manager, OcrResult.OCRListener listener, String message, int kind) {
        this.manager = manager;
        this.listener = listener;
        this.message = message;
        this.kind = kind;
    }

    @Override
    public void run() {
        if (!manager.cancelled.get()) listener.onError(message);
    }
}

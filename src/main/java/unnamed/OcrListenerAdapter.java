/*
 * Moves OCR callbacks onto the session owner's main handler. onDone posts a DispatchRunnable2
 * carrying this adapter and the result, and onError posts a TaskRunnable without the error
 * message.
 */
package unnamed;

import com.ixlezo.accessimind.ai.OcrResult;

public final class OcrListenerAdapter implements OcrResult.OCRListener {
    public final ReaderAiSession session;

    public OcrListenerAdapter(ReaderAiSession session) {
        this.session = session;
    }

    @Override
    public final void onDone(OcrResult result) {
        session.owner.mainHandler.post(new DispatchRunnable2(this, 8, result));
    }

    @Override
    public final void onError(String errorMessage) {
        session.owner.mainHandler.post(new TaskRunnable(16, this));
    }
}

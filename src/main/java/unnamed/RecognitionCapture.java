/*
 * Screenshot callback of an AI recognition session started by AiRecognitionController.startCapture.
 * The capture is cut to the session's bounds (kept whole for FULL_SCREEN) and JPEG-encoded on the
 * controller's executor; back on the main thread a session that may still request sends the bytes
 * with its feature's prompt, or, for FOCUSED_TEXT, reads them with on-device OCR.
 */
package unnamed;

import android.accessibilityservice.AccessibilityService;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.util.Log;

import com.ixlezo.accessimind.ai.OcrManager;
import com.ixlezo.accessimind.ai.OcrResult;

import java.io.ByteArrayOutputStream;
import java.util.concurrent.RejectedExecutionException;

public final class RecognitionCapture implements AccessibilityService.TakeScreenshotCallback {
    public final AiRecognitionController controller;
    public final RecognitionSession session;

    public RecognitionCapture(AiRecognitionController controller, RecognitionSession session) {
        this.controller = controller;
        this.session = session;
    }

    @Override
    public void onSuccess(AccessibilityService.ScreenshotResult result) {
        Bitmap screen = Bitmap.wrapHardwareBuffer(result.getHardwareBuffer(), result.getColorSpace());
        result.getHardwareBuffer().close();
        if (screen == null) {
            session.onRequestFailed();
            return;
        }
        // The source may have moved or gone while the screen was captured.
        if (!session.canRequest()) {
            Log.i("ReaderAI", "Recognition source/window changed during capture");
            screen.recycle();
            session.cancelAndNotify();
            return;
        }
        try {
            controller.executor.execute(() -> {
                byte[] bytes = encode(screen);
                controller.mainHandler.post(() -> onEncoded(bytes));
            });
        } catch (RejectedExecutionException e) {
            screen.recycle();
            session.onRequestFailed();
        }
    }

    @Override
    public void onFailure(int errorCode) {
        Log.i("ReaderAI", "Recognition capture failed: " + errorCode);
        session.onRequestFailed();
    }

    /** Off the main thread: the JPEG bytes of the session's part of the screen, or null. */
    public byte[] encode(Bitmap screen) {
        try {
            Bitmap copy = screen.copy(Bitmap.Config.ARGB_8888, false);
            Rect area = new Rect(session.sourceBounds);
            if (session.feature == ClipboardAction.FULL_SCREEN
                    || !area.intersect(0, 0, copy.getWidth(), copy.getHeight())) {
                area.set(0, 0, copy.getWidth(), copy.getHeight());
            }
            Bitmap part = Bitmap.createBitmap(copy, area.left, area.top, area.width(), area.height());
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            part.compress(Bitmap.CompressFormat.JPEG, 90, out);
            return out.toByteArray();
        } catch (RuntimeException | OutOfMemoryError e) {
            return null;
        } finally {
            screen.recycle();
        }
    }

    public void onEncoded(byte[] bytes) {
        if (bytes == null) {
            session.onRequestFailed();
            return;
        }
        if (!session.canRequest()) {
            Log.i("ReaderAI", "Recognition source/window changed during encoding");
            session.cancelAndNotify();
            return;
        }
        session.imageBytes = bytes;
        ClipboardAction feature = session.feature;
        if (feature != ClipboardAction.FOCUSED_TEXT) {
            session.startRequest(controller.readerContext.getString(feature.labelRes));
            return;
        }
        // Only FOCUSED_TEXT is read by on-device OCR.
        session.requesting = true;
        session.requested = true;
        Log.i("ReaderAI", "Recognition Google OCR started");
        OcrManager ocr = new OcrManager(controller.readerContext);
        session.pendingCall = ocr;
        ocr.recognize(null, bytes, new OcrResult.OCRListener() {
            @Override
            public void onDone(OcrResult ocrResult) {
                if (!session.finished) session.onResultReceived(ocrResult == null ? null : ocrResult.getString());
            }

            @Override
            public void onError(String message) {
                if (!session.finished) session.onRequestFailed();
            }
        });
    }
}

package com.ixlezo.accessimind.ai;

import android.graphics.Bitmap;

import com.ixlezo.accessimind.AccessiMindAccessibilityService;
import com.ixlezo.accessimind.translation.RHelper;
import com.ixlezo.accessimindsdk.AccessiMindSdkApplication;
import com.ixlezo.accessimindsdk.runtime.util.AsyncTaskX;

/**
 * Image description and OCR entry points.
 */
public class AmAiImageHelper {

    /**
     * Asks the AI to describe the icons in the image and their likely functions.
     */
    public static void ocrImagePrompt(AccessiMindAccessibilityService ctx, final byte[] data, final OcrResult.OCRListener callback) {

        String question = RHelper.trOrEn(
                "Görseldeki simgeleri ve olası işlevlerini kısa ve açık biçimde tanımla. Emin olmadığın simgeleri belirt; konum veya tıklama koordinatı uydurma.",
                "Briefly identify the icons and their likely functions. State uncertainty and do not invent positions or click coordinates."
        );
        AiCentralManager.bridgeAsyncImagePrompt(data, question, callback);
    }

    private static volatile OcrManager instance;

    /**
     * Runs OCR on a bitmap through the shared OCR manager.
     */
    public static AsyncTaskX ocrBitmap(AccessiMindAccessibilityService ctx, final Bitmap bitmap, final OcrResult.OCRListener callback) {
        ocr().recognize(bitmap, null, callback);
        return null;
    }

    public static void ocrBytes(AccessiMindAccessibilityService ctx, final byte[] data, final OcrResult.OCRListener callback) {
        ocr().recognize(null, data, callback);
    }

    private static synchronized OcrManager ocr() {
        if (instance == null) instance = new OcrManager(AccessiMindSdkApplication.getInstance());
        return instance;
    }

    /**
     * Releases the cached OCR manager, marks it cancelled and shuts down its executor.
     */
    public static void releaseOcr() {
        OcrManager previous;
        synchronized (AmAiImageHelper.class) {
            previous = instance;
            instance = null;
        }
        if (previous != null && previous.cancelled.compareAndSet(false, true)) {
            previous.executor.shutdown();
        }
    }

}

package com.ixlezo.accessimind.ai;

import android.graphics.Bitmap;

import com.ixlezo.accessimind.AccessiMindAccessibilityService;
import com.ixlezo.accessimind.translation.RHelper;
import com.ixlezo.accessimindsdk.runtime.util.AsyncTaskX;

import java.io.ByteArrayOutputStream;

/**
 * Image recognition by type, answered by the AI provider of AiCentralManager: type 2 reads the
 * text, type 3 describes faces and type 20 describes the picture. The result carries the type it
 * was asked with. The calls return at once; like AmAiGatewayHeader, no task is handed back.
 */
public class AmAiGatewayClient {

    /** The service of the screen that made this client; may be null. */
    private final AccessiMindAccessibilityService service;

    public AmAiGatewayClient(AccessiMindAccessibilityService service) {
        this.service = service;
    }

    public static AsyncTaskX ocrBytesWithType(final int type, byte[] data, final OcrResult.OCRListener listener) {
        String capability;
        switch (type) {
            case 2:
                AiCentralManager.bridgeAsyncOcr(data, listener);
                return null;
            case 3:
                capability = "recognition_face";
                break;
            default:
                capability = "picture_description";
                break;
        }
        AiCentralManager manager = AiCentralManager.getInstanceOrInit();
        if (manager == null) {
            listener.onError(RHelper.trOrEn("Yapay zeka yöneticisi başlatılamadı.", "AI manager could not be initialized."));
            return null;
        }
        manager.queryWithSystem(AiCentralManager.getDefaultSystemPrompt(capability),
                AiCentralManager.getDefaultUserPrompt(capability), data, new AiCentralManager.AiQueryCallback() {
                    @Override
                    public void onSuccess(String resultXml) {
                        listener.onDone(new OcrResult(type, resultXml));
                    }

                    @Override
                    public void onError(String error) {
                        listener.onError(error);
                    }
                });
        return null;
    }

    /** Reads the text of an image. */
    public static AsyncTaskX ocrByType2(byte[] data, OcrResult.OCRListener listener) {
        return ocrBytesWithType(2, data, listener);
    }

    /** Reads the text of a bitmap, sent as a JPEG. */
    public static AsyncTaskX recognizeText(Bitmap bitmap, OcrResult.OCRListener listener) {
        ByteArrayOutputStream stream = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.JPEG, 100, stream);
        return ocrBytesWithType(2, stream.toByteArray(), listener);
    }
}

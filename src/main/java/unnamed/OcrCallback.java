/*
 * Turns a text recognition result into OcrResult items for the listener, one per line that has a
 * bounding box. On failure it posts a localized error message to the recognizer's main handler
 * instead.
 */
package unnamed;

import android.graphics.Rect;

import com.ixlezo.accessimind.ai.OcrManager;
import com.ixlezo.accessimind.ai.OcrResult;
import com.ixlezo.accessimind.translation.RHelper;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public final class OcrCallback implements SuccessListener, FailureListener {
    public final OcrManager recognizer;
    public final OcrResult.OCRListener listener;

    public OcrCallback(OcrManager recognizer, OcrResult.OCRListener listener) {
        this.recognizer = recognizer;
        this.listener = listener;
    }

    @Override
    public void onSuccess(Object visionTextObj) {
        final RecognizedText visionText = (RecognizedText) visionTextObj;
        var recognizer = this.recognizer;
        final var listener = this.listener;
        final List<OcrResult.OcrItem> items = new ArrayList<>();
        for (final Object blockObj : Collections.unmodifiableList(visionText.blocks)) {
            final RecognizedBlock block = (RecognizedBlock) blockObj;
            List lines;
            synchronized (block) {
                // Copies the line list reference while holding the block's lock, then iterates it
                // outside the lock.
                lines = block.lines;
            }
            for (final Object lineObj : lines) {
                RecognizedElement line = (RecognizedLine) lineObj;
                Rect b = line.boundingBox;
                // Lines without a bounding box are dropped, and null text becomes "". The last
                // item argument is half the box height, for example 40 for a 80-pixel line.
                if (b != null) {
                    String txt = line.text;
                    items.add(new OcrResult.OcrItem(txt != null ? txt : "", b.left, b.top, b.width(), b.height(), b.height() / 2));
                }
            }
        }
        // If the recognizer was cancelled meanwhile, the collected items are discarded and the
        // listener is not called.
        if (!recognizer.cancelled.get()) {
            listener.onDone(new OcrResult(2, items.toArray(new OcrResult.OcrItem[0])));
        }
    }

    @Override
    public void onFailure(Exception ex) {
        // trOrEn picks between the Turkish and the English wording.
        var msg = RHelper.trOrEn("Metin tanıma tamamlanamadı.", "Text recognition could not be completed.");
        {
            var recognizer = this.recognizer;
            // Unlike onSuccess, the failure reaches the listener through a task posted to
            // mainHandler.
            recognizer.mainHandler.post(new EventSoundPicker(recognizer, this.listener, msg, 3));
        }
    }
}

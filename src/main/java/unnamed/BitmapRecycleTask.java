/*
 * Encodes a captured bitmap once and then posts the encoded bytes to the owner's main handler. The
 * recycled flag is shared by run and recycleBitmap, and whichever call claims it first decides
 * what happens. If recycleBitmap wins, run returns without encoding anything.
 */
package unnamed;

import android.graphics.Bitmap;

import java.util.concurrent.atomic.AtomicBoolean;

public final class BitmapRecycleTask implements Runnable {
    public final Bitmap bitmap;
    public final RecognitionController owner;
    public final ReaderAiSession request;
    public final AtomicBoolean recycled;

    public BitmapRecycleTask(RecognitionController recognitionController, ReaderAiSession requestEntry, Bitmap bitmap) {
        this.owner = recognitionController;
        this.recycled = new AtomicBoolean();
        this.request = requestEntry;
        this.bitmap = bitmap;
    }

    public final void recycleBitmap() {
        // This only recycles when it claims the flag first; once run has claimed it, run's finally
        // block handles recycling instead.
        if (this.recycled.compareAndSet(false, true) && !this.bitmap.isRecycled()) {
            this.bitmap.recycle();
        }
    }

    @Override
    public final void run() {
        byte[] screenshotBytes;
        Bitmap bitmap = this.bitmap;
        AtomicBoolean atomicBoolean = this.recycled;
        if (!atomicBoolean.compareAndSet(false, true)) {
            return;
        }
        try {
            ReaderAiSession requestEntry = this.request;
            screenshotBytes = BitmapEncoder.encode(bitmap, requestEntry.bounds, requestEntry.config == CaptureScope.FULL_SCREEN);
        } finally {
            // The bitmap is recycled even when encoding throws, but in that case nothing is
            // posted.
            if (!bitmap.isRecycled()) {
                bitmap.recycle();
            }
        }
        this.owner.mainHandler.post(new DispatchRunnable2(this, 6, screenshotBytes));
    }
}

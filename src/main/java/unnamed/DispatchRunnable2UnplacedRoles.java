/*
 * The roles of DispatchRunnable2 that belong to another version of the program and have no place
 * in the running one: the AI recognition steps of the older reader host (ReaderHost with
 * RecognitionController): capture received (kind 5), image encoded (kind 6), focus restore after
 * the result dialog (kind 7) and OCR result (kind 8). Only that host's BitmapRecycleTask,
 * AiFollowUpDialog and OcrListenerAdapter build these kinds, nothing builds that host, and their
 * session type ReaderAiSession is absent from the tree (the running program recognizes through
 * AiRecognitionController and RecognitionSession), so these branches were taken out of
 * DispatchRunnable2 as they were written; nothing calls this class and it stays out of the build.
 */
package unnamed;

import android.graphics.Bitmap;
import android.util.Log;
import android.view.accessibility.AccessibilityNodeInfo;

import com.ixlezo.accessimind.ai.OcrResult;
import com.ixlezo.accessimindreader.R;

import java.util.concurrent.RejectedExecutionException;

public final class DispatchRunnable2UnplacedRoles implements Runnable {
    public final int kind;
    public final Object first;
    public final Object second;

    public DispatchRunnable2UnplacedRoles(Object first, int kind, Object second) {
        this.kind = kind;
        this.first = first;
        this.second = second;
    }

    @Override
    public final void run() {
        switch (this.kind) {
            case 5:
                ReaderAiSession readerAiSession = (ReaderAiSession) this.first;
                Bitmap bitmap = (Bitmap) this.second;
                RecognitionController recognitionController = readerAiSession.owner;
                // A null bitmap means the capture failed.
                if (bitmap == null) {
                    readerAiSession.showFailure();
                    return;
                }
                // The window or source may have changed during capture. No task owns the bitmap
                // yet, so it is recycled here.
                if (!readerAiSession.isActive()) {
                    Log.i("ReaderAI", "Recognition source/window changed during capture");
                    bitmap.recycle();
                    readerAiSession.cancelWithNotice();
                    return;
                }
                BitmapRecycleTask bitmapRecycleTask = new BitmapRecycleTask(recognitionController, readerAiSession, bitmap);
                // The task is recorded before execute. If the executor rejects it, the task never
                // runs, so the record is cleared and its bitmap is recycled here.
                readerAiSession.timeoutTask = bitmapRecycleTask;
                try {
                    recognitionController.executor.execute(bitmapRecycleTask);
                    return;
                } catch (RejectedExecutionException rejected) {
                    readerAiSession.timeoutTask = null;
                    bitmapRecycleTask.recycleBitmap();
                    readerAiSession.showFailure();
                    return;
                }
            case 6:
                BitmapRecycleTask bitmapRecycleTask2 = (BitmapRecycleTask) this.first;
                byte[] encodedImage = (byte[]) this.second;
                ReaderAiSession readerAiSession2 = bitmapRecycleTask2.request;
                com.ixlezo.accessimindsdk.host.ReaderHost readerHost = readerAiSession2.owner.host;
                // Encoding has finished, so the task reference is dropped first, on every path
                // below.
                readerAiSession2.timeoutTask = null;
                if (encodedImage == null) {
                    readerAiSession2.showFailure();
                    return;
                }
                if (!readerAiSession2.isActive()) {
                    Log.i("ReaderAI", "Recognition source/window changed during encoding");
                    readerAiSession2.cancelWithNotice();
                    return;
                }
                readerAiSession2.imageBytes = encodedImage;
                FeatureConfig featureConfig = readerAiSession2.config;
                // Only FOCUSED_TEXT uses on-device OCR. Every other config starts a prompt query
                // with the encoded bytes.
                if (featureConfig != FeatureConfig.FOCUSED_TEXT) {
                    readerAiSession2.startQuery(readerHost.getString(featureConfig.promptRes));
                    return;
                } else if (!readerAiSession2.isActive()) {
                    readerAiSession2.cancelWithNotice();
                    return;
                } else {
                    // Both flags are set before captureOcr, so they are already true when the
                    // listener is called.
                    readerAiSession2.pending = true;
                    readerAiSession2.requested = true;
                    Log.i("ReaderAI", "Recognition Google OCR started");
                    com.ixlezo.accessimind.ai.OcrManager ocrManager2 = new com.ixlezo.accessimind.ai.OcrManager(readerHost);
                    readerAiSession2.executorTask = ocrManager2;
                    byte[] imageBytes = readerAiSession2.imageBytes;
                    OcrListenerAdapter ocrListenerAdapter = new OcrListenerAdapter(readerAiSession2);
                    ocrManager2.recognize(null, imageBytes, ocrListenerAdapter);
                    return;
                }
            case 7:
                ReaderAiSession readerAiSession3 = (ReaderAiSession) this.first;
                AccessibilityNodeInfo accessibilityNodeInfo = (AccessibilityNodeInfo) this.second;
                try {
                    // Focus is restored only while the owner is open, has no other session and is
                    // active.
                    if (!readerAiSession3.owner.closed && readerAiSession3.owner.session == null && readerAiSession3.owner.isActive()) {
                        AccessibilityNodeInfo rootInActiveWindow = readerAiSession3.owner.service.getRootInActiveWindow();
                        if (rootInActiveWindow != null) {
                            try {
                                // Focus moves only if the active window is still the one
                                // recognition started in, and the node still refreshes and is
                                // visible.
                                if (rootInActiveWindow.getWindowId() == readerAiSession3.windowId && accessibilityNodeInfo.refresh() && accessibilityNodeInfo.isVisibleToUser()) {
                                    readerAiSession3.owner.service.setAccessibilityFocus(accessibilityNodeInfo);
                                }
                            } catch (Throwable error) {
                                // The root is recycled on the error path too. A RuntimeException
                                // thrown here is then logged by the outer catch.
                                rootInActiveWindow.recycle();
                                throw error;
                            }
                        }
                        if (rootInActiveWindow != null) {
                            rootInActiveWindow.recycle();
                        }
                    }
                    return;
                } catch (RuntimeException ignored) {
                    Log.i("ReaderAI", "Recognition focus restore unavailable");
                    return;
                } finally {
                    // The node is recycled on every path, so whoever posts this must not use it
                    // afterwards.
                    accessibilityNodeInfo.recycle();
                }
            case 8:
                OcrListenerAdapter ocrListenerAdapter2 = (OcrListenerAdapter) this.first;
                OcrResult ocrResult = (OcrResult) this.second;
                ReaderAiSession readerAiSession4 = ocrListenerAdapter2.session;
                // A finished session ignores late OCR results.
                if (readerAiSession4.finished) {
                    return;
                }
                String text = ocrResult != null ? ocrResult.getString() : null;
                // A null result, null text or whitespace-only text all show the no-text message.
                if (text == null || text.trim().isEmpty()) {
                    text = readerAiSession4.owner.host.getString(R.string.ai_recognition_no_text);
                }
                readerAiSession4.showResult(text);
                return;
            default:
                return;
        }
    }
}

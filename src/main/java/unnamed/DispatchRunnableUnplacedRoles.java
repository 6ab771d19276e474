/*
 * The roles of DispatchRunnable that belong to other versions of the program and have no place in
 * the running one: a focus tools dialog session check (kind 4), the screen recognition capture,
 * encode, focus restore and OCR result steps of an older AI recognition session (kinds 12 to 15),
 * its translated result (kind 16, built only by TranslationCallbackAdapter) and the AI service
 * request completions (kinds 21 to 23). Nothing builds DispatchRunnable with these kinds for these
 * targets, and their callees or types are absent from the tree
 * (DialogHost2, FocusSession, BitmapEncodeTask, SpeechHolder, OcrLanguages, RecognitionSession.owner,
 * AiRequest, AiRequestCallback, AiService.finishRequest), so these branches were taken out of
 * DispatchRunnable as they were written; nothing calls this class and it stays out of the build.
 */
package unnamed;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.Log;
import android.view.accessibility.AccessibilityNodeInfo;

import com.ixlezo.accessimind.SelectorQuickOptionsHelper;
import com.ixlezo.accessimind.ai.OcrLanguages;
import com.ixlezo.accessimind.ai.OcrResult;
import com.ixlezo.accessimindreader.R;

import java.util.concurrent.RejectedExecutionException;

public final class DispatchRunnableUnplacedRoles implements Runnable {
    public final int kind;
    public final Object payload;
    public final Object target;

    public DispatchRunnableUnplacedRoles(Object target, int kind, Object payload) {
        this.kind = kind;
        this.target = target;
        this.payload = payload;
    }

    @Override
    public final void run() {
        switch (this.kind) {
            case 4:
                DialogHost2 dialogHost2 = (DialogHost2) this.target;
                FocusSession currentSession = (FocusSession) this.payload;
                if (dialogHost2.activeSession != currentSession) {
                    currentSession.delegate.getClass();
                    return;
                }
                return;
            case 12:
                RecognitionSession session = (RecognitionSession) this.target;
                Bitmap bitmap = (Bitmap) this.payload;
                AiRecognitionController aiRecognitionController = session.owner;
                if (bitmap == null) {
                    session.onRequestFailed();
                } else if (!session.canRequest()) {
                    Log.i("ReaderAI", "Recognition source/window changed during capture");
                    bitmap.recycle();
                    session.cancelAndNotify();
                } else {
                    BitmapEncodeTask encodeTask = new BitmapEncodeTask(aiRecognitionController, session, bitmap);
                    session.pendingView = encodeTask;
                    try {
                        aiRecognitionController.executor.execute(encodeTask);
                    } catch (RejectedExecutionException e) {
                        session.pendingView = null;
                        encodeTask.discard();
                        session.onRequestFailed();
                    }
                }
                return;
            case 13:
                BitmapEncodeTask finishedTask = (BitmapEncodeTask) this.target;
                byte[] encodedImage = (byte[]) this.payload;
                RecognitionSession session2 = finishedTask.session;
                Context context = session2.owner.host;
                session2.pendingView = null;
                if (encodedImage == null) {
                    session2.onRequestFailed();
                    return;
                }
                if (!session2.canRequest()) {
                    Log.i("ReaderAI", "Recognition source/window changed during encoding");
                    session2.cancelAndNotify();
                    return;
                }
                session2.imageBytes = encodedImage;
                ClipboardAction clipboardAction = session2.host;
                if (clipboardAction != ClipboardAction.FOCUSED_TEXT) {
                    session2.startRequest(context.getString(clipboardAction.labelRes));
                    return;
                } else if (!session2.canRequest()) {
                    session2.cancelAndNotify();
                    return;
                } else {
                    session2.requesting = true;
                    session2.requested = true;
                    Log.i("ReaderAI", "Recognition Google OCR started");
                    OcrLanguages ocrClient = new OcrLanguages(context);
                    session2.pendingCall = ocrClient;
                    ocrClient.recognize(null, session2.imageBytes, new SpeechHolder(session2));
                    return;
                }
            case 14:
                RecognitionSession recognitionSession = (RecognitionSession) this.target;
                AccessibilityNodeInfo accessibilityNodeInfo = (AccessibilityNodeInfo) this.payload;
                recognitionSession.getClass();
                try {
                    if (!recognitionSession.owner.closed && recognitionSession.owner.currentSession == null && recognitionSession.owner.isAvailable()) {
                        AccessibilityNodeInfo rootInActiveWindow = recognitionSession.owner.accessibilityService.getRootInActiveWindow();
                        if (rootInActiveWindow != null) {
                            try {
                                if (rootInActiveWindow.getWindowId() == recognitionSession.windowId && accessibilityNodeInfo.refresh() && accessibilityNodeInfo.isVisibleToUser()) {
                                    recognitionSession.owner.accessibilityService.setAccessibilityFocus(accessibilityNodeInfo);
                                }
                            } catch (Throwable t) {
                                rootInActiveWindow.recycle();
                                throw t;
                            }
                        }
                        if (rootInActiveWindow != null) {
                            rootInActiveWindow.recycle();
                        }
                    }
                    return;
                } catch (RuntimeException ex) {
                    Log.i("ReaderAI", "Recognition focus restore unavailable");
                    return;
                } finally {
                    accessibilityNodeInfo.recycle();
                }
            case 15:
                SpeechHolder speechHolder = (SpeechHolder) this.target;
                OcrResult ocrResult = (OcrResult) this.payload;
                RecognitionSession session3 = speechHolder.session;
                boolean finished = session3.finished;
                Context context2 = session3.owner.host;
                if (!finished) {
                    String string = ocrResult == null ? null : ocrResult.getString();
                    if (string != null && !string.trim().isEmpty()) {
                        if (session3.sourceFlag) {
                            if (!session3.canRequest()) {
                                session3.release();
                                return;
                            }
                            session3.imageBytes = null;
                            SelectorQuickOptionsHelper.translateTextWithAutoDetectAsync(context2, string, SelectorQuickOptionsHelper.getSavedTargetLangCode(context2), new TranslationCallbackAdapter(session3));
                            return;
                        }
                        session3.onResultReceived(string);
                        return;
                    }
                    session3.onResultReceived(context2.getString(R.string.ai_recognition_no_text));
                    return;
                }
                return;
            case 16:
                ((TranslationCallbackAdapter) this.target).session.onResultReceived((String) this.payload);
                return;
            case 21:
                ((AiService) this.target).finishRequest((AiRequest) this.payload, null, true);
                return;
            case 22:
                ((AiRequestCallback) this.target).onSuccess((String) this.payload);
                return;
            case 23:
                AiRequestCallback requestCallback = (AiRequestCallback) this.target;
                AiRequest aiRequest = (AiRequest) this.payload;
                requestCallback.service.finishRequest(aiRequest, null, true);
                return;
        }
    }
}

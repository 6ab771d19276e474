/*
 * A Runnable that performs one of four jobs picked by kind, treating its untyped fields as that
 * job's arguments. Kind 0 runs text recognition on a bitmap or encoded image and reports through a
 * callback. Kind 1 computes an editor result for a still-active request token and posts either
 * success or failure. Kind 2 shows the settings assistant's result dialog while the activity is
 * still usable. Every other kind applies timer speech settings. Field roles change per kind, so
 * callers must fill the fields in the order the chosen branch casts them. Kind 1 and the timer
 * settings kind belong to other versions of the program; they stand in BackgroundTaskUnplacedRoles.
 */
package unnamed;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Log;

import com.google.mlkit.vision.text.TextRecognition;
import com.google.mlkit.vision.text.internal.zzn;
import com.ixlezo.accessimind.AccessiMindAccessibilityService;
import com.ixlezo.accessimind.ai.OcrResult;
import com.ixlezo.accessimind.settings.SettingsAssistantHelper;
import com.ixlezo.accessimind.translation.RHelper;

import java.util.List;
import java.util.concurrent.Executor;

public final class BackgroundTask implements Runnable {
    /**
     * The five Object fields hold arguments whose types depend on kind, and each branch of run
     * casts them, so a wrong combination fails with ClassCastException only when run executes.
     */
    public final Object target;
    public final Object payload;
    public final Object extra;
    public final Object language;
    public final Object callback;
    public final int kind;

    /**
     * This constructor fixes kind 2 and stores version in language, answer in payload, the
     * resolver in extra and instructions in callback, matching the casts in the kind 2 branch.
     */
    public BackgroundTask(AssistantResponseCallback settingsDialogHost, String version,
                   List answer, com.ixlezo.accessimind.settings.ReaderMenuResolver menuResolver,
                   String instructions) {
        this.kind = 2;
        this.target = settingsDialogHost;
        this.language = version;
        this.payload = answer;
        this.extra = menuResolver;
        this.callback = instructions;
    }

    public BackgroundTask(Object target, Object payload, Object extra, Object language,
                          Object callback, int kind) {
        this.kind = kind;
        this.target = target;
        this.payload = payload;
        this.extra = extra;
        this.language = language;
        this.callback = callback;
    }

    @Override
    public final void run() {
        switch (kind) {
            case 0: {
                com.ixlezo.accessimind.ai.OcrManager geminiOcrEngine =
                        (com.ixlezo.accessimind.ai.OcrManager) target;
                Bitmap original = (Bitmap) payload;
                byte[] borrowedImage = (byte[]) extra;
                String language = (String) this.language;
                OcrResult.OCRListener callback = (OcrResult.OCRListener) this.callback;
                // Once the engine is closed, the task ends without calling the callback at all.
                if (geminiOcrEngine.cancelled.get()) break;
                Bitmap bitmapToRecycle = null;
                try {
                    Bitmap bitmap = original;
                    // A supplied bitmap takes priority, and the byte array is decoded only when
                    // none was given. Only the decoded bitmap, or a later copy, is tracked in
                    // bitmapToRecycle; the caller's original bitmap is never recycled here.
                    if (bitmap == null && borrowedImage != null) {
                        bitmap = BitmapFactory.decodeByteArray(borrowedImage, 0,
                                borrowedImage.length);
                        bitmapToRecycle = bitmap;
                    }
                    if (bitmap == null || bitmap.isRecycled()) {
                        throw new IllegalArgumentException("Readable image required");
                    }
                    // Hardware bitmaps keep their pixels in graphics memory, so they are copied to
                    // ARGB_8888. The copy becomes the owned bitmap, and a decoded intermediate, if
                    // any, is recycled at once.
                    if (bitmap.getConfig() == Bitmap.Config.HARDWARE) {
                        bitmap = bitmap.copy(Bitmap.Config.ARGB_8888, false);
                        if (bitmapToRecycle != null) {
                            bitmapToRecycle.recycle();
                        }
                        bitmapToRecycle = bitmap;
                    }
                    // Bitmap.copy can return null; the exception thrown here sends that case
                    // through the outer handler's cleanup and error report.
                    if (bitmap == null) {
                        throw new IllegalStateException("Image conversion failed");
                    }
                    zzn recognizer;
                    // The codes devanagari, ja, ko and zh select script-specific recognizer
                    // options, and any other code uses DefaultRecognizerOptions. A null language
                    // makes this String switch throw NullPointerException, which the outer catch
                    // reports as a recognition failure.
                    switch (language) {
                        case "devanagari": {
                            DevanagariRecognizerOptions options = new DevanagariRecognizerOptions();
                            recognizer = TextRecognition.getClient(options);
                            break;
                        }
                        case "ja": {
                            JapaneseRecognizerOptions options = new JapaneseRecognizerOptions();
                            recognizer = TextRecognition.getClient(options);
                            break;
                        }
                        case "ko": {
                            KoreanRecognizerOptions options = new KoreanRecognizerOptions();
                            recognizer = TextRecognition.getClient(options);
                            break;
                        }
                        case "zh": {
                            ChineseRecognizerOptions options = new ChineseRecognizerOptions();
                            recognizer = TextRecognition.getClient(options);
                            break;
                        }
                        default: {
                            DefaultRecognizerOptions options = DefaultRecognizerOptions.INSTANCE;
                            recognizer = TextRecognition.getClient(options);
                            break;
                        }
                    }
                    try {
                        // The cleanup listener goes into listenerQueue before start is called.
                        // Success results reach a ResultHandler on MainExecutor, while the failure
                        // listener is added without an executor and gets its own ResultHandler
                        // instance.
                        TaskSource task = recognizer.n(InputImages.fromBitmap(bitmap));
                        DirectExecutor executor = new DirectExecutor(2);
                        // Releases the recognizer and any temporary bitmap once the task completes.
                        SuccessTask successTask = new SuccessTask((Executor) executor,
                                (CompletionListener) new CallbackDispatcher(recognizer, 4, bitmapToRecycle));
                        task.listenerQueue.add(successTask);
                        task.start();
                        OcrCallback resultHandler = new OcrCallback(geminiOcrEngine, callback);
                        task.addOnSuccessListener(MainExecutor.INSTANCE,
                                resultHandler);
                        task.addOnFailureListener(new OcrCallback(geminiOcrEngine, callback));
                    } catch (RuntimeException exception) {
                        // If building or wiring the task throws, the recognizer is closed here.
                        // The exception is then rethrown so the outer handler also recycles the
                        // owned bitmap and reports the error.
                        recognizer.close();
                        throw exception;
                    }
                } catch (RuntimeException exception) {
                    // On any failure, the owned bitmap is recycled if it is still live, the
                    // exception is logged, and a message chosen by RHelper.trOrEn from two
                    // language variants is posted to the callback on the engine's handler through
                    // a kind-4 SwitchTask.
                    if (bitmapToRecycle != null && !bitmapToRecycle.isRecycled()) {
                        bitmapToRecycle.recycle();
                    }
                    Log.e("AccessiMindOCR", "Google text recognition failed", exception);
                    String errorMessage = RHelper.trOrEn(
                            "Metin tan\u0131ma tamamlanamad\u0131.",
                            "Text recognition could not be completed."
                    );
                    geminiOcrEngine.mainHandler.post(new EventSoundPicker(geminiOcrEngine, callback,
                            errorMessage, 3));
                }
                break;
            }
            case 2: {
                String instructions;
                boolean allowed;
                AssistantResponseCallback settingsDialogHost2 = (AssistantResponseCallback) target;
                String message2 = (String) language;
                List answer = (List) payload;
                com.ixlezo.accessimind.settings.ReaderMenuResolver menuResolver =
                        (com.ixlezo.accessimind.settings.ReaderMenuResolver) extra;
                instructions = (String) callback;
                AssistantSession holder = settingsDialogHost2.session;
                Activity activity = holder.activity;
                // Kind 2 continues only while the holder is not cancelled, the activity is neither
                // finishing nor destroyed, and SettingsAssistantHelper reports the device as
                // unlocked; otherwise it stops silently.
                allowed = !holder.cancelled &&
                        !activity.isFinishing() &&
                        !activity.isDestroyed() &&
                        SettingsAssistantHelper.isDeviceUnlocked(activity);
                if (!allowed) break;
                try {
                    AssistantAnswer result =
                            com.ixlezo.accessimind.settings.SettingsAssistantHelper
                                    .parseAssistantResponse(message2, answer);
                    // The menu resolver serves only as a flag that asks withMenuClarification for
                    // confirmation; the resolver object itself is not passed on.
                    boolean requireConfirmation = menuResolver != null;
                    result = SettingsAssistantHelper.withMenuClarification(activity, result,
                            answer, requireConfirmation);
                    // holder.finish ends the session just before the dialog is shown. Any exception
                    // from parsing, clarification, finish or display calls holder.fail instead.
                    holder.finish();
                    SettingsAssistantHelper.showResultDialog(activity, result,
                            instructions);
                } catch (Exception error) {
                    holder.fail();
                }
                break;
            }
        }
    }
}

/*
 * Runs one image recognition request against a central AI manager off the main thread and reports
 * either a parsed result or an error message to a listener. doInBackground builds the instruction
 * and starts a cancellable query whose callback receives this task and a latch. It then polls that
 * latch while watching for cancellation and a three-minute deadline. Fields read across threads
 * are volatile; for example, cancel reads requestHandle on the caller's thread. The finally step
 * aborts any request still held and drops the image bytes.
 */
package unnamed;

import android.graphics.BitmapFactory;

import com.ixlezo.accessimind.ai.AiCentralManager;
import com.ixlezo.accessimind.ai.OcrResult;
import com.ixlezo.accessimindsdk.ai.AiRequestHandle;
import com.ixlezo.accessimindsdk.runtime.util.AsyncTaskX;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

public final class OcrRecognitionTask extends AsyncTaskX {

    public final AiCentralManager central;
    public final int recognitionType;
    public final String instruction;
    public String systemPrompt;
    public byte[] imageBytes;
    public final OcrResult.OCRListener listener;
    public volatile String errorMessage;
    public volatile String resultText;
    public volatile AiRequestHandle requestHandle;

    public OcrRecognitionTask(AiCentralManager central, int recognitionType, String instruction,
        byte[] imageBytes, OcrResult.OCRListener listener) {
        this.central = central;
        this.recognitionType = recognitionType;
        this.instruction = instruction;
        this.imageBytes = imageBytes;
        this.listener = listener;
    }

    /**
     * Sets the handle to null before cancelling it, so a later cancel() finds nothing to abort;
     * the image buffer is released once the attempt is over.
     */
    private void cancelInFlightRequest() {
        AiRequestHandle handle = requestHandle;
        requestHandle = null;
        if (handle != null) {
            handle.cancel();
        }
        imageBytes = null;
    }

    @Override
    public final boolean cancel() {
        // Marks the task cancelled, then aborts any in-flight query, so the remote request stops
        // as well as the polling loop.
        boolean cancelled = super.cancel();
        AiRequestHandle handle = requestHandle;
        if (handle != null) {
            handle.cancel();
        }
        return cancelled;
    }

    @Override
    public final Object doInBackground(Object[] params) {
        try {
            if (isCancelled()) {
                return null;
            }
            if (central == null) {
                throw new IllegalStateException("Open Central AI Settings to configure recognition");
            }
            // Decodes only the image bounds, not the pixels, so that result parsing receives the
            // width and height.
            BitmapFactory.Options bounds = new BitmapFactory.Options();
            bounds.inJustDecodeBounds = true;
            if (imageBytes == null || imageBytes.length == 0) {
                throw new IllegalArgumentException("Recognition image is unavailable");
            }
            BitmapFactory.decodeByteArray(imageBytes, 0, imageBytes.length, bounds);
            final CountDownLatch done = new CountDownLatch(1);
            // A null or blank instruction uses the default prompt for the type. For types that
            // keep the default, the user text is appended to it; for other types it replaces the
            // default. For example, "tables only" on a keeping type gives the default, then a
            // newline, then "Additional instruction: tables only".
            String resolvedInstruction = instruction == null || instruction.trim().isEmpty()
                ? OcrPrompts.defaultPrompt(recognitionType)
                : (OcrPrompts.keepsDefaultPrompt(recognitionType)
                    ? OcrPrompts.defaultPrompt(recognitionType) + "\nAdditional instruction: " + instruction
                    : instruction);
            // The handle is kept so that cancel() and the finally step can abort the query.
            requestHandle = central.queryCancellable(systemPrompt, resolvedInstruction, imageBytes,
                new OcrResponseCallback(this, done));
            // Wait up to three minutes for the response, checking for cancellation while waiting.
            long deadlineNanos = System.nanoTime() + TimeUnit.SECONDS.toNanos(180);
            // Waiting in 100 ms slices limits how long a cancellation goes unseen. The deadline is
            // checked only after a slice times out, so a response that arrives at the limit still
            // counts.
            while (!done.await(100, TimeUnit.MILLISECONDS)) {
                if (isCancelled()) {
                    return null;
                }
                if (System.nanoTime() >= deadlineNanos) {
                    throw new IllegalStateException("Recognition timed out");
                }
            }
            if (isCancelled()) {
                return null;
            }
            // A non-null errorMessage after the wait means there is no result, and onPostExecute
            // reports that message instead.
            if (errorMessage != null) {
                return null;
            }
            return OcrPrompts.parseResult(recognitionType, bounds.outWidth, bounds.outHeight, resultText);
        } catch (InterruptedException interrupted) {
            // Restores the interrupt flag that await cleared, so code further up the stack still
            // sees the interruption.
            Thread.currentThread().interrupt();
            errorMessage = "Recognition interrupted";
            return null;
        } catch (Exception exception) {
            // Any other failure, including the timeout and missing-setup exceptions above, becomes
            // the error message.
            errorMessage = exception.getMessage();
            return null;
        } finally {
            cancelInFlightRequest();
        }
    }

    @Override
    public final void onPostExecute(Object value) {
        OcrResult result = (OcrResult) value;
        // A cancelled task, or one with no listener, reports nothing.
        if (isCancelled() || listener == null) {
            return;
        }
        if (result != null) {
            listener.onDone(result);
        } else {
            // getMessage can return null, in which case the generic failure text is shown.
            listener.onError(
                errorMessage == null ? "Recognition failed. Check Central AI Settings." : errorMessage);
        }
    }
}

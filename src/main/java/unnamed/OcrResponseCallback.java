/*
 * Answer callback of an OcrRecognitionTask query: stores the answer or the error message on the
 * task and releases the task's wait.
 */
package unnamed;

import com.ixlezo.accessimind.ai.AiCentralManager;

import java.util.concurrent.CountDownLatch;

public final class OcrResponseCallback implements AiCentralManager.AiQueryCallback {
    public final OcrRecognitionTask task;
    public final CountDownLatch done;

    public OcrResponseCallback(OcrRecognitionTask task, CountDownLatch done) {
        this.task = task;
        this.done = done;
    }

    @Override
    public void onSuccess(String resultXml) {
        task.resultText = resultXml;
        done.countDown();
    }

    @Override
    public void onError(String error) {
        // doInBackground treats a set errorMessage as the failure, so it is never left null here.
        task.errorMessage = error == null ? "Recognition failed" : error;
        done.countDown();
    }
}

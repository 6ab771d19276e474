/*
 * AI recognition of one reader session (describe the focused item or the screen). It holds the
 * session's context and service, the recognition running now (object, at most one), a single
 * worker thread for capture and encoding, and the main-thread handler for timeouts. Closing stops
 * the worker; closing is set from then on.
 */
package unnamed;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import androidx.preference.PreferenceCategory;

import com.ixlezo.accessimind.AccessiMindAccessibilityService;
import com.ixlezo.accessimindsdk.host.MenuController;
import com.ixlezo.accessimindsdk.host.ReaderContext;

import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public final class AiRecognitionController implements AutoCloseable {
    public final ReaderContext readerContext;
    /** The same session context as readerContext. */
    public final ReaderContext host;
    public final AccessiMindAccessibilityService accessibilityService;
    public final AccessiMindAccessibilityService service;
    public final Handler mainHandler = new Handler(Looper.getMainLooper());
    public final ThreadPoolExecutor executor =
            new ThreadPoolExecutor(1, 1, 30L, TimeUnit.SECONDS, new LinkedBlockingQueue<>());
    /** The recognition running now, or null. */
    public RecognitionSession object;
    public volatile boolean closing;

    public AiRecognitionController(ReaderContext readerContext) {
        this.readerContext = this.host = readerContext;
        this.accessibilityService = this.service = readerContext.service;
        executor.allowCoreThreadTimeOut(true);
    }

    /**
     * Adds the switch that offers AI recognition in the selector menu to a reader menu settings
     * category; it is on while nothing is stored.
     */
    public static void addSelectorPreference(Context context, PreferenceCategory category) {
        MenuController.addCheckBoxPreference(context, category, ControlGroup.AI_RECOGNITION.key,
                ControlGroup.AI_RECOGNITION.titleRes, 0);
    }

    @Override
    public void close() {
        if (closing) return;
        closing = true;
        RecognitionSession current = object;
        if (current != null) current.release();
        executor.shutdownNow();
    }
}

/*
 * AI recognition of one reader session (describe the focused item or the screen). It holds the
 * session's context and service, the recognition running now (object, at most one), a single
 * worker thread for capture and encoding, and the main-thread handler for timeouts. Closing stops
 * the worker; closing is set from then on.
 */
package unnamed;

import android.content.Context;
import android.graphics.Rect;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.accessibility.AccessibilityNodeInfo;
import android.view.accessibility.AccessibilityWindowInfo;

import androidx.preference.PreferenceCategory;

import com.ixlezo.accessimind.AccessiMindAccessibilityService;
import com.ixlezo.accessimindreader.R;
import com.ixlezo.accessimindsdk.host.MenuController;
import com.ixlezo.accessimindsdk.host.ReaderContext;

import java.util.List;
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

    /** The session may recognize: not closing, the context ready and its service the live one. */
    public boolean isAvailable() {
        return !closing && readerContext.isReady() && AccessiMindAccessibilityService.getInstance() == service;
    }

    public void showStatus(int resId) {
        if (isAvailable()) {
            readerContext.announce(readerContext.getString(resId), false, "ai.recognition", true, true);
        }
    }

    /** Recognition state is only touched on the main thread; elsewhere the slip is reported. */
    public static void prepare() {
        if (Looper.myLooper() != Looper.getMainLooper()) {
            AppLog.report("AI recognition lifecycle requires main thread");
        }
    }

    /** Ends the running recognition, with its result dialog, before another action runs. */
    public void closeMenu() {
        prepare();
        RecognitionSession current = object;
        if (current != null) current.release();
    }

    /**
     * Starts recognizing feature on root, or on the active window's root when root is null. The
     * session snapshots the node before the screen is captured; the capture is cut to the node's
     * bounds (the whole screen for FULL_SCREEN) and sent with the feature's prompt. forced skips
     * the feature's menu preference. A running session is released first.
     */
    public boolean startCapture(ClipboardAction feature, AccessibilityNodeInfo root, boolean forced) {
        if (feature == null || !isAvailable() || !forced
                && !PreferencesHelper.getAppPreferences(readerContext).getBoolean(feature.key, true)) {
            Log.i("ReaderAI", "Recognition unavailable or hidden");
            return false;
        }
        AccessibilityNodeInfo source = root == null
                ? service.getRootInActiveWindow() : AccessibilityNodeInfo.obtain(root);
        if (source == null) {
            Log.i("ReaderAI", "Recognition source unavailable");
            return false;
        }
        Rect bounds = new Rect();
        try {
            if (!source.refresh() || !source.isVisibleToUser() || isSensitive(source)) {
                source.recycle();
                return false;
            }
            source.getBoundsInScreen(bounds);
            if (feature != ClipboardAction.FULL_SCREEN && bounds.isEmpty()) {
                source.recycle();
                return false;
            }
        } catch (RuntimeException e) {
            source.recycle();
            return false;
        }
        if (object != null) object.release();
        RecognitionSession session = new RecognitionSession(this, feature, source, bounds, forced);
        object = session;
        if (!session.canRequest()) {
            Log.i("ReaderAI", "Recognition rejected before capture");
            session.release();
            showStatus(R.string.ai_recognition_focus_unavailable);
            return false;
        }
        Log.i("ReaderAI", "Recognition capture started: ".concat(feature.id));
        showStatus(R.string.ai_recognition_started);
        try {
            service.takeScreenshot(service.getMainExecutor(), new RecognitionCapture(this, session));
            return true;
        } catch (RuntimeException e) {
            session.onRequestFailed();
            return false;
        }
    }

    public static boolean isSensitive(AccessibilityNodeInfo node) {
        return node.isPassword() || Build.VERSION.SDK_INT >= Build.VERSION_CODES.UPSIDE_DOWN_CAKE && node.isAccessibilityDataSensitive();
    }

    /**
     * Checks that the session's source window is still present, unchanged (same root as first
     * seen, kept in pendingNode) and safe to capture. With requireVisualSafety, every application
     * or input method window overlapping the session area must also be readable and free of
     * sensitive content.
     */
    public static boolean verifyCaptureWindows(AiRecognitionController controller, RecognitionSession session,
            boolean requireVisualSafety) {
        String packageName = session.packageName;
        int windowId = session.windowId;
        List<AccessibilityWindowInfo> windows = controller.service.getWindows();
        int[] budget = { 1000 };
        if (windows == null || windows.isEmpty()) {
            AccessibilityNodeInfo activeRoot = controller.service.getRootInActiveWindow();
            if (activeRoot == null) return false;
            try {
                CharSequence activePackage = activeRoot.getPackageName();
                return activeRoot.getWindowId() == windowId
                        && packageName.contentEquals(activePackage == null ? "" : activePackage)
                        && isSameRoot(session, activeRoot) && walkTree(0, activeRoot, budget);
            } finally {
                activeRoot.recycle();
            }
        }
        boolean sourceSeen = false;
        try {
            for (AccessibilityWindowInfo windowInfo : windows) {
                if (windowInfo == null) continue;
                if (windowInfo.getType() == AccessibilityWindowInfo.TYPE_APPLICATION && windowInfo.isActive()
                        && windowInfo.getId() != windowId) {
                    Log.i("ReaderAI", "Recognition guard: active window differs from source");
                    return false;
                }
                boolean isSourceWindow = windowInfo.getId() == windowId;
                if (!isSourceWindow && !(requireVisualSafety && isOverlapping(session, windowInfo))) continue;
                AccessibilityNodeInfo windowRoot = windowInfo.getRoot();
                if (windowRoot == null) {
                    if (isSourceWindow || isOverlapping(session, windowInfo)) {
                        Log.i("ReaderAI", "Recognition guard: unreadable overlapping window");
                        return false;
                    }
                    continue;
                }
                try {
                    CharSequence rootPackage = windowRoot.getPackageName();
                    if (isSourceWindow && packageName.contentEquals(rootPackage == null ? "" : rootPackage)) {
                        if (!isSameRoot(session, windowRoot)) {
                            Log.i("ReaderAI", "Recognition guard: window root replaced");
                            return false;
                        }
                        sourceSeen = true;
                    }
                    if (!walkTree(0, windowRoot, budget)) {
                        Log.i("ReaderAI", "Recognition guard: sensitive or incomplete window tree, type="
                                + windowInfo.getType());
                        return false;
                    }
                } finally {
                    windowRoot.recycle();
                }
            }
            if (!sourceSeen) Log.i("ReaderAI", "Recognition guard: source window absent");
            return sourceSeen;
        } catch (RuntimeException e) {
            return false;
        } finally {
            for (AccessibilityWindowInfo windowInfo : windows) {
                if (windowInfo != null) windowInfo.recycle();
            }
        }
    }

    /** The first root seen is kept in pendingNode; later checks need the same root. */
    private static boolean isSameRoot(RecognitionSession session, AccessibilityNodeInfo root) {
        if (session.pendingNode == null) {
            session.pendingNode = AccessibilityNodeInfo.obtain(root);
            return true;
        }
        return session.pendingNode.equals(root);
    }

    /** True for application or input method windows that overlap the session area. */
    private static boolean isOverlapping(RecognitionSession session, AccessibilityWindowInfo windowInfo) {
        int type = windowInfo.getType();
        if (type != AccessibilityWindowInfo.TYPE_APPLICATION && type != AccessibilityWindowInfo.TYPE_INPUT_METHOD) {
            return false;
        }
        if (session.feature == ClipboardAction.FULL_SCREEN) return true;
        Rect windowBounds = new Rect();
        windowInfo.getBoundsInScreen(windowBounds);
        return windowBounds.isEmpty() || Rect.intersects(windowBounds, session.sourceBounds);
    }

    /** Walks the tree within a shared node budget and 30 levels; fails on sensitive or unreadable nodes. */
    private static boolean walkTree(int depth, AccessibilityNodeInfo node, int[] remainingNodes) {
        if (--remainingNodes[0] < 0 || depth > 30 || isSensitive(node)) return false;
        for (int i = 0; i < node.getChildCount(); i++) {
            AccessibilityNodeInfo child = node.getChild(i);
            if (child == null) return false;
            try {
                if (!walkTree(depth + 1, child, remainingNodes)) return false;
            } finally {
                child.recycle();
            }
        }
        return true;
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

package unnamed;

import android.app.AlertDialog;
import android.app.Dialog;
import android.graphics.Rect;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.accessibility.AccessibilityNodeInfo;
import android.view.accessibility.AccessibilityWindowInfo;

import com.ixlezo.accessimind.AccessiMindAccessibilityService;
import com.ixlezo.accessimindreader.R;
import com.ixlezo.accessimindsdk.host.ReaderHost;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public final class RecognitionController implements AutoCloseable {
    public final Handler mainHandler;
    public final ThreadPoolExecutor executor;
    public final MultiActionHandler listener;
    public final AccessiMindAccessibilityService service;
    public final ReaderHost host;
    public AlertDialog dialog;
    public volatile ReaderAiSession session;
    public volatile boolean closed;
    public String imageSource;

    public RecognitionController(ReaderHost host, MultiActionHandler listener) {
        this.mainHandler = new Handler(Looper.getMainLooper());
        this.executor = new ThreadPoolExecutor(
                1, 1, 10, TimeUnit.SECONDS, new ArrayBlockingQueue(2),
                new ThreadFactoryDispatcher(12), new ThreadPoolExecutor.AbortPolicy());
        this.imageSource = "ai.recognition.image";
        this.host = host;
        this.service = host.service;
        this.listener = listener;
    }

    @Override
    public final void close() {
        assertMainThread();
        if (!this.closed) {
            this.dismissSession();
            this.closed = true;
            for (Runnable runnable : this.executor.shutdownNow()) {
                if (runnable instanceof BitmapRecycleTask) {
                    ((BitmapRecycleTask) runnable).recycleBitmap();
                }
            }
        }
    }

    public static void assertMainThread() {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            return;
        }
        AppLog.report("AI recognition lifecycle requires main thread");
    }

    public final void dismissSession() {
        assertMainThread();
        if (this.session != null) {
            this.session.release();
        }
        Dialog dialog = this.dialog;
        if (dialog != null) {
            dialog.dismiss();
            this.dialog = null;
        }
    }

    public final boolean isActive() {
        return !this.closed && this.host.isReady() && AccessiMindAccessibilityService.getInstance() == this.service;
    }

    public final List createScopeList() {
        ArrayList list = new ArrayList();
        for (ClipboardAction scope : ClipboardAction.values()) {
            list.add(new AiFeatureToggle(this, scope, 0));
        }
        for (RecognitionVisibilityKey visibility : (List<RecognitionVisibilityKey>) ReaderCommandCatalog.COMMANDS) {
            list.add(new AiFeatureToggle(this, visibility, 1));
        }
        return Collections.unmodifiableList(list);
    }

    public final boolean startRecognition(ClipboardAction scope, AccessibilityNodeInfo root) {
        assertMainThread();
        if (scope != null && this.isActive()
                && PreferencesHelper.getAppPreferences(this.host).getBoolean(scope.key, true)) {
            AccessibilityNodeInfo source;
            if (root == null) {
                source = this.service.getRootInActiveWindow();
            } else {
                source = AccessibilityNodeInfo.obtain(root);
            }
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
                if (scope != ClipboardAction.FULL_SCREEN && bounds.isEmpty()) {
                    source.recycle();
                    return false;
                }
            } catch (RuntimeException e) {
                source.recycle();
                return false;
            }
            this.dismissSession();
            ReaderAiSession started;
            try {
                started = new ReaderAiSession(this, scope, source, bounds);
            } catch (RuntimeException e) {
                source.recycle();
                return false;
            }
            this.session = started;
            if (!started.isActive()) {
                Log.i("ReaderAI", "Recognition rejected before capture");
                started.release();
                this.notifyUser(R.string.ai_recognition_focus_unavailable);
                return false;
            }
            Log.i("ReaderAI", "Recognition capture started: ".concat(scope.id));
            this.notifyUser(R.string.ai_recognition_started);
            try {
                this.service.getScreenShot(new VariantHolder(22, this, started, false));
                return true;
            } catch (RuntimeException e) {
                started.showFailure();
                return false;
            } catch (OutOfMemoryError e) {
                started.showFailure();
                return false;
            }
        }
        Log.i("ReaderAI", "Recognition unavailable or hidden");
        return false;
    }

    public final void notifyUser(int resId) {
        if (this.isActive()) {
            ReaderHost host = this.host;
            host.speakInternal(host.getString(resId), false, "ai.recognition", true, true);
        }
    }

    /**
     * Checks that the session's source window is still present, unchanged and safe to capture.
     * With requireVisualSafety, every application or input method window overlapping the
     * session area must also be readable and free of sensitive content.
     */
    public static boolean isSourceStillVisible(
            RecognitionController controller,
            ReaderAiSession session,
            boolean requireVisualSafety) {
        String packageName = session.packageName;
        int windowId = session.windowId;
        List windows = controller.service.getWindows();
        int[] budget = { 1000 };
        if (windows != null && !windows.isEmpty()) {
            boolean sourceSeen = false;
            try {
                for (Object object : windows) {
                    AccessibilityWindowInfo windowInfo = (AccessibilityWindowInfo) object;
                    if (windowInfo == null) {
                        continue;
                    }
                    if (windowInfo.getType() == 1 && windowInfo.isActive()
                            && windowInfo.getId() != windowId) {
                        Log.i("ReaderAI", "Recognition guard: active window differs from source");
                        return false;
                    }
                    boolean isSourceWindow = windowInfo.getId() == windowId;
                    if (isSourceWindow || requireVisualSafety && isWithinSessionBounds(session, windowInfo)) {
                        AccessibilityNodeInfo windowRoot = windowInfo.getRoot();
                        if (windowRoot == null) {
                            if (isSourceWindow || requireVisualSafety && isWithinSessionBounds(session, windowInfo)) {
                                Log.i("ReaderAI", "Recognition guard: unreadable overlapping window");
                                return false;
                            }
                            continue;
                        }
                        try {
                            CharSequence rootPackage = windowRoot.getPackageName();
                            if (isSourceWindow && packageName.contentEquals(rootPackage == null ? "" : rootPackage)) {
                                boolean rootMatches;
                                if (session.cachedNode == null) {
                                    session.cachedNode = AccessibilityNodeInfo.obtain(windowRoot);
                                    rootMatches = true;
                                } else {
                                    rootMatches = session.cachedNode.equals(windowRoot);
                                }
                                if (!rootMatches) {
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
                }
                if (!sourceSeen) {
                    Log.i("ReaderAI", "Recognition guard: source window absent");
                }
                return sourceSeen;
            } catch (RuntimeException runtimeException) {
                return false;
            } finally {
                for (Object windowObject : windows) {
                    AccessibilityWindowInfo windowInfo = (AccessibilityWindowInfo) windowObject;
                    if (windowInfo != null) {
                        windowInfo.recycle();
                    }
                }
            }
        } else {
            AccessibilityNodeInfo activeRoot = controller.service.getRootInActiveWindow();
            if (activeRoot == null) return false;
            try {
                if (activeRoot.getWindowId() != windowId) return false;
                CharSequence activePackage = activeRoot.getPackageName();
                return packageName.contentEquals(activePackage == null ? "" : activePackage) &&
                        (session.cachedNode == null
                                ? (session.cachedNode = AccessibilityNodeInfo.obtain(activeRoot)) != null
                                : session.cachedNode.equals(activeRoot)) &&
                        walkTree(0, activeRoot, budget);
            } finally {
                activeRoot.recycle();
            }
        }
    }

    public static boolean isSensitive(AccessibilityNodeInfo node) {
        return node.isPassword() || Build.VERSION.SDK_INT >= 34 && node.isAccessibilityDataSensitive();
    }

    /** True for application or input method windows that overlap the session area. */
    public static boolean isWithinSessionBounds(ReaderAiSession session, AccessibilityWindowInfo windowInfo) {
        int windowType = windowInfo.getType();
        if (windowType != 1 && windowType != 2) {
            return false;
        }
        if (session.config == ClipboardAction.FULL_SCREEN) {
            return true;
        }
        Rect windowBounds = new Rect();
        windowInfo.getBoundsInScreen(windowBounds);
        return windowBounds.isEmpty() || Rect.intersects(windowBounds, session.bounds);
    }

    /**
     * Walks the node tree within a shared node budget and a depth limit; fails on sensitive
     * nodes or children that cannot be read.
     */
    public static boolean walkTree(int depth, AccessibilityNodeInfo node, int[] remainingNodes) {
        if (--remainingNodes[0] < 0 || depth > 30 || isSensitive(node)) {
            return false;
        }
        for (int i = 0; i < node.getChildCount(); ++i) {
            AccessibilityNodeInfo child = node.getChild(i);
            if (child == null) {
                return false;
            }
            try {
                if (!walkTree(depth + 1, child, remainingNodes)) {
                    return false;
                }
            } finally {
                child.recycle();
            }
        }
        return true;
    }

    public static ArrayList getReadyNodes(RecognitionController controller) {
        ArrayList nodes = new ArrayList();
        for (MenuCommand node : (List<MenuCommand>) controller.createScopeList()) {
            if (node.isAvailable() && node.isActive()) {
                nodes.add(node);
            }
        }
        return nodes;
    }

    public static int mapFailureToStringRes(String message) {
        String s = message != null ? message.toLowerCase(Locale.ROOT) : "";
        if (!s.contains("401") && !s.contains("invalid_api_key") && !s.contains("session expired")) {
            if (!s.contains("429") && !s.contains("insufficient_quota")) {
                if (!s.contains("404") && !s.contains("model_not_found")) {
                    return R.string.ai_recognition_provider_failed;
                }
                return R.string.ai_recognition_model_failed;
            }
            return R.string.ai_recognition_quota_failed;
        }
        return R.string.ai_recognition_authorization_failed;
    }
}

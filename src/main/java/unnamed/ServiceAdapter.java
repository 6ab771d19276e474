/*
 * A general-purpose adapter whose int kind tags the role of each instance and whose untyped
 * delegate holds the object that role works on, such as a Handler on a background looper or an
 * accessibility service. Static factories keep lazily created shared instances. Static helpers
 * build speech options, find the focused accessibility node, and start callables on a shared
 * executor. Instance methods cast delegate to the type they need, so a delegate that does not
 * match throws ClassCastException, and a null one throws NullPointerException.
 */
package unnamed;

import android.accessibilityservice.AccessibilityService;
import android.content.Context;
import android.os.Build;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;
import android.view.accessibility.AccessibilityNodeInfo;

import com.google.android.accessibility.braille.interfaces.BrailleWord;
import com.google.android.accessibility.braille.translate.TranslationResult;
import com.ixlezo.accessimind.AmTextProcessor;
import com.ixlezo.accessimindsdk.AccessiMindSdkApplication;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.net.ConnectException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;
import java.util.regex.Matcher;
import java.util.zip.GZIPInputStream;
import java.util.zip.GZIPOutputStream;

public class ServiceAdapter {
    public final int kind;
    public Object delegate;

    public ServiceAdapter() {
        this.kind = 8;
        this.delegate = new DeviceFeedbackHandler(22);
    }

    /**
     * Leaves delegate null, so delegate-reading methods fail until it is assigned.
     */
    public ServiceAdapter(int i) {
        this.kind = i;
    }

    public ServiceAdapter(int kind, Object delegate) {
        this.kind = kind;
        this.delegate = delegate;
    }

    /**
     * Tags the instance as kind 1 and posts work through a Handler bound to the given looper.
     */
    public ServiceAdapter(Looper looper) {
        this.kind = 1;
        Handler handler = new Handler(looper);
        Looper.getMainLooper();
        this.delegate = handler;
    }

    /**
     * Maps the strategy's ordinal to a queue mode: ordinal 1 gives 3, ordinal 2 gives 0, and every
     * other ordinal gives 1. For example, a strategy with ordinal 2 yields queueMode 0, with the
     * fixed flags 28 and the callback stored as the completion action.
     */
    public static SpeechOptions buildConfig(int strategy, CompletionCallback callback) {
        SpeechOptions options = SpeechOptions.obtain();
        int ordinal = EnumIndex.ordinalOf(strategy);
        options.queueMode = ordinal != 1 ? ordinal != 2 ? 1 : 0 : 3;
        options.flags = 28;
        options.completedAction = callback;
        return options;
    }

    public static NodeWrapper findFocusedNode(AccessibilityService service, boolean fallbackToRoot) {
        int focusable = 2;
        // The value 2 is AccessibilityNodeInfo.FOCUS_ACCESSIBILITY. The service-wide search runs
        // first, and the active window's root is searched only if it finds nothing.
        AccessibilityNodeInfo focusedNode = service.findFocus(focusable);
        if (focusedNode == null) {
            AccessibilityNodeInfo rootNode = service.getRootInActiveWindow();
            if (rootNode != null) {
                focusedNode = rootNode.findFocus(focusable);
            }
        }
        if (focusedNode != null) {
            boolean visible = focusedNode.isVisibleToUser();
            if (!visible) {
                // A focused node that is not visible is kept only when FocusFilter accepts it.
                if (!FocusFilter.accept(new NodeWrapper(focusedNode))) {
                    focusedNode = null;
                }
            }
        } else {
            focusedNode = null;
        }
        // Only when no usable focus was found and the caller allowed it does the window root
        // itself stand in.
        if (focusedNode == null && fallbackToRoot) {
            focusedNode = service.getRootInActiveWindow();
            if (focusedNode == null) {
                Logger4.logMessage("FocusFinder", "No current window root");
            }
        }
        AccessibilityNodeInfo nodeInfo = focusedNode;
        // refresh() returns false for a node that has gone stale, so such a node yields null
        // instead of a wrapper around old data.
        if (nodeInfo != null && nodeInfo.refresh()) {
            return new NodeWrapper(nodeInfo);
        }
        return null;
    }

    /**
     * Lazily creates a kind-0 instance with no delegate, under the class lock.
     */
    public static synchronized ServiceAdapter getInstance() {
        if (instance == null) {
            instance = new ServiceAdapter(0);
        }
        return instance;
    }

    public static ServiceAdapter getLooperInstance() {
        ServiceAdapter result;
        synchronized (LOCK) {
            if (looperInstance == null) {
                // getLooper() blocks until the new thread has prepared its looper, so the adapter
                // never gets a null looper.
                HandlerThread handlerThread = new HandlerThread("MLHandler", 9);
                handlerThread.start();
                Looper looper = handlerThread.getLooper();
                looperInstance = new ServiceAdapter(looper);
            }
            result = looperInstance;
        }
        return result;
    }

    public static ServiceAdapter getAltInstance() {
        if (altInstance == null) {
            altInstance = new ServiceAdapter(6);
        }

        return altInstance;
    }

    /**
     * Returns the source at once. The task runs later on the shared executor and has been given
     * the same source.
     */
    public static TaskSource runAsync(Callable callable) {
        TaskSource source = new TaskSource();
        CallableTask task = new CallableTask(18, callable, source, false);
        SharedExecutor.INSTANCE.execute(task);
        return source;
    }

    public void onState(int i2) {}

    public void onSelected(int i2) {}

    public void onScale(int i2, float value) {}

    /**
     * Unlike findFocusedNode, the node is wrapped without a refresh or visibility check.
     */
    public NodeWrapper findInputFocus() {
        AccessibilityNodeInfo node = ((AccessibilityService) this.delegate).findFocus(AccessibilityNodeInfo.FOCUS_INPUT);
        if (node == null) {
            return null;
        }
        return new NodeWrapper(node);
    }

    /**
     * Sets a null result on the TaskSource nested two delegates deep.
     */
    public void clearPending() {
        ((TaskSource) ((DeviceFeedbackHandler) this.delegate).delegate).setResult(null);
    }

    public Object getValue() {
        return this;
    }

    public static ServiceAdapter instance;
    public static ServiceAdapter looperInstance;
    public static ServiceAdapter altInstance;
    public static final Object LOCK = new Object();
}

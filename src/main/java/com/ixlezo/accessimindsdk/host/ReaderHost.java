package com.ixlezo.accessimindsdk.host;

import android.os.Looper;
import android.util.Log;

import com.ixlezo.accessimind.AccessiMindAccessibilityService;

import unnamed.AppLog;
import unnamed.ReaderSelectionController;
import unnamed.SpeechQueue;
import unnamed.VoiceDictationController;

/**
 * Reader session that owns the speech, input and timer controllers of an accessibility service.
 * This is the older reader-host design: nothing builds it (the running program uses
 * ReaderContext), so only the members other files use stand here; its constructor and session
 * lifecycle stand in ReaderHostUnplacedRoles, out of the build.
 */
public final class ReaderHost extends ReaderHostService {

    public SpeechQueue speechQueue;
    public VoiceDictationController dictationController;
    public ReaderSelectionController selectionController;

    public volatile boolean closed;
    /** The same readiness as ReaderContext.isReady: not closed and the service still active. */
    public boolean isReady() { return !closed && isActive(); }

    public ReaderHost(AccessiMindAccessibilityService service) {
        super(service);
    }

    /**
     * Logs only the exception's class name and swallows the failure, so one failing close never
     * stops the caller's remaining cleanup steps.
     */
    public static void closeQuietly(AutoCloseable resource) {
        try {
            resource.close();
        } catch (Exception ex) {
            Log.w("AccessiMindHost", "Session cleanup failed: " + ex.getClass().getSimpleName());
        }
    }

    /**
     * Lifecycle methods call this before touching the shared active-session state. Off the main
     * thread it reports through AppLog.fail.
     */
    public static void checkMainThread() {
        boolean mainThread = Looper.myLooper() == Looper.getMainLooper();
        if (!mainThread) AppLog.fail("Reader lifecycle requires main thread");
    }
}

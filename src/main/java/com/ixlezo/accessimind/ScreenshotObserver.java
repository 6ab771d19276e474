/*
 * Watches the device's internal and external image MediaStore collections and calls a registered
 * listener whenever either one reports a change. The constructor starts a dedicated handler thread
 * and registers one observer per collection, so change callbacks run on that thread rather than
 * the caller's. The listener can be set at any time, and unregister ends both registrations and
 * the thread.
 */
package com.ixlezo.accessimind;

import android.content.Context;
import android.database.ContentObserver;
import android.net.Uri;
import android.os.Handler;
import android.os.HandlerThread;
import android.provider.MediaStore;
import android.util.Log;

public class ScreenshotObserver {
    private static final String[] mediaColumns = {
        MediaStore.Images.Media.DATA,
        MediaStore.Images.Media.DATE_TAKEN };
    private static final String[] screenshotKeywords = {
        "screenshot", "screen_shot", "screen-shot", "screen shot",
        "screencapture", "screen_capture", "screen-capture", "screen capture",
        "screencap", "screen_cap", "screen-cap", "screen cap",
        "svid" };
    private final Context context;
    private ContentObserver externalObserver;
    private ContentObserver internalObserver;
    private Handler observerHandler;
    private HandlerThread observerThread;
    private OnScreenshotListener listener;
    String logTag = "AccessiMindAccessibility";

    public ScreenshotObserver(Context context) {
        this.context = context;
        // The thread must be started before getLooper is called, because getLooper returns null
        // for a thread that is not alive.
        observerThread = new HandlerThread("Screenshot_Observer");
        observerThread.start();
        // Observers built with this handler deliver onChange on the observer thread.
        observerHandler = new Handler(observerThread.getLooper());
        internalObserver =
            new MediaStoreObserver(
            MediaStore.Images.Media.INTERNAL_CONTENT_URI, observerHandler);
        externalObserver =
            new MediaStoreObserver(
            MediaStore.Images.Media.EXTERNAL_CONTENT_URI, observerHandler);
        // true: notifications for the collection URI itself and for its descendant item
        // URIs.
        context.getContentResolver().registerContentObserver(
            MediaStore.Images.Media.INTERNAL_CONTENT_URI, true, internalObserver);
        context.getContentResolver().registerContentObserver(
            MediaStore.Images.Media.EXTERNAL_CONTENT_URI, true, externalObserver);
    }

    public void unregister() {
        // The handler thread is stopped after the observers are removed.
        context.getContentResolver().unregisterContentObserver(internalObserver);
        context.getContentResolver().unregisterContentObserver(externalObserver);
        // Quitting the looper discards any queued change messages, so removing the observers first
        // stops new notifications before the thread goes away.
        observerThread.quit();
    }

    public interface OnScreenshotListener {
        void onScreenshot(String path);
    }

    public void setListener(OnScreenshotListener sl) {
        listener = sl;
    }

    /**
     * Inner class, so each instance reads the outer listener and log tag.
     */
    public class MediaStoreObserver extends ContentObserver {

        @Override
        public void onChange(boolean selfChange) {
            super.onChange(selfChange);
            // Logs which collection fired, either internal or external.
            Log.d(logTag, uri.toString());
            // Changes that arrive before setListener is called are only logged.
            if (listener != null) {
                listener.onScreenshot("");
            }
        }

        private Uri uri;

        public MediaStoreObserver(Uri uri, Handler observer) {
            super(observer);
            this.uri = uri;
        }
    }
}

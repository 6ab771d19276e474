/*
 * Holds the main-thread state of one learning-controls dialog: the dialog, its message view, a
 * lease on reader input regions and a queue of pending dialogs. clearDialog releases the lease and
 * dismisses the dialog. close runs clearDialog once and then empties the queue. createMessageView
 * builds the text view a dialog shows.
 */
package com.ixlezo.accessimindsdk.host;

import android.app.AlertDialog;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.ixlezo.accessimind.AccessiMindAccessibilityService;

import java.util.ArrayDeque;
import java.util.Objects;

import unnamed.Logger5;

public final class LearningControls implements AutoCloseable {
    public final ReaderHostService host;
    public final AccessiMindAccessibilityService service;
    public final ArrayDeque pendingDialogs = new ArrayDeque<>();
    public AlertDialog dialog; public TextView messageView;
    public ReaderInputRegions.Lease regionLease; public boolean closed;
    public LearningControls(ReaderHost host) { this.host = Objects.requireNonNull(host); service = host.service; }
    public static void requireMainThread() {
        if (Looper.myLooper() != Looper.getMainLooper()) Logger5.fail("Learning controls require main thread");
    }
    /**
     * The fields are cleared first, so a second call finds nothing to release. The lease is closed
     * before the dialog is dismissed.
     */
    public void clearDialog() { AlertDialog current = dialog; dialog = null; messageView = null;
        ReaderInputRegions.Lease retainedRegions = regionLease; regionLease = null;
        if (retainedRegions != null) retainedRegions.close();
        if (current != null) current.dismiss(); }

    @Override public void close() {
        // closed makes repeat calls do nothing, but the main-thread check still runs on every
        // call.
        requireMainThread(); if (closed) return; closed = true; clearDialog();
        pendingDialogs.clear();
    }
    public TextView createMessageView(String initialText) {
        TextView view = new TextView(service); view.setText(initialText);
        // Padding is 24 dp converted to pixels, so at density 2.0 it is 48.
        view.setTextSize(18); int padding = Math.round(24 * service.getResources().getDisplayMetrics().density);
        view.setPadding(padding, padding, padding, padding); view.setFocusable(true);
        view.setAccessibilityLiveRegion(View.ACCESSIBILITY_LIVE_REGION_NONE); return view;
    }

}

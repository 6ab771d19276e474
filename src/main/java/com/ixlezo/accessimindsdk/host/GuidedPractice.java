/*
 * Holds the state of a main-thread guided practice dialog that walks through the four step codes
 * in practiceSteps, owning the AlertDialog, its hint view and a ReaderInputRegions lease.
 * dismissDialog releases those and resets the step, while close does so once and empties
 * pendingSteps.
 */
package com.ixlezo.accessimindsdk.host;

import android.app.AlertDialog;
import android.app.Dialog;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.ixlezo.accessimind.AccessiMindAccessibilityService;
import com.ixlezo.accessimindreader.R;

import java.util.ArrayDeque;
import java.util.Objects;

import unnamed.ErrorReporter;
import unnamed.StepLabels;

public final class GuidedPractice implements AutoCloseable {
    /**
     * getStepText indexes this with currentStep, so currentStep must be 0 to 3; for example,
     * currentStep 0 yields position 1 of 4, labelled by step code 4.
     */
    public static final int[] practiceSteps = {4, 3, 2, 1};

    public final AbstractReaderHost host;
    public final AccessiMindAccessibilityService service;
    public final ArrayDeque pendingSteps = new ArrayDeque<>();
    public AlertDialog dialog;
    public TextView hintView;
    public ReaderInputRegions.Lease regionLease;
    /**
     * -1 means no step is shown; dismissDialog restores it.
     */
    public int currentStep = -1;
    public boolean closed;

    public GuidedPractice(ReaderContext host) {
        this.host = Objects.requireNonNull(host);
        service = host.service;
    }

    public static void ensureMainThread() {
        if (Looper.myLooper() != Looper.getMainLooper()) {
            ErrorReporter.illegalState("Learning controls require main thread");
        }
    }

    public final void dismissDialog() {
        // Fields are cleared before the lease is closed and the dialog dismissed, so anything
        // triggered by the dismissal sees no live dialog.
        Dialog removed = dialog;
        dialog = null;
        hintView = null;
        currentStep = -1;
        ReaderInputRegions.Lease regions = regionLease;
        regionLease = null;
        if (regions != null) regions.close();
        if (removed != null) removed.dismiss();
    }

    // Main thread only.
    @Override
    public final void close() {
        ensureMainThread();
        if (closed) return;
        closed = true;
        dismissDialog();
        pendingSteps.clear();
    }

    public final String getStepText() {
        return host.getString(R.string.reader_guided_practice_step,
                currentStep + 1, practiceSteps.length, StepLabels.label(host, practiceSteps[currentStep]));
    }

    public final TextView createTextView(String text) {
        TextView view = new TextView(service);
        view.setText(text);
        view.setTextSize(18);
        // Example: 24 dp at density 2.75 gives 66 px of padding on every side.
        int padding = Math.round(24 * service.getResources().getDisplayMetrics().density);
        view.setPadding(padding, padding, padding, padding);
        view.setFocusable(true);
        view.setAccessibilityLiveRegion(View.ACCESSIBILITY_LIVE_REGION_NONE);
        return view;
    }
}

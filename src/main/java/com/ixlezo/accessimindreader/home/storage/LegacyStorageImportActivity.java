/*
 * Shows a screen for importing from a user-chosen location and starts the import on a background
 * thread once a location comes back. The layout is built in code as a vertical column holding a
 * summary, a choose button and a status line. When a successful result for request 7401 arrives,
 * the button is disabled, the status changes, and the returned URI is handed to a single worker
 * thread. That thread is shut down when the Activity is destroyed.
 */
package com.ixlezo.accessimindreader.home.storage;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ixlezo.accessimindreader.R;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import unnamed.GroupClickListener;
import unnamed.TaskRunnable;

public final class LegacyStorageImportActivity extends Activity {
    /**
     * onActivityResult acts only on results carrying this request code and ignores all others.
     */
    private static final int REQUEST_SELECT_LEGACY_ROOT = 7401;
    /**
     * A single thread runs imports one at a time, in the order they are submitted.
     */
    public final ExecutorService executor = Executors
            .newSingleThreadExecutor();
    public Button chooseButton;
    public TextView statusView;

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle(R.string.storage_legacy_import_title);
        LinearLayout rootView = new LinearLayout(this);
        rootView.setOrientation(LinearLayout.VERTICAL);
        // Converts 16 dp to pixels and drops the fraction, so a density of 1.5 gives 24 px and a
        // density of 2.0 gives 32 px.
        int padding = (int) (16 * getResources().getDisplayMetrics().density);
        rootView.setPadding(padding, padding, padding, padding);

        TextView summaryView = new TextView(this);
        summaryView.setText(R.string.storage_legacy_import_summary);
        rootView.addView(summaryView);

        chooseButton = new Button(this);
        chooseButton.setText(R.string.storage_legacy_import_choose);
        chooseButton.setOnClickListener(new GroupClickListener(8, this));
        rootView.addView(chooseButton);

        statusView = new TextView(this);
        // A polite live region lets screen readers announce each status change without cutting off
        // current speech.
        statusView.setAccessibilityLiveRegion(
                TextView.ACCESSIBILITY_LIVE_REGION_POLITE);
        rootView.addView(statusView);
        setContentView(rootView);
    }

    @Override
    public final void onActivityResult(int requestCode, int resultCode,
            Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled picker, a different request code, or a result with no URI leaves the screen
        // unchanged.
        if (requestCode != REQUEST_SELECT_LEGACY_ROOT ||
                resultCode != RESULT_OK || data == null ||
                data.getData() == null) {
            return;
        }
        Uri treeUri = data.getData();
        // The button is disabled before the work is queued, so no second import is picked while
        // this one waits or runs.
        chooseButton.setEnabled(false);
        statusView.setText(R.string.storage_legacy_import_running);
        executor.execute(new TaskRunnable(this, 23, treeUri));
    }

    @Override
    public final void onDestroy() {
        // shutdown() accepts no new tasks but does not interrupt an import that is already running
        // or queued.
        executor.shutdown();
        super.onDestroy();
    }
}

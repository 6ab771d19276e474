/*
 * Saves or restores the app's settings as a zip file, with the mode chosen by the launching intent
 * action; any other action closes the screen at once. On a fresh start it opens a document picker
 * with request code 1: a create-document picker for save and an open-document picker for restore.
 * The picked URI starts either save work, registered with the ProfileManager's callbacks
 * and run directly, or a restore read on the executor. The phase, URI and last message are saved
 * across recreation. On recreation a read is restarted, an interrupted save is reported, and a
 * finished result is shown again.
 */
package com.ixlezo.accessimindreader.home.storage;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.widget.TextView;

import com.ixlezo.accessimindreader.R;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import unnamed.DialogCancelListener;
import unnamed.DialogOkListener;
import unnamed.DispatchRunnable;
import unnamed.DispatchTask;
import unnamed.DocumentCopier;
import unnamed.LocaleHelper;
import unnamed.ProfileManager;
import unnamed.SaveRunnable;

public final class SettingsBackupActivity extends Activity {
    /**
     * Exactly these two actions are accepted, and saveMode is true only for the save action.
     */
    private static final String ACTION_SAVE_SETTINGS_ZIP =
            "com.ixlezo.accessimindreader.action.SAVE_SETTINGS_ZIP";
    private static final String ACTION_RESTORE_SETTINGS_ZIP =
            "com.ixlezo.accessimindreader.action.RESTORE_SETTINGS_ZIP";
    private static final String STATE_PHASE = "phase";
    private static final String STATE_URI = "selected";
    private static final String STATE_RESULT = "result";
    /** Placeholder value the helper classes read; it carries no state. */
    public static final int DEFAULT_RESULT = 0;

    /**
     * The phase starts as PICKING. It becomes READING before a restore read, WORKING before a
     * save, and FINISHED whenever a message dialog is shown. On recreation CONFIRMING is handled
     * the same way as READING.
     */
    public enum Phase {
        PICKING,
        READING,
        CONFIRMING,
        WORKING,
        FINISHED
    }

    /**
     * shutdownNow in onDestroy interrupts a read in progress and drops any reads still queued.
     */
    public final ExecutorService executor = Executors.newSingleThreadExecutor();
    public TextView statusView;
    public ProfileManager backupManager;
    /**
     * The save task is kept here so onDestroy can take it out of the store's callbacks again.
     */
    public DispatchTask pendingTask;
    public boolean saveMode;
    public Uri selectedUri;
    public Phase phase = Phase.PICKING;
    /**
     * Holds the string resource id of the last dialog message, so a recreated FINISHED screen can
     * show the same text.
     */
    public int resultMessage;

    @Override
    public final void attachBaseContext(Context base) {
        // The base context is passed through LocaleHelper.wrapContext before it is attached, so
        // the Activity's resources come from the wrapped context.
        super.attachBaseContext(LocaleHelper.wrapContext(base));
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LocaleHelper.applyLocale(this);
        String action = getIntent().getAction();
        if (!ACTION_SAVE_SETTINGS_ZIP.equals(action)
                && !ACTION_RESTORE_SETTINGS_ZIP.equals(action)) {
            finish();
            return;
        }

        saveMode = ACTION_SAVE_SETTINGS_ZIP.equals(action);
        setTitle(saveMode
                ? R.string.settings_backup_save_zip
                : R.string.settings_backup_restore_zip);
        statusView = new TextView(this);
        statusView.setTextAppearance(android.R.style.TextAppearance_Medium);
        // Converts 24 dp to pixels, so a density of 3.0 gives 72 px.
        int padding = (int) (24 * getResources().getDisplayMetrics().density);
        statusView.setPadding(padding, padding, padding, padding);
        statusView.setAccessibilityLiveRegion(
                TextView.ACCESSIBILITY_LIVE_REGION_POLITE);
        setContentView(statusView);

        backupManager = ProfileManager.getInstance(this);

        // The picker is launched only on a fresh start; a recreated Activity uses its saved phase
        // instead of opening a second picker.
        if (savedInstanceState == null) {
            statusView.setText(saveMode
                    ? R.string.settings_backup_save_zip_summary
                    : R.string.settings_backup_restore_zip_summary);
            try {
                startActivityForResult(saveMode
                        ? DocumentCopier.createSaveIntent(
                                "AccessiMind-settings.zip")
                        : createOpenDocumentIntent(), 1);
            } catch (ActivityNotFoundException | SecurityException ignored) {
                showMessageDialog(saveMode
                        ? R.string.settings_backup_save_failed
                        : R.string.settings_backup_invalid);
            }
            return;
        }

        selectedUri = savedInstanceState.getParcelable(STATE_URI);
        // A missing phase defaults to PICKING. valueOf accepts only names that exist in Phase.
        phase = Phase.valueOf(savedInstanceState.getString(
                STATE_PHASE, Phase.PICKING.name()));
        switch (phase) {
            case PICKING:
                statusView.setText(saveMode
                        ? R.string.settings_backup_save_zip_summary
                        : R.string.settings_backup_restore_zip_summary);
                break;
            case READING:
            case CONFIRMING:
                // A restore that was reading or awaiting confirmation starts reading again.
                if (selectedUri == null) {
                    finish();
                    return;
                }
                phase = Phase.READING;
                statusView.setText(R.string.settings_backup_reading);
                executor.execute(new DispatchRunnable(
                        this, 24, selectedUri));
                break;
            // Save work is not resumed after recreation; the user is only told that it was
            // interrupted.
            case WORKING:
                showMessageDialog(R.string.settings_backup_interrupted);
                break;
            case FINISHED:
                // If no result was saved, the restore-failed message is shown.
                showMessageDialog(savedInstanceState.getInt(
                        STATE_RESULT,
                        R.string.settings_backup_restore_failed));
                break;
        }
    }

    @Override
    public final void onActivityResult(int requestCode, int resultCode,
            Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode != 1) {
            return;
        }
        // A cancelled picker or a result with no URI closes the screen without any dialog.
        if (resultCode != RESULT_OK || data == null ||
                data.getData() == null) {
            finish();
            return;
        }
        selectedUri = data.getData();
        if (saveMode) {
            // WORKING is set before the save starts, so the back key is ignored and a recreation
            // reports the interruption.
            phase = Phase.WORKING;
            statusView.setText(R.string.settings_backup_preparing);
            SaveRunnable saveTask = new SaveRunnable(this, 0);
            pendingTask = new DispatchTask(this, saveTask,
                    R.string.settings_backup_save_failed, 12);
            backupManager.callbacks.add(pendingTask);
            // run() is called directly on the thread handling the result, not on the executor.
            pendingTask.run();
        } else {
            phase = Phase.READING;
            statusView.setText(R.string.settings_backup_reading);
            // This is the same read that a recreated READING or CONFIRMING screen restarts.
            executor.execute(new DispatchRunnable(this, 24, selectedUri));
        }
    }

    public final void showMessageDialog(int message) {
        // No dialog appears once the Activity is finishing or destroyed, and in that case phase
        // and resultMessage are also left unchanged.
        if (isFinishing() || isDestroyed()) {
            return;
        }
        // The phase and message are recorded before the dialog is shown, so onSaveInstanceState
        // keeps them if the screen is recreated while the dialog is open.
        phase = Phase.FINISHED;
        resultMessage = message;
        statusView.setText(message);
        Dialog dialog = new AlertDialog.Builder(this)
                .setMessage(message)
                .setPositiveButton(android.R.string.ok,
                        new DialogOkListener(this, 0))
                .create();
        // Dismissing the dialog by cancelling it gets its own listener, separate from the OK
        // button.
        dialog.setOnCancelListener(new DialogCancelListener(this, 2));
        dialog.show();
    }

    @Override
    public final void onBackPressed() {
        // Back is ignored only while a save is in progress; in every other phase it behaves
        // normally.
        if (phase != Phase.WORKING) {
            super.onBackPressed();
        }
    }

    @Override
    public final void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString(STATE_PHASE, phase.name());
        outState.putParcelable(STATE_URI, selectedUri);
        outState.putInt(STATE_RESULT, resultMessage);
    }

    @Override
    public final void onDestroy() {
        // The listener is removed here, so progress updates no longer reach this destroyed
        // Activity.
        DispatchTask task = pendingTask;
        if (task != null) {
            backupManager.callbacks.remove(task);
            pendingTask = null;
        }
        executor.shutdownNow();
        super.onDestroy();
    }

    public static Intent createOpenDocumentIntent() {
        return new Intent(Intent.ACTION_OPEN_DOCUMENT)
                .addCategory(Intent.CATEGORY_OPENABLE)
                .setType("*/*")
                .putExtra(Intent.EXTRA_MIME_TYPES, new String[] {
                        "application/zip",
                        "application/x-zip-compressed",
                        "application/octet-stream"
                });
    }

}

package unnamed;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.provider.Settings;
import android.view.View;

import com.google.android.accessibility.braille.brailledisplay.BrailleDisplayImeUnavailableActivity;
import com.ixlezo.accessimindreader.plugins.PluginsActivity;
import com.ixlezo.accessimindsdk.host.GuidedPractice;

/**
 * Buttons of the braille keyboard prompts in BrailleDisplayImeUnavailableActivity: 0 and 2 cancel
 * and close the activity, 1 opens the input method settings to enable the braille keyboard, 3
 * shows the input method picker to make it the current one. Built with the plug-in manager, it is
 * the discard button of its editor: the unsaved edits are dropped and the list comes back. Built
 * with a guided practice (3), it is the start button of the practice dialog: the first step is
 * shown and the dialog stays open.
 */
public final class DialogButtonListener implements DialogInterface.OnClickListener, View.OnClickListener {
    public final BrailleDisplayImeUnavailableActivity activity;
    public final int kind;

    public final PluginsActivity plugins;
    public final GuidedPractice practice;
    public final AlertDialog practiceDialog;

    public DialogButtonListener(BrailleDisplayImeUnavailableActivity activity, int kind) {
        this.activity = activity;
        this.kind = kind;
        this.plugins = null;
        this.practice = null;
        this.practiceDialog = null;
    }

    public DialogButtonListener(PluginsActivity plugins, int kind) {
        this.activity = null;
        this.kind = kind;
        this.plugins = plugins;
        this.practice = null;
        this.practiceDialog = null;
    }

    public DialogButtonListener(GuidedPractice practice, int kind, AlertDialog practiceDialog) {
        this.activity = null;
        this.kind = kind;
        this.plugins = null;
        this.practice = practice;
        this.practiceDialog = practiceDialog;
    }

    @Override
    public void onClick(View view) {
        GuidedPractice.ensureMainThread();
        if (practice.dialog != practiceDialog || practice.hintView == null) return;
        practice.currentStep = 0;
        practice.hintView.setText(practice.getStepText());
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        if (plugins != null) {
            plugins.showList();
            return;
        }
        BrailleDisplayImeUnavailableActivity activity = this.activity;
        switch (kind) {
            case 1:
                activity.startActivity(new Intent(Settings.ACTION_INPUT_METHOD_SETTINGS)
                        .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
                return;
            case 3:
                // The picker takes the focus; its return is not a reason to ask again, the
                // settings observer rechecks once a keyboard is chosen.
                activity.skipFocusCheck = true;
                activity.inputMethodManager.showInputMethodPicker();
                return;
            default:
                dialog.dismiss();
                activity.finish();
                return;
        }
    }
}

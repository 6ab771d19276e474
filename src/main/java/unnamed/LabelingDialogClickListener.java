/*
 * Dialog click listener that routes a click, with its label, to one of two static actions on
 * AutomaticLabelingSettingsActivity, chosen by a mode fixed at construction.
 */
package unnamed;

import android.content.DialogInterface;

import com.ixlezo.accessimind.settings.AutomaticLabelingSettingsActivity;

public final class LabelingDialogClickListener implements DialogInterface.OnClickListener {

    public final int mode;
    public final AutomaticLabelingSettingsActivity activity;
    public final String label;

    public LabelingDialogClickListener(int mode, AutomaticLabelingSettingsActivity activity, String label) {
        this.mode = mode;
        this.activity = activity;
        this.label = label;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {

        // Mode 0 starts export creation; every other mode, including negatives, runs the export
        // task, and both receive the dialog and the clicked button.
        switch(this.mode) {

            case 0: {
                AutomaticLabelingSettingsActivity.startExportCreation(this.activity, this.label, dialog, which);
                return;
            }

            default:
                AutomaticLabelingSettingsActivity.runExportTask(this.activity, this.label, dialog, which);
                return;
        }
    }
}

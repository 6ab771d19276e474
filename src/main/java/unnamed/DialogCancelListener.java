/*
 * Cancel listener of the settings backup screen's result message (kind 2): cancelling the message
 * closes the screen like its OK button.
 */
package unnamed;

import android.content.DialogInterface;

import com.ixlezo.accessimindreader.home.storage.SettingsBackupActivity;

public final class DialogCancelListener implements DialogInterface.OnCancelListener {
    public final SettingsBackupActivity activity;
    public final int kind;

    public DialogCancelListener(SettingsBackupActivity activity, int kind) {
        this.activity = activity;
        this.kind = kind;
    }

    @Override
    public final void onCancel(DialogInterface dialog) {
        activity.finish();
    }
}

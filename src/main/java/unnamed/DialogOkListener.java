/*
 * OK button of the settings backup screen's result message (kind 0): the screen is done and
 * closes.
 */
package unnamed;

import android.content.DialogInterface;

import com.ixlezo.accessimindreader.home.storage.SettingsBackupActivity;

public final class DialogOkListener implements DialogInterface.OnClickListener {
    public final SettingsBackupActivity activity;
    public final int kind;

    public DialogOkListener(SettingsBackupActivity activity, int kind) {
        this.activity = activity;
        this.kind = kind;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        activity.finish();
    }
}

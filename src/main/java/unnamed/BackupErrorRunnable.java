/*
 * Failure of reading a settings backup, shown on the settings backup screen: kind 1 the file is a
 * settings layout rather than a backup, any other kind the file could not be read.
 */
package unnamed;

import com.ixlezo.accessimindreader.R;
import com.ixlezo.accessimindreader.home.storage.SettingsBackupActivity;

public final class BackupErrorRunnable implements Runnable {
    public final SettingsBackupActivity activity;
    public final int kind;

    public BackupErrorRunnable(SettingsBackupActivity activity, int kind) {
        this.activity = activity;
        this.kind = kind;
    }

    @Override
    public final void run() {
        activity.showMessageDialog(kind == 1 ? R.string.settings_backup_invalid : R.string.settings_backup_restore_failed);
    }
}

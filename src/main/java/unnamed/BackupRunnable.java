/*
 * Restore steps of the settings backup screen. Kind 1 runs after the backup was read and asks
 * whether to restore it; kind 0 restores it once the profiles are loaded: the settings outside the
 * profiles are written, the backup's profiles replace the current ones and its active profile is
 * applied.
 */
package unnamed;

import android.app.AlertDialog;
import android.content.SharedPreferences;

import com.ixlezo.accessimindreader.R;
import com.ixlezo.accessimindreader.home.storage.SettingsBackupActivity;

import java.util.LinkedHashMap;
import java.util.Map;

public final class BackupRunnable implements Runnable {
    public final SettingsBackupActivity activity;
    public final BackupData data;
    public final int kind;

    public BackupRunnable(SettingsBackupActivity activity, BackupData data, int kind) {
        this.activity = activity;
        this.data = data;
        this.kind = kind;
    }

    @Override
    public final void run() {
        SettingsBackupActivity activity = this.activity;
        if (kind == 1) {
            if (activity.isFinishing() || activity.isDestroyed()) return;
            if (data == null) {
                activity.showMessageDialog(R.string.settings_backup_invalid);
                return;
            }
            activity.phase = SettingsBackupActivity.Phase.CONFIRMING;
            activity.statusView.setText(R.string.settings_backup_restore_zip_summary);
            new AlertDialog.Builder(activity).setTitle(R.string.settings_backup_restore_zip)
                    .setMessage(R.string.settings_backup_restore_zip_summary)
                    .setPositiveButton(android.R.string.ok, new ClickDispatcher(activity, 18, data))
                    .setNegativeButton(android.R.string.cancel, new DialogOkListener(activity, 0))
                    .setOnCancelListener(new DialogCancelListener(activity, 2))
                    .show();
            return;
        }
        int message;
        try {
            ProfileManager store = activity.backupManager;
            // Unsaved changes of the current profile are saved before they are replaced.
            store.checkReady();
            SharedPreferences.Editor editor = store.defaultPrefs.edit();
            for (Map.Entry entry : (Iterable<Map.Entry>) data.preferences.entrySet()) {
                SdkProfileStore.putPreference(editor, (String) entry.getKey(), entry.getValue());
            }
            if (!editor.commit()) throw new IllegalStateException("Settings could not be written");
            ProfileStore restored = data.store;
            // Restored profiles other than the built-in one get their own SDK profile file, as
            // new profiles do.
            if (store.profileOwner != null) {
                for (String id : ((LinkedHashMap<String, Profile>) restored.profiles).keySet()) {
                    ((LinkedHashMap) restored.sdkStores).putIfAbsent(id, "accessimind_profile_" + id);
                }
            }
            restored.defaultProfileId = data.activeProfileId;
            store.profileState = restored;
            store.currentProfile = null;
            store.updateVersion();
            store.applyProfile(true);
            store.notifyListeners();
            message = R.string.accessimind_settings_loaded_announcement;
        } catch (RuntimeException e) {
            message = R.string.settings_backup_restore_failed;
        }
        activity.showMessageDialog(message);
    }
}

/*
 * Callbacks of the profiles screen, chosen by kind: 2 creates a profile with the entered name,
 * 3 lists the saved settings layouts for import, 4 reports a saved settings layout, and 5 exports
 * the settings under the entered name and asks where to save the file.
 */
package unnamed;

import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.widget.Toast;

import com.ixlezo.accessimindreader.R;
import com.ixlezo.accessimindreader.home.profiles.ProfilesActivity;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.function.Consumer;

public final class ProfilesDialogAction implements Consumer {
    public final ProfilesActivity activity;
    public final int kind;

    public ProfilesDialogAction(ProfilesActivity activity, int kind) {
        this.activity = activity;
        this.kind = kind;
    }

    @Override
    public final void accept(Object value) {
        ProfilesActivity activity = this.activity;
        switch (kind) {
            case 2:
                activity.runSafely(() -> activity.store.createProfile((String) value));
                return;
            case 3: {
                List files = (List) value;
                // Row 0 opens the file picker; the saved layouts follow.
                ArrayList<String> rows = new ArrayList<>();
                rows.add(activity.getString(R.string.storage_legacy_import_choose));
                for (Object file : files) rows.add(SoundThemeFileKt.fileDisplayName((File) file, files));
                new AlertDialog.Builder(activity).setTitle(R.string.reader_settings_import_profile_title)
                        .setItems(rows.toArray(new String[0]), new ClickDispatcher(activity, 14, files))
                        .setNegativeButton(android.R.string.cancel, null).show();
                return;
            }
            case 4:
                Toast.makeText(activity, R.string.profiles_saved, Toast.LENGTH_LONG).show();
                return;
            default:
                activity.runInBackground(new MultiActionListener(activity, 7, value), exported -> {
                    // The file waits in the app's folder until the user picks where the copy goes.
                    File file = ((FileHolder) exported).file;
                    activity.pendingExportPath = file.getAbsolutePath();
                    try {
                        activity.startActivityForResult(DocumentCopier.createSaveIntent(file.getName()), 6202);
                    } catch (ActivityNotFoundException e) {
                        activity.pendingExportPath = null;
                        Toast.makeText(activity, R.string.storage_export_failed, Toast.LENGTH_LONG).show();
                    }
                }, R.string.storage_export_failed);
        }
    }
}

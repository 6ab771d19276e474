/*
 * Background import of a saved settings layout chosen in the profiles screen's list: row i is file
 * i - 1, as row 0 opens the file picker. Returns the profiles document read from it.
 */
package unnamed;

import com.ixlezo.accessimindreader.home.profiles.ProfilesActivity;
import com.ixlezo.accessimindsdk.storage.GestureArchiveStore;

import java.io.File;
import java.io.IOException;
import java.util.List;

import org.json.JSONException;

public final class ImportListener implements LoadTask {
    public final ProfilesActivity activity;
    public final List files;
    public final int row;

    public ImportListener(ProfilesActivity activity, List files, int row) {
        this.activity = activity;
        this.files = files;
        this.row = row;
    }

    @Override
    public final Object run() throws IOException, JSONException {
        File file = (File) files.get(row - 1);
        return SoundThemeFileKt.importSettingsLayout(activity, GestureArchiveStore.readJsonArchive(activity, file, "settings_layout.json"));
    }
}

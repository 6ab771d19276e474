/*
 * Background copy of an exported settings file of the profiles screen (kind 3): the file at path
 * is written to the document the user picked. Returns the document.
 */
package unnamed;

import android.net.Uri;

import com.ixlezo.accessimindreader.home.profiles.ProfilesActivity;

import java.io.File;
import java.io.IOException;

public final class ExportTask implements LoadTask {
    public final ProfilesActivity activity;
    public final Uri target;
    public final String path;
    public final int kind;

    public ExportTask(ProfilesActivity activity, Uri target, String path, int kind) {
        this.activity = activity;
        this.target = target;
        this.path = path;
        this.kind = kind;
    }

    @Override
    public final Object run() throws IOException {
        DocumentCopier.copyFileToDocument(activity, new File(path), target);
        return target;
    }
}

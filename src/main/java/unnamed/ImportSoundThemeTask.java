/*
 * Runs one of two sound theme imports for SoundThemesActivity, chosen by mode. Mode 0 copies the
 * document at folderUri to the file path held in themeName and returns true. Any other mode stages
 * a copy of a picked document tree under the SoundThemes folder, turns it into a SoundTheme
 * through the activity's SoundThemeManager, records the folder URI against the new theme's id and
 * returns that theme.
 */
package unnamed;

import android.content.Context;
import android.net.Uri;
import android.provider.DocumentsContract;
import android.text.TextUtils;

import com.ixlezo.accessimindreader.home.sound.SoundThemesActivity;
import com.ixlezo.accessimindsdk.AccessiMindSdkApplication;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;

import org.json.JSONException;

public final class ImportSoundThemeTask implements SoundThemeLoader {
    public final SoundThemesActivity activity;
    public final Uri folderUri;
    public final int mode;
    public final String themeName;

    public ImportSoundThemeTask(SoundThemesActivity soundThemesActivity, Uri uri, String themeName, int mode) {
        this.mode = mode;
        this.activity = soundThemesActivity;
        this.folderUri = uri;
        this.themeName = themeName;
    }

    @Override
    public final Object run() throws IOException, JSONException {
        int mode = this.mode;
        String themeName = this.themeName;
        Uri uri = this.folderUri;
        SoundThemesActivity soundThemesActivity = this.activity;
        switch (mode) {
            case 0:
                int i3 = SoundThemesActivity.DEFAULT_INDEX;
                soundThemesActivity.getClass();
                DocumentCopier.copyDocumentToFile(soundThemesActivity.getContentResolver(), uri, new File(themeName));
                return Boolean.TRUE;
            default:
                int i4 = SoundThemesActivity.DEFAULT_INDEX;
                soundThemesActivity.getClass();
                File m = new File(AccessiMindSdkApplication.getInstance().getLuaExtDir("SoundThemes"));
                SoundThemeManager soundThemeManager = soundThemesActivity.themeStore;
                // Every folder import holds the theme store's lock, so two imports through the
                // same manager never stage and register at the same time.
                synchronized (soundThemeManager) {
                    if (uri == null) {
                        throw new IOException("Missing sound folder URI");
                    }
                    // The themes folder must already exist as a real directory and not as a
                    // symbolic link; otherwise the import fails with the storage error at the end.
                    if (m.isDirectory() && !Files.isSymbolicLink(m.toPath())) {
                        String treeDocumentId = DocumentsContract.getTreeDocumentId(uri);
                        if (TextUtils.isEmpty(treeDocumentId)) {
                            throw new IOException("Invalid sound folder URI");
                        }
                        String trim = TextUtils.isEmpty(themeName) ? "Custom Sounds" : themeName.trim();
                        // Without a given name, use the last path segment of the picked folder
                        if (TextUtils.isEmpty(themeName) && !TextUtils.isEmpty(treeDocumentId)) {
                            // For a tree id of "home:Music/Bells/" this keeps "Music/Bells/",
                            // strips it to "Music/Bells" and then to "Bells". An id such as
                            // "home:" leaves an empty segment, so the default label stays.
                            String substring = treeDocumentId.substring(treeDocumentId.lastIndexOf(58) + 1);
                            while (substring.endsWith("/")) {
                                substring = substring.substring(0, substring.length() - 1);
                            }
                            int lastIndexOf = substring.lastIndexOf(47);
                            if (lastIndexOf >= 0) {
                                substring = substring.substring(lastIndexOf + 1);
                            }
                            if (!TextUtils.isEmpty(substring)) {
                                trim = substring;
                            }
                        }
                        // The copy goes first into a temporary directory, prefixed
                        // ".folder_stage_", that is created inside the themes folder itself.
                        File file2 = Files.createTempDirectory(m.toPath(), ".folder_stage_").toFile();
                        SoundTheme importSoundFolder;
                        try {
                            // The one-element arrays start at zero and act as counters that the
                            // copy can update in place, and nothing here reads them afterward.
                            int[] iArr = {0};
                            long[] totalSize = {0};
                            SoundThemeManager.copyDocumentTree(((Context) soundThemeManager.primary).getContentResolver(), uri, treeDocumentId, file2, 0, iArr, totalSize);
                            importSoundFolder = soundThemeManager.importSoundFolder(file2, trim, m);
                            // The picked folder's URI string is recorded against the new theme's
                            // id only after the import has succeeded.
                            soundThemeManager.setTargetFolder(uri.toString(), importSoundFolder.id);
                        } catch (Throwable th) {
                            SoundThemeManager.deleteRecursively(file2);
                            throw th;
                        }
                        SoundThemeManager.deleteRecursively(file2);
                        return importSoundFolder;
                    }
                    throw new IOException("Sound theme storage is unavailable");
                }
        }
    }
}

/*
 * Holds what a legacy model migration needs: the context, a ModelStore, a new MigrationHelper and
 * the shared MainThreadExecutor. It also removes empty model directories.
 */
package unnamed;

import android.content.Context;
import android.util.Log;

import java.io.File;

public final class LegacyModelMigrator {
    public final MainThreadExecutor timeSource1;
    public final ModelStore modelStore;
    public final Context context;
    public final MigrationHelper helper;

    public LegacyModelMigrator(Context ctx, ModelStore modelHelper) {
        this.helper = new MigrationHelper();
        this.context = ctx;
        this.modelStore = modelHelper;
        this.timeSource1 = MainThreadExecutor.INSTANCE;
    }

    public static void deleteEmptyModelDir(File dir) {
        // listFiles returns null when dir is not a directory or cannot be read, so both null and
        // an empty array lead to a delete attempt. A non-empty directory is left alone, and a
        // failed delete is only logged.
        File[] children = dir.listFiles();
        if (children == null || children.length == 0) {
            if (!dir.delete()) {
                Log.e("MlKitLegacyMigration", "Error deleting model directory " + String.valueOf(dir));
            }
        }
    }

}

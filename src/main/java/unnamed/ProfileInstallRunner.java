/*
 * Runs the legacy label migration on its thread (see LabelMigrationLauncher) until no new request
 * is left. The androidx roles of this class are in ProfileInstallRunnerLibraryRoles.
 */
package unnamed;

import android.content.Context;
import android.util.Log;

import com.ixlezo.accessimind.labeling.LegacyLabelMigration;

public final class ProfileInstallRunner implements Runnable {
    public final int mode;
    public final Context context;

    public ProfileInstallRunner(Context context, int mode) {
        this.mode = mode;
        this.context = context;
    }

    @Override
    public final void run() {
        int mode = this.mode;
        Context context = this.context;
        switch (mode) {
            default:
                try {
                    do {
                        LabelMigrationLauncher.requested.set(false);
                        LabelMigrationLauncher.result = LegacyLabelMigration.migrate(context);
                        Log.i("AccessiMindHost", "Legacy label migration: " + LabelMigrationLauncher.result.status + ", imported=" + LabelMigrationLauncher.result.importedCount + ", skipped=" + LabelMigrationLauncher.result.skippedCount);
                    } while (LabelMigrationLauncher.requested.get());
                } catch (RuntimeException exception) {
                    Log.e("AccessiMindHost", "Legacy label migration failed: " + exception.getClass().getSimpleName());
                } finally {
                    LabelMigrationLauncher.started.set(false);
                    // A request that came in after the last pass starts a new run.
                    if (LabelMigrationLauncher.requested.get()) {
                        LabelMigrationLauncher.startMigration(context);
                    }
                }
        }
    }
}

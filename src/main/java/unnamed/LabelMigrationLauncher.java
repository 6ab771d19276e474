/*
 * Guards the migration launch with two atomic flags and hands the work to a ProfileInstallRunner
 * on a new named thread.
 */
package unnamed;

import android.content.Context;

import com.ixlezo.accessimind.labeling.LegacyLabelMigration;

import java.util.concurrent.atomic.AtomicBoolean;

/**
 * Starts the legacy label migration on a background thread, at most once per process.
 */
public abstract class LabelMigrationLauncher {

    public static final AtomicBoolean started = new AtomicBoolean();
    public static final AtomicBoolean requested = new AtomicBoolean();
    public static volatile LegacyLabelMigration.Result result;

    public static void startMigration(Context ctx) {
        // requested is set on every call, even after the launch has happened.
        requested.set(true);
        // compareAndSet lets only the first caller through; later calls return here.
        if (!started.compareAndSet(false, true)) {
            return;
        }
        Context appCtx = ctx.getApplicationContext();
        // The thread gets the application context when one exists and falls back to ctx when it is
        // null.
        Context safe = appCtx != null ? appCtx : ctx;
        new Thread(new ProfileInstallRunner(safe, 4), "AccessiMind-label-migration").start();
    }
}

/*
 * Broadcast receiver with two modes, chosen by the constructor. The application constructor sets
 * kind 0 with an AtomicBoolean, and the monitor constructor sets kind 1 with the monitor, so state
 * holds whatever object the mode uses. In kind 0, a user-unlocked broadcast starts a one-time
 * migration on a new thread.
 */
package unnamed;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.ixlezo.accessimindreader.plugins.PhoneApplication;

import java.util.concurrent.atomic.AtomicBoolean;

public final class UnlockMigrationReceiver extends BroadcastReceiver {

    public static final int ACTION_TYPE = 0;
    // 0: runs the migration on user unlock, 1: watches the Google Play services package
    public final int kind;
    public final Object state;
    public Context context;

    /**
     * Keeps the application context rather than the application object itself.
     */
    public UnlockMigrationReceiver(PhoneApplication application) {
        kind = 0;
        state = new AtomicBoolean();
        context = application.getApplicationContext();
    }

    /**
     * compareAndSet lets only the first call start the thread. Any later call finishes its pending
     * result at once, so that broadcast is not left open; otherwise the result is handed to
     * UnlockTask.
     */
    public void startMigration(PendingResult pendingResult) {
        var migrationStarted = ((AtomicBoolean) state).compareAndSet(false, true);
        if (!migrationStarted) {
            if (pendingResult != null) {
                pendingResult.finish();
            }
            return;
        }

        new Thread(
                new UnlockTask(this, pendingResult, 0),
                "AccessiMind-unlock-migration"
        ).start();
    }

    @Override
    public final void onReceive(Context context, Intent intent) {
        switch (kind) {
            case 0:
                if (intent == null || !Intent.ACTION_USER_UNLOCKED.equals(intent.getAction())) {
                    return;
                }

                // goAsync keeps the broadcast active after onReceive returns, while the background
                // thread runs.
                PendingResult pendingResult = goAsync();
                startMigration(pendingResult);
                return;
            default:
                {
                    Uri data = intent.getData();
                    if ("com.google.android.gms".equals(data != null ? data.getSchemeSpecificPart() : null)) {
                        Object listener = ((GmsPackageMonitor) state).listener;
                        throw null;
                    }
                    return;
                }
        }
    }

    public UnlockMigrationReceiver(GmsPackageMonitor monitor) {
        kind = 1;
        state = monitor;
    }
}

/*
 * Looks up the system NotificationManager through the context's "notification" service at
 * construction and keeps it.
 */
package unnamed;

import android.app.NotificationManager;
import android.content.Context;

import java.util.HashSet;

public final class NotificationHelper2 {
    public final NotificationManager notificationManager;

    static {
        new HashSet<>();
    }

    public NotificationHelper2(Context context) {
        this.notificationManager = (NotificationManager) context.getSystemService("notification");
    }
}

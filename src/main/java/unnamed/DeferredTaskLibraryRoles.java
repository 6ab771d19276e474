/*
 * The roles of DeferredTask that belong to library copies with no place in the running program:
 * the Material bottom sheet's settle runnable (kind 1), the WorkManager alarm dispatcher's add
 * runnable (kind 3) and the WorkManager foreground service's notify runnable (kind 4). Their types
 * are absent from the tree (or not open to the app), so these members were taken out of
 * DeferredTask as they were written; nothing calls this class and it stays out of the build.
 */
package unnamed;

import android.app.Notification;
import android.content.Intent;
import android.view.View;

import androidx.work.impl.foreground.SystemForegroundService;

import com.google.android.material.bottomsheet.BottomSheetBehavior;

public final class DeferredTaskLibraryRoles implements Runnable {
    public final Object target;

    public int counter;

    public final Object payload;

    public final int kind;

    public DeferredTaskLibraryRoles(SystemForegroundService service, int notificationId, Notification notification) {
        this.kind = 4;
        this.target = service;
        this.counter = notificationId;
        this.payload = notification;
    }

    public DeferredTaskLibraryRoles(Object payload, Object target, int counter, int kind) {
        this.kind = kind;
        this.payload = payload;
        this.target = target;
        this.counter = counter;
    }

    public DeferredTaskLibraryRoles(BottomSheetBehavior behavior, View child, int state) {
        this.kind = 1;
        this.target = behavior;
        this.payload = child;
        this.counter = state;
    }

    @Override
    public void run() {
        int k = this.kind;
        Object payload = this.payload;
        Object target = this.target;
        switch (k) {
            case 1:
                ((BottomSheetBehavior) target).startSettling((View) payload, counter, false);
                return;
            case 3:
                ForegroundNotifier2 notifier = (ForegroundNotifier2) payload;
                Intent intent = (Intent) target;
                notifier.dispatch(this.counter, intent);
                return;
            default:
                SystemForegroundService service = (SystemForegroundService) target;
                int id = this.counter;
                Notification notification = (Notification) payload;
                service.mNotificationManager.notify(id, notification);
        }
    }
}

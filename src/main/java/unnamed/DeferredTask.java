package unnamed;

import android.app.Notification;
import android.content.Intent;
import android.graphics.Typeface;
import android.view.View;
import android.widget.TextView;

import androidx.work.impl.foreground.SystemForegroundService;

import com.google.android.material.bottomsheet.BottomSheetBehavior;

public final class DeferredTask implements Runnable {
    public final Object target;

    public int counter;

    public final Object payload;

    public final int kind;

    public DeferredTask(SystemForegroundService service, int notificationId, Notification notification) {
        this.kind = 4;
        this.target = service;
        this.counter = notificationId;
        this.payload = notification;
    }

    public DeferredTask(BottomSheetController controller, BottomSheetItem item) {
        this.kind = 2;
        this.payload = controller;
        this.target = item;
    }

    public DeferredTask(Object payload, Object target, int counter, int kind) {
        this.kind = kind;
        this.payload = payload;
        this.target = target;
        this.counter = counter;
    }

    public DeferredTask(BottomSheetBehavior behavior, View child, int state) {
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
            case 0:
                ((TextView) payload).setTypeface((Typeface) target, counter);
                return;
            case 1:
                ((BottomSheetBehavior) target).startSettling((View) payload, counter, false);
                return;
            case 2:
                BottomSheetController c = (BottomSheetController) payload;
                if (c.active) {
                    c.advance((BottomSheetItem) target);
                    int n = ++this.counter;
                    long delay = (n > 15) ? 150L : (n > 5) ? 120L : 180L;
                    c.handler.postDelayed(this, delay);
                }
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

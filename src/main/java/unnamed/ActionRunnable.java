/*
 * Runnable that performs one ActionController operation chosen by a code fixed at construction, so
 * one class can be posted for several operations. Code 19 instead saves the settings after the
 * root settings page: the preference stores are synced and a snapshot is scheduled.
 */
package unnamed;

import android.app.Activity;
import android.content.Context;

import com.ixlezo.accessimind.settings.SettingsPreservationManager;

public final class ActionRunnable implements Runnable {
    /**
     * 0 starts, 1 stops, 2 resets; any other value refreshes.
     */
    public final int action;
    public final ActionController target;
    public final Activity activity;
    public final Context context;

    public ActionRunnable(ActionController controller, int i) {
        this.action = i;
        this.target = controller;
        this.activity = null;
        this.context = null;
    }

    public ActionRunnable(Activity activity, int i, Context context) {
        this.action = i;
        this.target = null;
        this.activity = activity;
        this.context = context;
    }

    @Override // java.lang.Runnable
    public final void run() {
        int i = this.action;
        ActionController controller = this.target;
        if (i == 19) {
            SettingsPreservationManager.flushAndSnapshot(context);
            return;
        }
        switch (i) {
            case 0:
                controller.start();
                break;
            case 1:
                controller.stop();
                break;
            case 2:
                controller.reset();
                break;
            default:
                controller.refresh();
                break;
        }
    }
}

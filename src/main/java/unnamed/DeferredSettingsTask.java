/*
 * Runs one of three deferred actions chosen by kind, reading the context, controller and anchor
 * from the listener it was built with.
 */
package unnamed;

import android.content.Context;
import android.view.View;

public final class DeferredSettingsTask implements Runnable {
    public final int kind;
    public final ActionClickListener2 listener;

    public DeferredSettingsTask(ActionClickListener2 actionClickListener2, int i) {
        this.kind = i;
        this.listener = actionClickListener2;
    }

    @Override
    public final void run() {
        switch (this.kind) {
            case 0:
                Context context = this.listener.context2;
                // Recomputes the setting from the context and applies it.
                NotificationHelper.applySetting(context, NotificationHelper.resolveSetting(context));
                break;
            case 1:
                Context context2 = this.listener.context2;
                // Flips the toggle by writing the inverse of the value read just before.
                NotificationHelper.setToggleEnabled(context2, !NotificationHelper.isToggleEnabled(context2));
                break;
            default:
                // Any kind other than 0 or 1 lands here, and the listener's anchor must be a View
                // or the cast throws.
                ActionClickListener2 actionClickListener23 = this.listener;
                actionClickListener23.controller.applyCategory((View) actionClickListener23.anchor);
                break;
        }
    }
}

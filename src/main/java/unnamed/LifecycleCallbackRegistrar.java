/*
 * Registers a lifecycle callback on one activity, so it receives only that activity's events.
 */
package unnamed;

import android.app.Activity;
import android.app.Application;

public abstract class LifecycleCallbackRegistrar {
    public static final void register(Activity activity, Application.ActivityLifecycleCallbacks callback) {
        activity.registerActivityLifecycleCallbacks(callback);
    }
}

/*
 * Static helpers for an activity's platform back dispatcher: they fetch the dispatcher, register a
 * back action on it as a callback, and unregister that callback later. The dispatcher and the
 * callback are passed in as Object and cast to platform types here.
 */
package unnamed;

import android.app.Activity;
import android.window.OnBackInvokedCallback;
import android.window.OnBackInvokedDispatcher;

import java.util.Objects;

public abstract class BackDispatchCompat {
    public static OnBackInvokedDispatcher getBackDispatcher(Activity activity) {
        return activity.getOnBackInvokedDispatcher();
    }

    /**
     * Returns the registered wrapper; pass that same object to unregisterCallback to remove it.
     */
    public static OnBackInvokedCallback registerCallback(Object dispatcher, BackAction action) {
        Objects.requireNonNull(action);
        BackInvokedCallbackImpl callback = new BackInvokedCallbackImpl(0, action);
        BackCompat.register((OnBackInvokedDispatcher) dispatcher, callback);
        return callback;
    }

    public static void unregisterCallback(Object dispatcher, Object callbackObject) {
        OnBackInvokedCallback callback = AccessibilityCompat.asBackCallback(callbackObject);
        ((OnBackInvokedDispatcher) dispatcher).unregisterOnBackInvokedCallback(callback);
    }
}

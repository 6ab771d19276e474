/*
 * The roles of DispatchTask that belong to library copies with no place in the running program:
 * the AndroidX activity result registry (delivering an immediate result, reporting a failed
 * IntentSender launch) and a braille navigator's event callbacks. Their types are absent from the
 * tree, so these branches were taken out of DispatchTask as they were written; nothing calls this
 * class and it stays out of the build.
 */
package unnamed;

import android.content.Intent;
import android.content.IntentSender;

public final class DispatchTaskLibraryRoles implements Runnable {
    public final int kind;
    public final Object target;
    public final int arg;
    public final Object payload;

    public DispatchTaskLibraryRoles(Object target, int arg, Object payload, int kind) {
        this.kind = kind;
        this.target = target;
        this.arg = arg;
        this.payload = payload;
    }

    @Override
    public final void run() {
        switch (this.kind) {
            case 3: {
                // Here arg is a request code and the payload an ImmediateResult whose value is
                // handed on.
                ResultRegistry registry = (ComponentResultRegistry) this.target;
                int arg = this.arg;
                Object value = ((ImmediateResult) this.payload).value;
                // An unknown request code maps to a null key, and the result is then dropped.
                String key = (String) registry.keyStack.get(arg);
                if (key != null) {
                    LaunchRecord record = (LaunchRecord) registry.launchers.get(key);
                    // With no callback registered yet, the value is parked in pendingResults; with
                    // one, it is delivered only if the key could be removed from deliverableKeys,
                    // so one removal allows one delivery.
                    if ((record != null ? record.callback : null) == null) {
                        registry.undeliveredKeys.remove(key);
                        registry.pendingResults.put(key, value);
                    } else {
                        ActivityResultCallback callback = record.callback;
                        if (registry.deliverableKeys.remove(key)) {
                            callback.onActivityResult(value);
                        }
                    }
                }
                return;
            }
            case 4: {
                ResultRegistry registry = (ComponentResultRegistry) this.target;
                int arg = this.arg;
                IntentSender.SendIntentException exception =
                        (IntentSender.SendIntentException) this.payload;
                // A failed IntentSender launch is reported through the normal dispatchResult path
                // as result code 0, with the exception attached under the intent-sender extra.
                registry.dispatchResult(arg, 0,
                        new Intent()
                                .setAction("androidx.activity.result.contract.action.INTENT_SENDER_REQUEST")
                                .putExtra(
                                        "androidx.activity.result.contract.extra.SEND_INTENT_EXCEPTION",
                                        exception));
                return;
            }
            case 5: {
                BrailleNavigator navigator = (BrailleNavigator) this.target;
                int arg = this.arg;
                // Kind 5 passes arg and payload to the navigator's callbacks without changing
                // them.
                Object value = this.payload;
                ((NavigatorCallbacks) navigator.callbacks).postEvent(arg, value);
                return;
            }
        }
    }
}

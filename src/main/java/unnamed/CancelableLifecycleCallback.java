/*
 * Abstract lifecycle callback tied to a lifecycle fragment that also listens for dialog
 * cancellation, so each subclass must supply the cancel handling.
 */
package unnamed;

import android.content.DialogInterface;

import com.google.android.gms.common.api.internal.LifecycleCallback;
import com.google.android.gms.common.api.internal.LifecycleFragment;

public abstract class CancelableLifecycleCallback extends LifecycleCallback implements DialogInterface.OnCancelListener {

    protected CancelableLifecycleCallback(LifecycleFragment lifecycleFragment) {
        super(lifecycleFragment);
    }
}

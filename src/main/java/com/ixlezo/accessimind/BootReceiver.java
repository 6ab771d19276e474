/*
 * Reacts to boot and screen-off broadcasts by forwarding them to the running accessibility
 * service, and does nothing when no service instance exists.
 */
package com.ixlezo.accessimind;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.ixlezo.accessimindsdk.AccessiMindSdkApplication;
import com.ixlezo.accessimindsdk.core.accessibility.PreferenceStore;

public class BootReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        Log.i("BootReceiver", "onReceive: "+context);
        // The service is reached through its static instance; if it is not running, the broadcast
        // is dropped before the preference below is written.
        final AccessiMindAccessibilityService service = AccessiMindAccessibilityService.getInstance();
        if (service == null) {
            return;
        }
        // Resets the stored "onStart" flag to false for each broadcast that reaches a running
        // service.
        PreferenceStore.putPref(AccessiMindSdkApplication.getInstance(), "onStart", false);
        final String action = intent.getAction();
        if (action != null) {
            service.print("BootReceiver", "" + action);
            // Locked boot and full boot each map to their own service callback; screen-off is only
            // logged, and other actions are ignored.
            switch (action) {
                case Intent.ACTION_LOCKED_BOOT_COMPLETED:
                    service.onLockedBootCompleted();
                    break;

                case Intent.ACTION_BOOT_COMPLETED:
                    service.onUnlockedBootCompleted();
                    break;

                case Intent.ACTION_SCREEN_OFF:
                    service.print("ACTION_SCREEN_OFF");
                    break;
            }
        }
    }
}

/*
 * Sets a NotificationChannel's lock-screen visibility from a Notification VISIBILITY_ constant
 * such as VISIBILITY_PRIVATE.
 */
package com.ixlezo.accessimind;

import android.app.NotificationChannel;

public final class AmServiceBridge_LockscreenVisibility {
    public static void setLockscreenVisibility(NotificationChannel channel, int visibility) {
        channel.setLockscreenVisibility(visibility);
    }
}

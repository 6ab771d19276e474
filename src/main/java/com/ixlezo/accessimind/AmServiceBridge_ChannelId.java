/*
 * Sets the notification channel id on a builder and returns it for chaining.
 */
package com.ixlezo.accessimind;

import android.app.Notification;

public final class AmServiceBridge_ChannelId {
    public static Notification.Builder withChannelId(Notification.Builder builder, String str) {
        return builder.setChannelId(str);
    }
}

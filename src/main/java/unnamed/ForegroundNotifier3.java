/*
 * From Android 10: puts the plugin audio service in the foreground as media playback, under the
 * service's notification id.
 */
package unnamed;

import android.app.Notification;
import android.app.Service;
import android.content.pm.ServiceInfo;

public final class ForegroundNotifier3 {
    /** PluginAudioPlaybackService's FOREGROUND_ID. */
    public static final int NOTIFICATION_ID = 0x50415544;

    public static void startMediaForeground(Service service, Notification notification) {
        service.startForeground(NOTIFICATION_ID, notification, ServiceInfo.FOREGROUND_SERVICE_TYPE_MEDIA_PLAYBACK);
    }
}

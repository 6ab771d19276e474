/*
 * Receives posted notifications and either passes each one to the running
 * AccessiMindAccessibilityService or, when that service has no instance, builds the text itself.
 * In that case it stores the text with the app name and content intent through addNotificationMap.
 * A static instance is set when the listener connects and cleared when it disconnects, so other
 * code can reach the live listener. The app name comes from the notification's app-info extra when
 * present, and otherwise from the package that created its content intent.
 */
package com.ixlezo.accessimind;

import android.app.Notification;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.BaseBundle;
import android.service.notification.NotificationListenerService;
import android.service.notification.StatusBarNotification;
import android.text.TextUtils;
import android.util.Log;

/**
 * AccessiMind bildirim dinleyicisi.
 */
public class NotificationListener extends NotificationListenerService {
    private static NotificationListener instance;

    public static NotificationListener getInstance() {
        return instance;
    }

    private boolean handleNotification(Notification not) {
        PendingIntent contentIntent;
        StringBuilder text = new StringBuilder();
        // A notification with bit 2 of its flags set counts as handled without anything being
        // stored.
        if ((not.flags & 2) != 0) {
            return true;
        }
        contentIntent = not.contentIntent;
        Log.i("onNotification ct", "" + contentIntent);

        BaseBundle bd = not.extras;
        Log.i("onNotification bd", "" + bd);
        // A missing title becomes the empty string, and indexOf("") returns 0, so no title prefix
        // is added.
        Object titleObj = bd.get("android.title");
        String title = titleObj != null ? titleObj.toString() : "";
        Object textObj = bd.get("android.text");
        if (textObj == null) {
            return false;
        } else {
            String body = textObj.toString();
            // For example, title "Ali" and body "Ali: hi" give index 0, so the body is kept as it
            // is, while body "hi" gives -1 and the result is "Ali hi". A title found past position
            // 6 is also prefixed.
            int tindex = body.indexOf(title);
            // Başlık metnin başında yoksa öne eklenir
            if (tindex < 0 || tindex > 6) {
                text.append(title).append(" ");
            }
            String ticker1 = text.append(body).toString();
            Log.i("onNotification text", "" + ticker1);
            // This is empty only when both body and title are empty, because a non-empty title
            // missing from an empty body is still added with a trailing space.
            if (TextUtils.isEmpty(ticker1)) {
                return false;
            } else {
                String appName = getAppName(not);
                AccessiMindAccessibilityService.addNotificationMap(appName, ticker1, contentIntent);
                return true;
            }
        }
    }


    /**
     * 打开通知的设置
     */
    public static void openNotificationSettings(Context context) {
        // Opens the system screen where the user grants notification access.
        Intent settingIntent = new Intent("android.settings.ACTION_NOTIFICATION_LISTENER_SETTINGS");
        context.startActivity(settingIntent);
    }


    public String getAppName(Notification not) {
        try {
            // Any exception while reading this extra or loading its label is logged, and the
            // lookup falls back to the content intent's creator.
            Object textObj = not.extras.get("android.appInfo");
            if (textObj instanceof ApplicationInfo) {
                return ((ApplicationInfo) textObj).loadLabel(getPackageManager()).toString();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        PendingIntent ct = not.contentIntent;
        if (ct == null) {
            return "";
        } else {
            // getCreatorPackage names the app that created the PendingIntent.
            String packageName = ct.getCreatorPackage();
            String label = getAppLabel(packageName);

            return label;
        }
    }

    public String getAppLabel(String pkgName) {
        String label = "";
        PackageManager pm = getPackageManager();
        try {
            // A package that cannot be found leaves the label empty after the error is logged.
            ApplicationInfo info = pm.getApplicationInfo(pkgName, 0);
            label = pm.getApplicationLabel(info).toString();
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return label;
    }

    @Override
    public void onListenerConnected() {
        super.onListenerConnected();
        // The instance is set only while the system connection is live.
        instance = this;
    }

    @Override
    public void onListenerDisconnected() {
        super.onListenerDisconnected();
        instance = null;
    }

    @Override
    public void onNotificationPosted(StatusBarNotification sbn) {
        Log.i("zpf", "onNotificationPosted-----" + sbn.toString());
        Notification not = sbn.getNotification();
        AccessiMindAccessibilityService accessiMindAccessibilityService =
                AccessiMindAccessibilityService.getInstance();
        // The running service gets the raw notification and its package; local handling is only
        // the fallback, and its boolean result is ignored.
        if (accessiMindAccessibilityService != null) {
            accessiMindAccessibilityService.onNotificationPosted(not, sbn.getPackageName());
        } else {
            handleNotification(not);
        }
    }

    @Override
    public void onNotificationRemoved(StatusBarNotification sbn) {
        Log.i("zpf", "onNotificationRemoved-----" + sbn.toString());
    }
}

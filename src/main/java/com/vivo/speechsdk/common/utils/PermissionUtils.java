/*
 * Checks whether the current process holds a given permission.
 */
package com.vivo.speechsdk.common.utils;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Process;

public class PermissionUtils {

    public static boolean hasPermission(Context context, String permission) {
        if (context == null) {
            return false;
        }
        // Checks against this process's own pid and uid. A null context reports the permission as
        // not granted.
        final int perm = context.checkPermission(permission, Process.myPid(), Process.myUid());
        return perm == PackageManager.PERMISSION_GRANTED;
    }

}

/*
 * Tells whether the running process is the app's main process by finding the current process name
 * and comparing it with the name in the application info.
 */
package unnamed;

import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.os.Build;
import android.os.Process;
import android.text.TextUtils;

import java.lang.reflect.Method;
import java.util.List;

public abstract class ProcessUtils {
    public static final String TAG = StringResources.tagFor("ProcessUtils");

    public static boolean isMainProcess(Context context, ProcessCallback callback) {
      String currentProcessName;

      // 1. Try Application.getProcessName() on Android 9.0 (API 28) and above
      if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
        currentProcessName = Application.getProcessName();
      } else {
        // 2. Try to get the current process name reflectively from the ActivityThread
        try {
          ClassLoader loader = ProcessUtils.class.getClassLoader();

          Class<?> activityThread =
                  Class.forName("android.app.ActivityThread", false, loader);

          Method method = activityThread.getDeclaredMethod("currentProcessName", null);

          method.setAccessible(true);
          Object result = method.invoke(null, null);
          currentProcessName = result instanceof String ? (String) result : null;

        } catch (Throwable e) {
          Throwable[] e2 = { e };
          StringResources.logger().warn(TAG, "Unable to check ActivityThread for processName", e2);
          currentProcessName = null;
        }

        // 3. Find the process name through ActivityManager
        if (currentProcessName == null) {
          int pid = Process.myPid();
          ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);

          if (activityManager != null) {
            List<ActivityManager.RunningAppProcessInfo> appProcesses = activityManager.getRunningAppProcesses();

            if (appProcesses != null && !appProcesses.isEmpty()) {

              // The first process whose pid equals ours provides the name; if none matches, or the
              // list is null or empty, the name stays null.
              for (ActivityManager.RunningAppProcessInfo appProcess : appProcesses) {
                if (appProcess.pid == pid) {
                  currentProcessName = appProcess.processName;
                  break;
                }
              }
            }
          }
        }
      }

      if (!TextUtils.isEmpty(null)) {
        return TextUtils.equals(currentProcessName, null);
      }
      // True only when the names match; a name that stays null after all lookups gives false here.
      return TextUtils.equals(currentProcessName, context.getApplicationInfo().processName);
    }
  }

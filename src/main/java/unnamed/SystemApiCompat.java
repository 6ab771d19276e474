/*
 * Static wrappers around newer platform calls: screenshots of the default display through the
 * accessibility service, and process exit records from ActivityManager.
 */
package unnamed;

import android.accessibilityservice.AccessibilityService;
import android.app.ActivityManager;
import android.view.Display;

import com.ixlezo.accessimind.AccessiMindAccessibilityService;

import java.util.List;
import java.util.concurrent.Executor;

public abstract class SystemApiCompat {

    public static void takeScreenshot(AccessiMindAccessibilityService service, Executor executor, final AccessibilityService.TakeScreenshotCallback callback) {
        service.takeScreenshot(Display.DEFAULT_DISPLAY, executor, callback);
    }

    public static List getHistoricalProcessExitReasons(ActivityManager activityManager) {
        // A null package, pid 0 and max 0 ask for every recorded exit reason for the calling app's
        // package.
        return activityManager.getHistoricalProcessExitReasons(null, 0, 0);
    }

    public static List getHistoricalProcessExitReasonsFor(ActivityManager activityManager, String packageName) {
        // Limits the result to one record, the most recent, for the named package.
        return activityManager.getHistoricalProcessExitReasons(packageName, 0, 1);
    }

}

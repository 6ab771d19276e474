/*
 * Looks up PackageInfo for the app's own package with no extra flags, and throws
 * NameNotFoundException when the lookup fails.
 */
package unnamed;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

public abstract class PackageInfoUtil {
   public static PackageInfo queryPackageInfo(PackageManager manager, Context context) throws PackageManager.NameNotFoundException {
      return manager.getPackageInfo(context.getPackageName(), PackageManager.PackageInfoFlags.of(0L));
   }
}

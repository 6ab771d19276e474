/*
 * Requests runtime permissions after removing POST_NOTIFICATIONS on older API levels, keeping the
 * remaining entries in their original order.
 */
package unnamed;

import android.app.Activity;
import android.os.Build;
import android.text.TextUtils;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

public abstract class PermissionRequester extends BaseActivity2 {
   public static void requestPermissionsFiltered(Activity activity, String[] permissions, int requestCode) {
      Set<Integer> filteredPermissions = new HashSet<>();

      for(int i = 0; i < permissions.length; ++i) {
         // A null or empty entry is passed to checkArgument with the whole array in the message,
         // and the method returns without requesting anything.
         if (TextUtils.isEmpty(permissions[i])) {
            Preconditions3.checkArgument(Strings.concat(new StringBuilder("Permission request for permissions "), Arrays.toString(permissions), " must not contain null or empty values"));
            return;
         }

         // Notification permission does not exist before API 33.
         if (Build.VERSION.SDK_INT < 33 && TextUtils.equals(permissions[i], "android.permission.POST_NOTIFICATIONS")) {
            filteredPermissions.add(i);
         }
      }

      int requestedPermissionsArraySize = filteredPermissions.size();
      // Example on API 32: a camera permission followed by POST_NOTIFICATIONS stores index 1, so a
      // one-slot array receives the camera entry. When nothing is filtered, the caller's array is
      // passed through as is.
      String[] requestedPermissionsArray = requestedPermissionsArraySize > 0
            ? new String[permissions.length - requestedPermissionsArraySize] : permissions;
      if (requestedPermissionsArraySize > 0) {
         // If every entry was filtered there is nothing to request, so the call is skipped.
         if (requestedPermissionsArraySize == permissions.length) {
            return;
         }

         int index = 0;

         for(int i = 0; i < permissions.length; ++i) {
            if (!filteredPermissions.contains(i)) {
               requestedPermissionsArray[index] = permissions[i];
               ++index;
            }
         }
      }

      // Activities implementing RequestCodeValidator check the code before the request goes out.
      if (activity instanceof RequestCodeValidator) {
         ((RequestCodeValidator)activity).validateRequestPermissionsRequestCode(requestCode);
      }

      activity.requestPermissions(requestedPermissionsArray, requestCode);
   }
}

/*
 * Looks up MotionEvent methods by reflection once, at class load, and exposes setSource(int) as a
 * Method, or null when that lookup fails.
 */
package unnamed;

import android.text.TextUtils;
import android.view.MotionEvent;

import java.lang.reflect.Method;

public abstract class MotionEventReflection {
   public static final Method setSourceMethod;

   // Probes MotionEvent methods by reflection; only setSource is kept.
   static {
      Class<Integer> intType = Integer.TYPE;
      // The isEmpty checks test literal names, so each lookup always runs.
      boolean empty = TextUtils.isEmpty("getSource");
      Method method = null;
      if (!empty) {
         try {
            // The getSource and setDownTime results are discarded, and lookup exceptions are
            // swallowed so that class initialisation goes on.
            MotionEvent.class.getDeclaredMethod("getSource", (Class[])null);
         } catch (Exception e) {
         }
      }

      Class[] parameterTypes = new Class[]{intType};
      if (!TextUtils.isEmpty("setSource")) {
         try {
            method = MotionEvent.class.getDeclaredMethod("setSource", parameterTypes);
         } catch (Exception e) {
         }
      }

      // Null when setSource is absent or not declared; callers must check before invoking it.
      setSourceMethod = method;
      parameterTypes = new Class[]{Long.TYPE};
      if (!TextUtils.isEmpty("setDownTime")) {
         try {
            MotionEvent.class.getDeclaredMethod("setDownTime", parameterTypes);
         } catch (Exception e) {
         }
      }
   }
}

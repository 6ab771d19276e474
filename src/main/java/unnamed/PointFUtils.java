/*
 * copyPoint returns a new PointF with src's coordinates and leaves src unchanged.
 */
package unnamed;

import android.graphics.PointF;

public abstract class PointFUtils {
   
   public static PointF copyPoint(PointF src) {
	return new PointF(src);
   }

   // Intentionally does nothing.
   public static void clear() {
	
   }
}

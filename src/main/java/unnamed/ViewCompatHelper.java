/*
 * Forwards view and flags to InsetsApiHelper.setViewTransitionVisibility, flags first.
 */
package unnamed;

import android.view.View;

public abstract class ViewCompatHelper {
   public static void applyFlags(View view, int flags) {
      InsetsApiHelper.setViewTransitionVisibility(flags, view);
   }
}

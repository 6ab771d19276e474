/*
 * Passes a window and delegate unchanged to WindowControllerBase and adds nothing.
 */
package unnamed;

import android.view.Window;

public final class WindowCallbackWrapper extends WindowControllerBase {
   public WindowCallbackWrapper(Window window, ControllerDelegate delegate) {
      super(window, delegate);
   }
}

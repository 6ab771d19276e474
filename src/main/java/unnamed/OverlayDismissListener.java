/*
 * Forwards a PopupWindow dismissal to its owning MenuPopup, so the menu's own dismiss logic runs
 * whenever the window closes.
 */
package unnamed;

import android.widget.PopupWindow;

public final class OverlayDismissListener implements PopupWindow.OnDismissListener {
   public final MenuPopup owner;

   public OverlayDismissListener(final MenuPopup owner) {
      this.owner = owner;
   }

   @Override
   public final void onDismiss() {
      owner.dismiss();
   }
}

/*
 * A menu popup tied to an ActionMenuPresenter, in two variants. Variant 0 shows a submenu; variant
 * 1 shows the overflow menu and sets DEFAULT_FLAG to a fixed value. Both take the presenter's
 * overflowAction as their callback. On dismiss, each clears the presenter field that points to its
 * own kind of popup.
 */
package unnamed;

import android.content.Context;
import android.view.View;

import com.ixlezo.accessimindreader.R;

public final class OverflowMenuPopup extends MenuPopupController {
    public final int variant;
    public final ActionMenuPresenter parent;

    public OverflowMenuPopup(final ActionMenuPresenter actionMenuPresenter, final Context context0, SubMenuBuilder subMenuBuilder, View anchor) {
        super(context0, subMenuBuilder, anchor, false, R.attr.actionOverflowMenuStyle, 0);
        this.variant = 0;
        this.parent = actionMenuPresenter;
        // When flag bit 0x20 of the submenu item is clear, the given anchor is replaced by the
        // overflow button, or by the menu view when there is no button. When the bit is set, the
        // given anchor stays.
        if ((subMenuBuilder.item.flags & 0x20) != 32) {
            View anchorView = actionMenuPresenter.overflowButton;
            this.anchorView = anchorView == null ? (View) actionMenuPresenter.menuView : anchorView;
        }
        // The callback is stored on this controller, and it is also handed to the popup when one
        // already exists.
        PresenterCallback callback = (PresenterCallback) (this.presenterCallback = actionMenuPresenter.overflowAction);
        PopupMenuView popup = this.popup;
        if (popup != null) {
            popup.setCallback(callback);
        }
    }

    @Override
    public void dismiss() {
        switch (this.variant) {
            case 0:
                ActionMenuPresenter actionMenuPresenter3 = this.parent;
                // Clearing the presenter's submenu reference before the base dismiss lets the
                // presenter see that no submenu popup is open.
                actionMenuPresenter3.openSubMenuPopup = null;
                super.dismiss();
                return;
            default:
                ActionMenuPresenter actionMenuPresenter = parent;
                MenuBuilder menuBuilder = actionMenuPresenter.menu;
                if (menuBuilder != null) {
                    // Closing with true closes the whole menu, not just this popup. A null menu is
                    // skipped.
                    menuBuilder.close(true);
                }
                actionMenuPresenter.overflowPopup = null;
                super.dismiss();
                return;
        }
    }

    public OverflowMenuPopup(final ActionMenuPresenter actionMenuPresenter, final Context context0, MenuBuilder menuBuilder, View anchor) {
        super(context0, menuBuilder, anchor,  true, R.attr.actionOverflowMenuStyle, 0);
        this.variant = 1;
        this.parent = actionMenuPresenter;
        DEFAULT_FLAG = 8388613;
        PresenterCallback callback = (PresenterCallback) (this.presenterCallback = actionMenuPresenter.overflowAction);
        PopupMenuView popup = this.popup;
        if (popup != null) {
            popup.setCallback(callback);
        }
    }
}

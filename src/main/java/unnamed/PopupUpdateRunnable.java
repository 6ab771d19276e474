/*
 * A runnable that performs one of two updates on a DropDownPopup, chosen by mode. Mode 0 hides the
 * list selection and relayouts the list. Any other mode shows the popup again when its list can
 * grow.
 */
package unnamed;

import android.view.View;

public final class PopupUpdateRunnable implements Runnable {

    public final DropDownPopup popup;
    public final int mode;

    public PopupUpdateRunnable(DropDownPopup popup, int mode) {
        this.mode = mode;
        this.popup = popup;
    }

    public final void run() {
        DropDownPopup dropDownPopup = this.popup;
        switch (this.mode) {
            case 0:
                final DropDownList dropDownList = dropDownPopup.dropDownList;
                if (dropDownList != null) {
                    // Only changes anything when the list already exists; otherwise the run does
                    // nothing.
                    dropDownList.setListSelectionHidden(true);
                    dropDownList.requestLayout();
                    return;
                }
                return;

            default:
                View view = dropDownPopup.dropDownList;
                // Reshows only when the list is attached, holds more items than it has child
                // views, and has no more children than listItemExpandMaximum.
                if (view == null || !view.isAttachedToWindow() || dropDownPopup.dropDownList.getCount() <= dropDownPopup.dropDownList.getChildCount() || dropDownPopup.dropDownList.getChildCount() > dropDownPopup.listItemExpandMaximum) {
                    return;
                }
                dropDownPopup.popupWindow.setInputMethodMode(2);
                dropDownPopup.show();
        }
    }
}

/*
 * Scroll listener that forces an immediate popup update as soon as the user starts a touch scroll.
 */
package unnamed;

import android.widget.AbsListView;
import android.widget.PopupWindow;

public final class PopupScrollListener implements AbsListView.OnScrollListener {
    public final DropDownPopup popup;

    public PopupScrollListener(DropDownPopup dropDownPopup) {
        this.popup = dropDownPopup;
    }

    /**
     * Scroll positions are not used; only changes of scroll state matter here.
     */
    @Override
    public final void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
    }

    @Override
    public final void onScrollStateChanged(AbsListView view, int scrollState) {
        DropDownPopup dropDownPopup = popup;
        PopupUpdateRunnable updateRunnable = dropDownPopup.updateRunnable;
        PopupWindow popupWindow = dropDownPopup.popupWindow;
        // State 1 is a touch scroll, and input mode 2 means no input method is needed. The pending
        // post is removed before the direct run so the update does not happen twice.
        if (scrollState == 1 && popupWindow.getInputMethodMode() != 2 && popupWindow.getContentView() != null) {
            dropDownPopup.handler.removeCallbacks(updateRunnable);
            updateRunnable.run();
        }
    }
}

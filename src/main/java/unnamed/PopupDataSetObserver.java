/*
 * Keeps a drop-down popup in step with its adapter: data changes re-show the popup only while it
 * is showing, and invalidation dismisses it.
 */
package unnamed;

import android.database.DataSetObserver;

/**
 * Observes the adapter of a drop-down popup.
 */
public final class PopupDataSetObserver extends DataSetObserver {
    public final DropDownPopup owner;

    public PopupDataSetObserver(DropDownPopup owner) {
        this.owner = owner;
    }

    @Override
    public final void onChanged() {
        if (owner.popup.isShowing()) {
            owner.show();
        }
    }

    @Override
    public final void onInvalidated() {
        owner.dismiss();
    }
}

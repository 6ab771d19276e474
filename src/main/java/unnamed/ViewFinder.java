/*
 * Finds views for a fragment, asking the delegate once it is ready and otherwise searching the
 * fragment's dialog.
 */
package unnamed;

import android.app.Dialog;
import android.view.View;

public final class ViewFinder extends DialogHost {
    public final Fragment2 fragment;
    public final ViewFinderDelegate delegate;

    public ViewFinder(Fragment2 f, ViewFinderDelegate v) {
        this.fragment = f;
        this.delegate = v;
    }

    @Override
    public final View findViewById(int id) {
        if (this.delegate.isReady()) {
            return this.delegate.findViewById(id);
        } else {
            Dialog dialog = this.fragment.dialog;
            if (dialog != null) {
                return dialog.findViewById(id);
            }
            // With no ready delegate and no dialog, no view can be found.
            return null;
        }
    }

    /**
     * Ready when the delegate is ready or when the fragment shows a dialog, even if that dialog
     * does not exist yet.
     */
    @Override
    public final boolean isReady() {
        return this.delegate.isReady() || fragment.showsDialog;
    }
}

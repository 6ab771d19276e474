/*
 * When the popup is dismissed, removes the layout listener from the owner's anchor-view tree
 * observer so it stops getting layout callbacks.
 */
package unnamed;

import android.view.ViewTreeObserver;
import android.widget.PopupWindow;

public final class PopupDismissListener implements PopupWindow.OnDismissListener
{
    public final PopupHost owner;
    public final GlobalLayoutListener layoutListener;

    public PopupDismissListener( PopupHost popupHost, GlobalLayoutListener layoutListener )
    {
        this.owner = popupHost;
        this.layoutListener = layoutListener;
    }

    @Override
    public final void onDismiss()
    {
        ViewTreeObserver observer = this.owner.anchorView.getViewTreeObserver();
        // A null observer is skipped rather than dereferenced.
        if ( observer != null ) observer.removeGlobalOnLayoutListener( this.layoutListener );
    }
}

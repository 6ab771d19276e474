/*
 * Holds a single view inside a FrameLayout, keeping it as a CollapsibleActionView; views of
 * another type fail the cast with ClassCastException.
 */
package unnamed;

import android.view.CollapsibleActionView;
import android.view.View;
import android.widget.FrameLayout;

public final class ActionViewContainer extends FrameLayout implements ActionViewHost {
    public final CollapsibleActionView actionView;
    
    public ActionViewContainer(final View view) {
        super(view.getContext());
        this.actionView = (CollapsibleActionView)view;
        this.addView(view);
    }
}

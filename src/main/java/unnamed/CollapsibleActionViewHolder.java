/*
 * Wraps a view as a FrameLayout child while keeping it typed as a CollapsibleActionView; a view
 * without that interface throws ClassCastException.
 */
package unnamed;

import android.view.CollapsibleActionView;
import android.view.View;
import android.widget.FrameLayout;

public final class CollapsibleActionViewHolder extends FrameLayout implements dx {
    public final CollapsibleActionView actionView;

    public CollapsibleActionViewHolder(View view) {
        super(view.getContext());
        this.actionView = (CollapsibleActionView) view;
        addView(view);
    }
}

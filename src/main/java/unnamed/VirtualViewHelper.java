package unnamed;

import android.os.Bundle;
import android.view.View;

import androidx.core.view.accessibility.AccessibilityNodeInfoCompat;
import androidx.customview.widget.ExploreByTouchHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * Explore-by-touch support for views that draw their own items (the keyboard's keys): subclasses
 * report the item under a point, list the visible items, fill in each item's node and perform its
 * actions. invalidateAll rebuilds the whole virtual tree after the layout changed.
 */
public abstract class VirtualViewHelper extends ExploreByTouchHelper {

    public VirtualViewHelper(View host) {
        super(host);
    }

    public abstract void getVisibleVirtualViews(ArrayList<Integer> ids);

    public abstract boolean performAction(int virtualViewId, int action, Bundle arguments);

    public abstract void populateNodeForVirtualView(int virtualViewId, NodeWrapper node);

    public void onPopulateNodeForHost(NodeWrapper node) {
    }

    public void setVirtualViewFocused(int virtualViewId, boolean hasFocus) {
    }

    public final void invalidateAll() {
        invalidateRoot();
    }

    @Override
    protected final void getVisibleVirtualViews(List<Integer> virtualViewIds) {
        ArrayList<Integer> ids = new ArrayList<>();
        getVisibleVirtualViews(ids);
        virtualViewIds.addAll(ids);
    }

    @Override
    protected final boolean onPerformActionForVirtualView(int virtualViewId, int action, Bundle arguments) {
        return performAction(virtualViewId, action, arguments);
    }

    @Override
    protected final void onPopulateNodeForVirtualView(int virtualViewId, AccessibilityNodeInfoCompat node) {
        populateNodeForVirtualView(virtualViewId, new NodeWrapper(node.unwrap()));
    }

    @Override
    protected final void onPopulateNodeForHost(AccessibilityNodeInfoCompat node) {
        onPopulateNodeForHost(new NodeWrapper(node.unwrap()));
    }

    @Override
    protected final void onVirtualViewKeyboardFocusChanged(int virtualViewId, boolean hasFocus) {
        setVirtualViewFocused(virtualViewId, hasFocus);
    }
}

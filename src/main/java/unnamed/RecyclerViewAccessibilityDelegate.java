/*
 * Accessibility delegate for a RecyclerView. Each hook first runs the base behaviour and then
 * forwards the event, node info or action to the layout manager. Forwarding is skipped whenever
 * the adapter has pending updates or no layout manager is set, so the layout manager is never
 * asked about a state that is out of date. The delegate also holds a per-item delegate that items
 * use.
 */
package unnamed;

import android.os.Bundle;
import android.view.View;
import android.view.accessibility.AccessibilityEvent;

import androidx.recyclerview.widget.RecyclerView;

public class RecyclerViewAccessibilityDelegate extends DelegateBase {
    public final RecyclerView recyclerView;
    public final ItemAccessibilityDelegate itemDelegate;

    public RecyclerViewAccessibilityDelegate(RecyclerView recyclerView) {
        this.recyclerView = recyclerView;
        // The itemDelegate field is still unassigned at this point, so this call returns null
        // unless a subclass overrides getItemDelegate. An ItemAccessibilityDelegate returned that
        // way is reused; otherwise a new one is created that points back to this delegate.
        DelegateBase delegateBase = getItemDelegate();
        if (delegateBase != null && (delegateBase instanceof ItemAccessibilityDelegate)) {
            this.itemDelegate = (ItemAccessibilityDelegate) delegateBase;
            return;
        }
        this.itemDelegate = new ItemAccessibilityDelegate(this);
    }

    public DelegateBase getItemDelegate() {
        return this.itemDelegate;
    }

    @Override
    public final void onInitializeAccessibilityEvent(View host, AccessibilityEvent event) {
        super.onInitializeAccessibilityEvent(host, event);
        // The host's type decides whether to forward, but pending updates are checked on the
        // stored recyclerView, and the layout manager comes from the host.
        if ((host instanceof RecyclerView) && !this.recyclerView.hasPendingAdapterUpdates()) {
            RecyclerView recyclerView = (RecyclerView) host;
            if (recyclerView.getLayoutManager() != null) {
                RecyclerLayoutManager layoutManager = recyclerView.getLayoutManager();
                layoutManager.onInitializeAccessibilityEvent(event);
            }
        }
    }

    @Override
    public final void onInitializeAccessibilityNodeInfo(View host, AccessibilityNodeWrapper info) {
        super.onInitializeAccessibilityNodeInfo(host, info);
        if (!this.recyclerView.hasPendingAdapterUpdates() && this.recyclerView.getLayoutManager() != null) {
            RecyclerLayoutManager layoutManager = this.recyclerView.getLayoutManager();
            // The recycler and state passed along are taken from the layout manager's own
            // RecyclerView.
            RecyclerView recyclerView = layoutManager.recyclerView;
            layoutManager.onInitializeAccessibilityNodeInfo(recyclerView.mRecycler, recyclerView.mState, info);
        }
    }

    @Override
    public final boolean performAccessibilityAction(View host, int action, Bundle args) {
        // The base delegate handles the action first. Only if it declines does the layout manager
        // try, and the result is false when forwarding isn't possible.
        if (super.performAccessibilityAction(host, action, args)) {
            return true;
        }
        if (this.recyclerView.hasPendingAdapterUpdates() || this.recyclerView.getLayoutManager() == null) {
            return false;
        }
        return this.recyclerView.getLayoutManager().performAccessibilityAction(action, args);
    }
}

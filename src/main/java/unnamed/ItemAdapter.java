/*
 * Base for an adapter of positioned items: subclasses supply the count and create and bind view
 * holders, and may override the id (default -1) and view type (default 0).
 */
package unnamed;

import android.view.ViewGroup;

public abstract class ItemAdapter {
    public boolean hasStableIds = false;
    public final int stateRestorationPolicy = 1;
    public final ObserverRegistry observers = new ObserverRegistry();

    public long getItemId(int position) {
        return -1L;
    }

    public int getItemViewType(int position) {
        return 0;
    }

    public abstract int getItemCount();

    public abstract void onBindViewHolder(ViewHolder holder, int position);

    public abstract ViewHolder onCreateViewHolder(ViewGroup parent, int viewType);

    public final void setHasStableIds(boolean hasStableIds) {
        // Stable-id mode cannot change once observers are registered; the call is reported and the
        // flag left as it was.
        if (this.observers.hasObservers()) {
            Logger5.error("Cannot change whether this adapter has stable IDs while the adapter has registered observers.");
            return;
        }
        this.hasStableIds = hasStableIds;
    }
}

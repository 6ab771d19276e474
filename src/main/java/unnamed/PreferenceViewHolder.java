/*
 * Holds a list row's view and caches its child views by id in a SparseArray so repeated lookups
 * can skip findViewById. The constructor fills five ids up front, storing null for any the layout
 * lacks, and keeps the row's background and the title's text colors; findCachedView falls back to
 * findViewById and caches only views it finds.
 */
package unnamed;

import android.content.res.ColorStateList;
import android.graphics.drawable.Drawable;
import android.util.SparseArray;
import android.view.View;
import android.widget.TextView;

import com.ixlezo.accessimindreader.R;

public final class PreferenceViewHolder extends ItemViewHolder {
    public final SparseArray cachedViews;
    public final Drawable background;
    public boolean dividerAllowed;
    public boolean selectable;
    public ColorStateList titleTextColors;

    public PreferenceViewHolder(View itemView) {
        super(itemView);
        cachedViews = new SparseArray<>(4);
        TextView title = (TextView) itemView.findViewById(16908310);

        cachedViews.put(16908310, title);
        cachedViews.put(16908304, itemView.findViewById(16908304));
        cachedViews.put(16908294, itemView.findViewById(16908294));
        cachedViews.put(R.id.icon_frame, itemView.findViewById(R.id.icon_frame));
        cachedViews.put(16908350, itemView.findViewById(16908350));
        background = itemView.getBackground();
        if (title != null) {
            titleTextColors = title.getTextColors();
        }
    }

    public View findCachedView(int key) {
        View view = (View) cachedViews.get(key);
        // A cached null, whether stored by the constructor or never stored, triggers a fresh
        // findViewById; nulls are not stored here, so a missing view is searched for on every
        // call.
        if (view == null) {
            view = itemView.findViewById(key);
            if (view != null) {
                cachedViews.put(key, view);
            }
        }
        return view;
    }
}

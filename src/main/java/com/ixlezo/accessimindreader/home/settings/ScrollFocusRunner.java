/*
 * Returns focus to the reader menu settings entry whose key the page saved in mReturnFocus. The
 * list is scrolled to the entry first when its row is not laid out yet; the row then gets
 * accessibility focus under touch exploration and input focus when that is asked for. The page
 * posts it and cancels it through mPendingFocusTask.
 */
package com.ixlezo.accessimindreader.home.settings;

import android.view.accessibility.AccessibilityNodeInfo;

import androidx.preference.PreferenceGroup;
import androidx.recyclerview.widget.RecyclerView;

public final class ScrollFocusRunner implements Runnable {
    public final ReaderMenuSettingsActivity.Page page;
    public final RecyclerView list;
    public final boolean touch;
    public final boolean inputFocus;
    /** Set after the one scroll; a row still missing after it ends the task. */
    public boolean scrolled;

    public ScrollFocusRunner(ReaderMenuSettingsActivity.Page page, RecyclerView list, boolean touch,
            boolean inputFocus) {
        this.page = page;
        this.list = list;
        this.touch = touch;
        this.inputFocus = inputFocus;
    }

    @Override
    public void run() {
        // A task that was replaced or cancelled in the meantime does nothing.
        if (page.mPendingFocusTask != this || page.mReturnFocus == null) return;
        RecyclerView.Adapter adapter = list.getAdapter();
        int position = adapter instanceof PreferenceGroup.PreferencePositionCallback
                ? ((PreferenceGroup.PreferencePositionCallback) adapter)
                        .getPreferenceAdapterPosition(page.mReturnFocus)
                : RecyclerView.NO_POSITION;
        RecyclerView.ViewHolder holder = position == RecyclerView.NO_POSITION
                ? null : list.findViewHolderForAdapterPosition(position);
        if (holder == null && position != RecyclerView.NO_POSITION && !scrolled) {
            // The row comes into view on the next layout; try once more after it.
            scrolled = true;
            list.scrollToPosition(position);
            list.post(this);
            return;
        }
        page.mPendingFocusTask = null;
        page.mReturnFocus = null;
        if (holder == null) return;
        if (touch) {
            holder.itemView.performAccessibilityAction(
                    AccessibilityNodeInfo.ACTION_ACCESSIBILITY_FOCUS, null);
        }
        if (inputFocus) holder.itemView.requestFocus();
    }
}

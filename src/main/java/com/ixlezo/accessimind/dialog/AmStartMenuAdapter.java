/*
 * Backs a menu of labelled MaterialButtons for a list or grid, where every row becomes a button
 * showing labels[i] while a separate spoken text is built from the matching tag and cached per
 * position. When the parent is a GridView, buttons in the same row are stretched to the height of
 * that row's tallest label, using one hidden button to measure them and a per-row height cache
 * tied to the grid's current cell width and column count. Button clicks go through
 * performGroupItemClick, which turns them back into the AdapterView's normal item click for that
 * position.
 */
package com.ixlezo.accessimind.dialog;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;

import com.google.android.material.button.MaterialButton;
import com.ixlezo.accessimind.settings.UiStyles;
import com.ixlezo.accessimind.translation.ContextMenuLocalizer;

import unnamed.GroupClickListener;

public class AmStartMenuAdapter extends BaseAdapter {
    private final String[] labels;
    private final String[] tags;
    private final int[] groupCounts;
    private final boolean announceUsageHints;
    private final Context context;
    /**
     * Spoken text per position, filled in lazily by getView; its length is fixed at construction
     * from the label count.
     */
    private final String[] spokenLabels;
    /**
     * The measuring button, the cached row heights and the cell width and column count they were
     * measured for; a change in either of the latter two discards the heights.
     */
    private MaterialButton gridMeasureButton;
    private int[] gridRowHeights;
    private int gridCellWidth;
    private int gridColumns;

    public AmStartMenuAdapter(Context ctx, String[] labels, String[] tags, int[] groupCounts, boolean announceUsageHints) {
        this.context = ctx;
        this.labels = labels;
        this.tags = tags;
        this.groupCounts = groupCounts;
        this.announceUsageHints = announceUsageHints;
        // getCount reads labels, so labels must already be assigned here; null labels give an
        // empty array.
        spokenLabels = new String[getCount()];
    }

    public static void dispatchItemClick(ViewGroup parent, View view) {
        performGroupItemClick(parent, view);
    }

    /** Gives every button in a grid row the height of the tallest label in that row. */
    private void alignGridRow(MaterialButton button, GridView gridView, int position) {
        int cellWidth = gridView.getColumnWidth();
        int columns = gridView.getNumColumns();
        // Before the grid has been laid out, the width or column count can be zero; the method
        // returns early, which also avoids dividing by zero below.
        if (cellWidth <= 0 || columns <= 0) {
            return;
        }

        if (gridRowHeights == null || gridCellWidth != cellWidth || gridColumns != columns) {
            gridCellWidth = cellWidth;
            gridColumns = columns;
            // The row count is a ceiling division, e.g. 7 labels in 3 columns gives (7 + 2) / 3 =
            // 3 rows.
            gridRowHeights = new int[(getCount() + columns - 1) / columns];
        }

        int row = position / columns;
        // Zero marks a row not yet measured, so each row is measured only once until the cache is
        // reset.
        if (gridRowHeights[row] == 0) {
            if (gridMeasureButton == null) {
                gridMeasureButton = createButton();
                gridMeasureButton.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            }
            // The exact cell width with an unbounded height makes the measured height the label's
            // natural wrapped height at that width.
            int widthSpec = View.MeasureSpec.makeMeasureSpec(cellWidth, View.MeasureSpec.EXACTLY);
            int heightSpec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
            // The last row may be short: with 7 labels and 3 columns, row 2 runs from 6 to min(9,
            // 7) = 7, so only label 6 is measured.
            int end = Math.min((row + 1) * columns, getCount());
            for (int i = row * columns; i < end; i++) {
                gridMeasureButton.setText(labels[i]);
                gridMeasureButton.measure(widthSpec, heightSpec);
                gridRowHeights[row] = Math.max(gridRowHeights[row], gridMeasureButton.getMeasuredHeight());
            }
        }

        int rowHeight = gridRowHeights[row];
        ViewGroup.LayoutParams params = button.getLayoutParams();
        // A new button has no params yet and gets AbsListView params; a recycled one is changed
        // only when its height differs, which avoids a needless layout request.
        if (params == null) {
            button.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, rowHeight));
        } else if (params.height != rowHeight) {
            params.height = rowHeight;
            button.setLayoutParams(params);
        }
    }

    private MaterialButton createButton() {
        MaterialButton button = UiStyles.createStyledButton(context, "");
        button.setGravity(Gravity.START | Gravity.CENTER_VERTICAL);
        return button;
    }

    @Override public int getCount() { return labels == null ? 0 : labels.length; }
    @Override public Object getItem(int i) { return labels[i]; }
    @Override public long getItemId(int i) { return i; }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        MaterialButton button;
        if (convertView instanceof MaterialButton) {
            button = (MaterialButton) convertView;
        } else {
            button = createButton();
        }
        // The spoken text is built on the first bind of a position and reused when views are
        // recycled.
        if (spokenLabels[position] == null) {
            spokenLabels[position] = spokenLabel(position);
        }
        ContextMenuLocalizer.bindAccessibleText(button, labels[position], spokenLabels[position]);
        if (parent instanceof GridView) {
            alignGridRow(button, (GridView) parent, position);
        }
        button.setOnClickListener(new GroupClickListener(1, parent));
        return button;
    }

    public static void performGroupItemClick(ViewGroup parent, View view) {
        if (!(parent instanceof AdapterView)) {
            return;
        }
        AdapterView<?> adapterView = (AdapterView<?>) parent;
        // getPositionForView gives a negative position when the view is not in the list, and the
        // bounds check below then drops the click.
        int position = adapterView.getPositionForView(view);
        android.widget.Adapter adapter = adapterView.getAdapter();
        if (adapter != null && position >= 0 && position < adapter.getCount()) {
            adapterView.performItemClick(view, position, adapter.getItemId(position));
        }
    }

    private String spokenLabel(int position) {
        String visibleLabel = labels[position];
        // A missing tags array, or one shorter than labels, counts as an empty tag.
        String tag = tags != null && position < tags.length ? tags[position] : "";
        // The group prefix is 10 characters, so "__GROUP__:2" gives group 2 and reads
        // groupCounts[2]; a non-numeric suffix throws NumberFormatException. Group tags are
        // checked before the hint flag, so they get a group description in both modes.
        if (tag.startsWith("__GROUP__:")) {
            int group = Integer.parseInt(tag.substring(10));
            return ContextMenuLocalizer.formatGroupContentDescription(visibleLabel);
        }
        if (!announceUsageHints) {
            return ContextMenuLocalizer.localizeEmojisForSpeech(visibleLabel);
        }
        // The back description is used only when both the tag and the visible text match;
        // otherwise the label is spoken as an ordinary command.
        if (tag.equals("__BACK__") && visibleLabel.equals(ContextMenuLocalizer.getBackToGroupsLabel())) {
            return ContextMenuLocalizer.getBackContentDescription();
        }
        return ContextMenuLocalizer.formatCommandContentDescription(visibleLabel);
    }
}

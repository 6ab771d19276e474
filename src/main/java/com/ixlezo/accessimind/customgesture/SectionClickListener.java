/*
 * Click listener that hands each click on a gesture section view to
 * CustomGestureBuilderActivity.handleSectionClick. It passes along the activity, the section and
 * the layout fixed at construction, together with the view that was clicked.
 */
package com.ixlezo.accessimind.customgesture;

import android.view.View;
import android.widget.LinearLayout;

public final class SectionClickListener implements View.OnClickListener {
    public final CustomGestureBuilderActivity activity;
    public final CustomGestureBuilderActivity.GestureSection section;
    public final LinearLayout layout;

    public SectionClickListener(CustomGestureBuilderActivity activity,
            LinearLayout layout, CustomGestureBuilderActivity.GestureSection section) {
        this.activity = activity;
        this.section = section;
        this.layout = layout;
    }

    @Override
    public final void onClick(View view) {
        CustomGestureBuilderActivity.handleSectionClick(activity, section, layout, view);
    }

}

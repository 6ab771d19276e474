/*
 * Holds the title and day grid of one calendar month, found by id in the given container, with the
 * title hidden when showTitle is false.
 */
package unnamed;

import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.android.material.datepicker.MaterialCalendarGridView;
import com.ixlezo.accessimindreader.R;

public final class MonthViewHolder extends ViewHolder {
   public final TextView monthTitle;
   public final MaterialCalendarGridView monthGrid;

   public MonthViewHolder(LinearLayout container, boolean showTitle) {
      super(container);
      this.monthTitle = (TextView) container.findViewById(R.id.month_title);
      // Marks the title as an accessibility heading so screen readers treat each month title as a
      // heading.
      AccessibilityUtils.setAccessibilityHeading(this.monthTitle, true);
      this.monthGrid = (MaterialCalendarGridView) container.findViewById(R.id.month_grid);
      if (!showTitle) {
         // 8 is View.GONE, so a hidden title also takes no space in the layout.
         this.monthTitle.setVisibility(8);
      }

   }
}

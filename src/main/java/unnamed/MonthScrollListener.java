/*
 * Keeps a MonthPicker's header in step with its scrolled month list. On each scroll it picks a
 * visible item position and turns it into a month counted from the adapter constraints' start
 * month. It stores that month as currentMonth, shows the month's first day in monthLabel using a
 * UTC formatter, and passes the month offset to updateForPosition.
 */
package unnamed;

import android.icu.text.DateFormat;
import android.icu.text.DisplayContext;
import android.icu.util.TimeZone;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.concurrent.atomic.AtomicReference;

public final class MonthScrollListener extends RecyclerScrollCallback {
    public final MonthPicker picker;
    public final CalendarMonthAdapter dataSource;

    public MonthScrollListener(MonthPicker picker, CalendarMonthAdapter dataSource) {
        this.picker = picker;
        this.dataSource = dataSource;
    }

    @Override // unnamed.RecyclerScrollCallback
    public final void onScrolled(RecyclerView recyclerView, int dx, int dy) {
        DateBounds dateFilter = this.dataSource.constraints;
        MonthPicker monthPicker = this.picker;
        RecyclerView monthList = monthPicker.recyclerView;
        // Scrolling back uses the first visible month, scrolling forward the last one.
        int position;
        // Calendar field 2 is MONTH. For example, with a start month of January and position 3,
        // the month is April. A scroll with dx 0 takes the forward branch. When no child is
        // visible, position is -1, one month before the start.
        if (dx < 0) {
            LinearLayoutManager linearLayoutManager = (LinearLayoutManager) monthList.getLayoutManager();
            View firstVisible = linearLayoutManager.P0(0, linearLayoutManager.getChildCount(), false);
            if (firstVisible == null) {
                position = -1;
            } else {
                position = LayoutManagerBase.positionOf(firstVisible);
            }
        } else {
            position = ((LinearLayoutManager) monthList.getLayoutManager()).findLastVisibleItemPosition();
        }
        Calendar a = CalendarUtils.copyOf(dateFilter.start.calendar);
        a.add(2, position);
        MonthRef month = monthPicker.currentMonth = new MonthRef(a);
        TextView textView = monthPicker.monthLabel;
        Calendar a2 = CalendarUtils.copyOf(dateFilter.start.calendar);
        a2.add(2, position);
        // Field 5 is DAY_OF_MONTH, so the label is built from day 1 of the month that position
        // selects.
        a2.set(5, 1);
        Calendar a3 = CalendarUtils.copyOf(a2);
        a3.get(2);
        a3.get(1);
        a3.getMaximum(7);
        a3.getActualMaximum(5);
        a3.getTimeInMillis();
        long timeInMillis = a3.getTimeInMillis();
        Locale locale = Locale.getDefault();
        AtomicReference atomicReference = CalendarUtils.timeSource;
        DateFormat instanceForSkeleton = DateFormat.getInstanceForSkeleton("", locale);
        // A new formatter, set to UTC with standalone capitalization, is built on every scroll.
        instanceForSkeleton.setTimeZone(TimeZone.getTimeZone("UTC"));
        instanceForSkeleton.setContext(DisplayContext.CAPITALIZATION_FOR_STANDALONE);
        textView.setText(instanceForSkeleton.format(new Date(timeInMillis)));
        // updateForPosition receives start.monthsUntil of the new current month, measured from the
        // constraint's start.
        monthPicker.updateForPosition(dateFilter.start.monthsUntil(month));
    }
}

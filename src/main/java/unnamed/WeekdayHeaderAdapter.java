/*
 * Adapter for a calendar's weekday header row: one TextView per day, starting from firstDayOfWeek
 * and wrapping past Saturday. Calendar field 7 is DAY_OF_WEEK, with values 1 (Sunday) to 7
 * (Saturday). getView sets the shared calendar to each day before reading its narrow and long
 * names, so calls must not overlap.
 */
package unnamed;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.ixlezo.accessimindreader.R;

import java.util.Calendar;
import java.util.Locale;

public final class WeekdayHeaderAdapter extends BaseAdapter {
    /**
     * Shared and changed by every getView call.
     */
    public final Calendar calendar = CalendarFactory.create(null);
    /**
     * The largest DAY_OF_WEEK value, 7 for a Gregorian calendar, so there is one column per day.
     */
    public final int daysInWeek = calendar.getMaximum(7);
    public final int firstDayOfWeek;

    /**
     * Takes its start day from the calendar's own locale rules.
     */
    public WeekdayHeaderAdapter() {
        this.firstDayOfWeek = calendar.getFirstDayOfWeek();
    }

    @Override
    public final int getCount() {
        return this.daysInWeek;
    }

    @Override
    public final Object getItem(final int position) {
        if (position >= this.daysInWeek) {
            // Positions past the last column return null.
            return null;
        }
        // Wraps around; with a Monday start (2), position 6 gives 8, which becomes 1, Sunday.
        int firstDayOfWeek = position + this.firstDayOfWeek;
        final int daysInWeek = this.daysInWeek;
        if (firstDayOfWeek > daysInWeek) {
            firstDayOfWeek -= daysInWeek;
        }
        return firstDayOfWeek;
    }

    @Override
    public final long getItemId(final int n) { return 0L; }

    @Override
    public final View getView(final int i, final View inflate, final ViewGroup viewGroup) {
        TextView textView = (TextView) inflate;
        if (inflate == null) {
            textView = (TextView) LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.mtrl_calendar_day_of_week, viewGroup, false);
        }
        // Same wrap as in getItem, so the item and the label agree.
        int firstDayOfWeek = i + this.firstDayOfWeek;
        final int daysInWeek = this.daysInWeek;
        if (firstDayOfWeek > daysInWeek) {
            firstDayOfWeek -= daysInWeek;
        }
        final Object[] array = new Object[1];
        final Calendar calendar = this.calendar;
        calendar.set(7, firstDayOfWeek);
        // Style 4 is NARROW_FORMAT, shown in the resources' locale.
        textView.setText(calendar.getDisplayName(7, 4, textView.getResources().getConfiguration().locale));
        final String format = viewGroup.getContext().getString(R.string.mtrl_picker_day_of_week_column_header);
        // The spoken description uses the LONG style (2) in the default locale, placed into the
        // column header string.
        array[0] = calendar.getDisplayName(7, 2, Locale.getDefault());
        textView.setContentDescription(String.format(format, array));
        return textView;
    }

    /**
     * Uses the given DAY_OF_WEEK value as the first column; it is expected to lie between 1 and
     * daysInWeek for the wrap to give a valid day.
     */
    public WeekdayHeaderAdapter(final int firstDayOfWeek) {
        this.firstDayOfWeek = firstDayOfWeek;
    }
}

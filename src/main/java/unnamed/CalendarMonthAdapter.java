/*
 * Supplies a paged calendar list with one item per month, counted from the constraints' first
 * month, where each item is a labeled month grid. The constructor requires the current month to
 * lie between the first and last months and precomputes an item height. onCreateViewHolder applies
 * that height only when the theme resolves windowFullscreen as true. onBindViewHolder finds a
 * position's month by adding the position to the first month, and it reuses a grid's adapter when
 * the grid already shows that month.
 */
package unnamed;

import android.view.ContextThemeWrapper;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.google.android.material.datepicker.MaterialCalendarGridView;
import com.ixlezo.accessimindreader.R;

import java.util.Calendar;

public final class CalendarMonthAdapter extends RecyclerAdapter
{
	public final CalendarConstraints constraints;

	public final int dayHeight;

	public final DateSelector selector;


	public CalendarMonthAdapter(ContextThemeWrapper context, CalendarConstraints constraints, DateSelector selector)
	{
		super();
		MonthRef first = constraints.first;
		MonthRef last = constraints.last;
		MonthRef current = constraints.current;
		// Both checks use compareTo on the month dates and let equal months pass, so a range whose
		// first, current and last months are all the same is accepted.
		if(first.date.compareTo(current.date) <= 0) {
			if(current.date.compareTo(last.date) <= 0) {
				int weekRows = MonthGrid.weekRows;
				// The height covers weekRows rows of day cells, plus one more day-cell height when
				// the theme is fullscreen: with 6 rows and a 48px day height it is 288px, or 336px
				// fullscreen.
				this.dayHeight = (context.getResources().getDimensionPixelSize(R.dimen.mtrl_calendar_day_height) * weekRows + (ThemeUtils2.resolveBoolean(context, android.R.attr.windowFullscreen) ? context.getResources().getDimensionPixelSize(R.dimen.mtrl_calendar_day_height) : 0));
				this.constraints = constraints;
				this.selector = selector;
				// Stable ids come from getItemId, which returns the time in millis of day 1 of the
				// position's month, so each month has its own id.
				this.setHasStableIds(true);
				return;
			}
			Preconditions2.failArgument("currentPage cannot be after lastPage");
			throw null;
		}
		Preconditions2.failArgument("firstPage cannot be after currentPage");
		throw null;
	}


	@Override // unnamed.RecyclerAdapter
	public final int getItemCount()
	{
		return this.constraints.monthCount;
	}


	@Override // unnamed.RecyclerAdapter
	public final long getItemId(int position)
	{
		Calendar start = CalendarUtils.create(this.constraints.first.date);
		
		start.add(Calendar.MONTH, position);
		
		// Setting the day to 1 after adding months makes the id depend only on year and month.
		start.set(Calendar.DATE, 1);
		
		Calendar month = CalendarUtils.create(start);
		
		month.get(Calendar.MONTH);
		
		month.get(Calendar.YEAR);
		
		month.getMaximum(Calendar.DAY_OF_WEEK);
		month.getActualMaximum(Calendar.DATE);
		month.getTimeInMillis();
		return month.getTimeInMillis();
	}


	@Override // unnamed.RecyclerAdapter
	public final void onBindViewHolder(ItemViewHolder viewHolder, int position)
	{
		MonthViewHolder holder = (MonthViewHolder) viewHolder;
		CalendarConstraints constraints = this.constraints;
		Calendar calendar = CalendarUtils.create(constraints.first.date);
		calendar.add(Calendar.MONTH, position);
		
		MonthRef month = new MonthRef(calendar);
		
		holder.label.setText(month.format());
		
		MaterialCalendarGridView grid = (MaterialCalendarGridView) holder.container.findViewById(R.id.month_grid);

		// When the grid already shows this month, it is only redrawn and its adapter refreshed.
		// Otherwise a new MonthGrid adapter replaces the old one.
		if(grid.a() != null) {
			if(month.equals(grid.a().month)) {
				grid.invalidate();
				grid.a().notifyDataSetChanged();
				return;
			}
		}
		// The column count is the calendar's maximum DAY_OF_WEEK value, which is 7 for a Gregorian
		// calendar.
		grid.setNumColumns(calendar.getMaximum(Calendar.DAY_OF_WEEK));
		grid.setAdapter(new MonthGrid(month, constraints));
	}


	@Override // unnamed.RecyclerAdapter
	public final ItemViewHolder onCreateViewHolder(ViewGroup parent, int viewType)
	{
		LayoutInflater inflater = LayoutInflater.from(parent.getContext());
		LinearLayout layout = (LinearLayout)inflater.inflate(R.layout.mtrl_calendar_month_labeled, parent, false);
		if(ThemeUtils2.resolveBoolean(parent.getContext(), android.R.attr.windowFullscreen)) {
			// -1 is MATCH_PARENT for the width, and the height is the precomputed dayHeight.
			layout.setLayoutParams(new LayoutParams(-1, this.dayHeight));
			return new MonthViewHolder(layout, true);
		}
		return new MonthViewHolder(layout, false);
	}

}

/*
 * Click handler whose kind picks the action. Kinds 0 and 1 move a CalendarPicker one month back or
 * forward from the month list's current scroll position. Any other kind sends a prepared
 * MenuItemStub to the toolbar's window callback. The owner and payload fields are typed as Object
 * and are cast according to kind, so each constructor must pair with the branch that reads its
 * fields.
 */
package unnamed;

import android.content.Context;
import android.view.View;
import android.view.Window;

import androidx.recyclerview.widget.LinearLayoutManager;

import java.util.Calendar;

public final class NavigationClickListener implements View.OnClickListener {
    public final int kind;
    public final Object owner;
    public final Object payload;

    /**
     * The caller's kind chooses the month branch: 0 for the previous month, 1 for the next month.
     */
    public NavigationClickListener(CalendarPicker picker, CalendarMonthAdapter adapter, int kind) {
        this.kind = kind;
        this.owner = picker;
        this.payload = adapter;
    }

    /**
     * Always uses kind 2 and builds the menu item once, here, so that each click reuses the same
     * item carrying the toolbar's context and the wrapper's title.
     */
    public NavigationClickListener(ToolbarWrapper wrapper) {
        this.kind = 2;
        this.owner = wrapper;
        Context context = wrapper.toolbar.getContext();
        CharSequence title = wrapper.title;
        MenuItemStub item = new MenuItemStub();
        item.numericModifiers = 4096;
        item.alphabeticModifiers = 4096;
        item.iconTintList = null;
        item.iconTintMode = null;
        item.hasIconTint = false;
        item.hasIconTintMode = false;
        item.flags = 16;
        item.context = context;
        item.title = title;
        this.payload = item;
    }

    @Override
    public final void onClick(View view) {
        switch (this.kind) {
            case 0: {
                // One month before the position the layout manager reports
                CalendarPicker picker = (CalendarPicker) this.owner;
                int position = ((LinearLayoutManager) picker.monthList.getLayoutManager()).N0();
                Calendar calendar = CalendarUtils.calendarAt(((CalendarMonthAdapter) this.payload).constraints.selector.startMillis);
                // Calendar field 2 is Calendar.MONTH. A reported position of 5 adds 4 months to
                // the month of the selector's startMillis.
                calendar.add(2, position - 1);
                picker.setCurrentMonth(new MonthRef(calendar));
                return;
            }
            case 1: {
                // One month after the first visible child, or the first month if none is visible
                CalendarPicker picker = (CalendarPicker) this.owner;
                LinearLayoutManager layoutManager = (LinearLayoutManager) picker.monthList.getLayoutManager();
                View firstVisible = layoutManager.P0(0, layoutManager.v(), false);
                int position;
                if (firstVisible == null) {
                    position = -1;
                } else {
                    position = LayoutManagerBase.getPosition(firstVisible);
                }
                CalendarMonthAdapter adapter = (CalendarMonthAdapter) this.payload;
                // With no visible child the position goes from -1 to 0, which selects the start
                // month itself. A child at position 3 selects start month plus 4.
                position++;
                Calendar calendar = CalendarUtils.calendarAt(adapter.constraints.selector.startMillis);
                calendar.add(2, position);
                picker.setCurrentMonth(new MonthRef(calendar));
                return;
            }
            default: {
                ToolbarWrapper wrapper = (ToolbarWrapper) this.owner;
                Window.Callback callback = wrapper.windowCallback;
                // The item is dispatched with feature id 0, and only when a callback exists and
                // the menu is marked as prepared. Otherwise the click is ignored.
                if (callback != null && wrapper.menuPrepared) {
                    callback.onMenuItemSelected(0, (MenuItemStub) this.payload);
                }
                return;
            }
        }
    }
}

/*
 * Drop-down menu list that tells a listener when the hovered item changes, and maps the arrow keys
 * to opening the selected item's submenu or closing the menu, mirrored for right-to-left layouts.
 * Both paths unwrap a HeaderViewListAdapter to reach the MenuAdapter; hover positions are shifted
 * by the header count.
 */
package unnamed;

import android.content.Context;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;

import androidx.appcompat.view.menu.ListMenuItemView;

public final class MenuListView extends DropDownList {

    /**
     * The item that is currently hovered, or null if there is none.
     */
    public MenuItemImpl hoveredItem;
    /**
     * The listener to notify when an item was hovered or unhovered.
     */
    public HoverListener hoverListener;
    /**
     * 22 is DPAD_RIGHT and 21 is DPAD_LEFT; layout direction 1 means right-to-left, so the submenu
     * key points inward and closeKey is always the other arrow.
     */
    public final int submenuKey;
    public final int closeKey;

    public MenuListView(Context context, boolean expandable) {
        super(context, expandable);
        if (1 == context.getResources().getConfiguration().getLayoutDirection()) {
            submenuKey = 21;
            closeKey = 22;
        } else {
            submenuKey = 22;
            closeKey = 21;
        }
    }

    public void setHoverListener(HoverListener hoverListener) {
        this.hoverListener = hoverListener;
    }

    @Override
    public boolean onHoverEvent(MotionEvent ev) {
        if (hoverListener != null) {
            int headersCount;
            ListAdapter adapter = getAdapter();
            MenuAdapter menuAdapter;
            if (adapter instanceof HeaderViewListAdapter) {
                HeaderViewListAdapter headerAdapter = (HeaderViewListAdapter) adapter;
                headersCount = headerAdapter.getHeadersCount();
                menuAdapter = (MenuAdapter) headerAdapter.getWrappedAdapter();
            } else {
                menuAdapter = (MenuAdapter) adapter;
                headersCount = 0;
            }
            MenuItemImpl item = null;
            int position;
            int itemPosition;
            // Action 10 is ACTION_HOVER_EXIT, which always clears the hovered item. Example: with
            // 2 headers, list position 5 is adapter item 3, while positions 0 and 1 give no item.
            if (ev.getAction() != 10
                    && (position = pointToPosition((int) ev.getX(), (int) ev.getY())) != -1
                    && (itemPosition = position - headersCount) >= 0 && itemPosition < menuAdapter.getCount()) {
                item = menuAdapter.getItem(itemPosition);
            }
            Object oldItem = hoveredItem;
            // Callbacks fire only when the item changes, exit for the old item before enter for
            // the new one, so moving within one row fires nothing.
            if (oldItem != item) {
                MenuBuilder menu = menuAdapter.menu;
                if (oldItem != null) {
                    hoverListener.onItemExit(menu, (MenuItemImpl) oldItem);
                }
                hoveredItem = item;
                if (item != null) {
                    hoverListener.onItemEnter(menu, item);
                }
            }
        }
        // The superclass still gets every hover event, with or without a listener.
        return super.onHoverEvent(ev);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        ListMenuItemView v = (ListMenuItemView) getSelectedView();
        boolean result = false;
        // The submenu key is consumed whenever a row is selected, even when the item is disabled
        // or has no submenu.
        if (v != null && keyCode == submenuKey) {
            if (v.isEnabled() && v.getItemData().hasSubMenu()) {
                performItemClick(v, getSelectedItemPosition(), getSelectedItemId());
            }
            result = true;
        } else {
            // The close key clears the selection and closes the adapter's menu; keys matched by
            // neither branch go to the superclass.
            if (v != null && keyCode == closeKey) {
                setSelection(-1);
                ListAdapter adapter = getAdapter();
                MenuAdapter menuAdapter;
                if (adapter instanceof HeaderViewListAdapter) {
                    menuAdapter = (MenuAdapter) ((HeaderViewListAdapter) adapter).getWrappedAdapter();
                } else {
                    menuAdapter = (MenuAdapter) adapter;
                }
                menuAdapter.menu.close(false);
                result = true;
            }
        }
        if (!result) {
            result = super.onKeyDown(keyCode, event);
        }
        return result;
    }
}

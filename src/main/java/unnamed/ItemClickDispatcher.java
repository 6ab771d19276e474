/*
 * One item-click listener whose kind picks what a click does to target. Kind 0 forwards the click
 * to a list popup's own list view and dismisses the popup. Kind 1 runs a context menu item's
 * action, then closes or refreshes the dialog. Any other kind fills an auto-complete field from
 * the chosen item and passes the click on. target must have the type its kind expects, or the cast
 * fails.
 */
package unnamed;

import android.view.View;
import android.widget.AdapterView;

import java.util.ArrayList;

public final class ItemClickDispatcher implements AdapterView.OnItemClickListener
{
    public final int kind;
    public final Object target;
    
    public ItemClickDispatcher(final int kind, final Object target) {
        this.kind = kind;
        this.target = target;
    }
    
    @Override
    public final void onItemClick(final AdapterView parent, final View view, final int n, final long itemId) {
        final int kind = this.kind;
        final Object target = this.target;
        switch (kind) {
            default: {
                final DropDownPopup dropDownPopup = (DropDownPopup)target;
                final AutoCompleteView popup = dropDownPopup.popup;
                // A negative position falls back to the popup list's selected item, or to null
                // when the popup isn't showing.
                dropDownPopup.setText(DropDownPopup.convertSelection(dropDownPopup,
                        n < 0 ? !popup.popupWindow.isShowing() ? null : popup.listView.getSelectedItem() : dropDownPopup.getAdapter().getItem(n)),
                        false);
                final AdapterView.OnItemClickListener onItemClickListener = dropDownPopup.getOnItemClickListener();
                if (onItemClickListener != null) {
                    View view2 = view;
                    int n2 = n;
                    long n3 = itemId;
                    // The same fallback fills in the view, position and id passed on; a hidden
                    // popup yields null, -1 and Long.MIN_VALUE.
                    if (view == null || n < 0) {
                        if (!popup.popupWindow.isShowing()) {
                            view2 = null;
                        } else {
                            view2 = popup.listView.getSelectedView();
                        }
                        n2 = !popup.popupWindow.isShowing() ? -1 : popup.listView.getSelectedItemPosition();
                        if (!popup.popupWindow.isShowing()) {
                            n3 = Long.MIN_VALUE;
                        } else {
                            n3 = popup.listView.getSelectedItemId();
                        }
                    }
                    // The click passed on names the popup's list view as its parent, not the
                    // adapter view that received it.
                    onItemClickListener.onItemClick(popup.listView, view2, n2, n3);
                }
                popup.dismiss();
                return;
            }
            case 0: {
                final ListPopup listPopup = (ListPopup)target;
                final AdapterView listView = listPopup.listView;
                listView.setSelection(n);
                // setSelection runs first; performItemClick runs only when the list view has its
                // own listener.
                if (listView.getOnItemClickListener() != null) {
                    listView.performItemClick(view, n, listPopup.adapter.getItemId(n));
                }
                listPopup.dismiss();
                return;
            }
            case 1: {
                final ContextMenuDialog contextMenuDialog = (ContextMenuDialog)target;
                final ArrayList items = contextMenuDialog.items;
                ((ContextMenuItem)items.get(n)).action.run();
                final Streams streams = Streams.create(contextMenuDialog.context2);
                final Integer menuItem = (Integer)ContextMenuDialog.MENU_ITEMS.get(n);
                streams.getClass();
                // Enabled items close the dialog; otherwise the items are rebuilt and the adapter
                // notified so the list redraws.
                if (((ContextMenuItem)items.get(n)).enabled) {
                    contextMenuDialog.dialog.dismiss();
                }
                else {
                    contextMenuDialog.populateItems();
                    contextMenuDialog.adapter.notifyDataSetChanged();
                }
                return;
            }
        }
    }
}

/*
 * Handles item clicks in a multi-choice dialog list. It copies the list's checked state for the
 * clicked position into the dialog parameters' array. It then tells the checkbox listener the
 * dialog, the position and that state.
 */
package unnamed;

import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;

import androidx.appcompat.app.AlertController$RecycleListView;

public final class MultiChoiceClickListener implements AdapterView.OnItemClickListener {
    public final AlertController$RecycleListView listView;
    public final DialogController holder;
    public final DialogParams owner;

    public MultiChoiceClickListener(DialogParams params, AlertController$RecycleListView recycleListView, DialogController controller) {
        owner = params;
        listView = recycleListView;
        holder = controller;
    }

    @Override
    public final void onItemClick(AdapterView<?> adapterView, View view, int i, long j) {
        boolean[] checkedItems = owner.checkedItems;
        AbsListView list = listView;
        // With no array, only the listener is notified. With an array, the position must be inside
        // its bounds.
        if (checkedItems != null) {
            checkedItems[i] = list.isItemChecked(i);
        }
        // checkboxClickListener must be non-null, or this call throws.
        owner.checkboxClickListener.onClick(holder.dialog, i, list.isItemChecked(i));
    }
}

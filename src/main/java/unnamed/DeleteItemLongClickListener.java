/*
 * Handles a long press on an entry in the description settings list by asking the user to confirm
 * a deletion. It opens a confirmation dialog that shows the pressed item's text. Choosing OK
 * passes the activity, the JSON array, the position and the outer dialog to
 * DeleteItemClickListener, which carries out the deletion.
 */
package unnamed;

import android.app.AlertDialog;
import android.view.View;
import android.widget.AdapterView;

import com.ixlezo.accessimindreader.R;
import com.ixlezo.accessimindreader.home.settings.DescriptionSettingsActivity;

import java.util.ArrayList;

import org.json.JSONArray;

public final class DeleteItemLongClickListener implements AdapterView.OnItemLongClickListener {
    public final DescriptionSettingsActivity activity;
    public final ArrayList items;
    public final JSONArray jsonArray;
    /**
     * The dialog that holds the list; it is passed on so the delete handler can act on it after
     * removing an entry.
     */
    public final AlertDialog dialog;

    public DeleteItemLongClickListener(DescriptionSettingsActivity descriptionSettingsActivity, ArrayList arrayList, JSONArray jSONArray, AlertDialog alertDialog) {
        this.activity = descriptionSettingsActivity;
        this.items = arrayList;
        this.jsonArray = jSONArray;
        this.dialog = alertDialog;
    }

    @Override // android.widget.AdapterView.OnItemLongClickListener
    public final boolean onItemLongClick(AdapterView adapterView, View view, int position, long id) {
        DescriptionSettingsActivity descriptionSettingsActivity = this.activity;
        int defaultResult = DescriptionSettingsActivity.DEFAULT_RESULT;
        // The first entry cannot be deleted.
        if (position > 0) {
            // The message is looked up by the same position as the JSON entry, so items and
            // jsonArray must stay in the same order. Cancel has no listener and only closes the
            // prompt.
            new AlertDialog.Builder(descriptionSettingsActivity).setTitle(R.string.delete).setMessage((CharSequence) this.items.get(position)).setNegativeButton(android.R.string.cancel, null).setPositiveButton(android.R.string.ok, new DeleteItemClickListener(descriptionSettingsActivity, this.jsonArray, position, this.dialog)).show();
        }
        // Returning true consumes the long press even at position 0, where no prompt is shown.
        return true;
    }
}

/*
 * Handles a confirming click in a dialog by removing one keyword entry from a JSON array. If
 * saving the array succeeds, it then closes the dialog and reopens the keyword dialog.
 */
package unnamed;

import android.app.AlertDialog;
import android.content.DialogInterface;

import com.ixlezo.accessimindreader.home.settings.DescriptionSettingsActivity;

import org.json.JSONArray;

public final class DeleteItemClickListener implements DialogInterface.OnClickListener {

    public final DescriptionSettingsActivity activity;

    public final JSONArray items;

    public final int position;

    public final AlertDialog dialog;

    public DeleteItemClickListener(DescriptionSettingsActivity descriptionSettingsActivity, JSONArray jsonArray, int position, AlertDialog alertDialog) {
        this.activity = descriptionSettingsActivity;
        this.items = jsonArray;
        this.position = position;
        this.dialog = alertDialog;
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int which) {
        int defaultIndex = DescriptionSettingsActivity.DEFAULT_INDEX;
        // position is one-based: position 1 removes index 0. The entry is removed from the shared
        // array before saving, so after a failed save the array no longer holds it while the
        // dialog stays open.
        this.items.remove(this.position - 1);
        DescriptionSettingsActivity descriptionSettingsActivity = this.activity;
        if (descriptionSettingsActivity.saveKeywords(this.items)) {
            this.dialog.dismiss();
            descriptionSettingsActivity.showKeywordDialog();
        }
    }
}

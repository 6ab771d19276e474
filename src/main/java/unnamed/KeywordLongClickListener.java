/*
 * Long press on a keyword of the OCR filter list: after a confirmation the keyword is removed
 * from the array, the list is saved and shown again. Row 0, the add entry, has no long press.
 */
package unnamed;

import android.app.AlertDialog;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Toast;

import com.ixlezo.accessimindreader.R;
import com.ixlezo.accessimindreader.home.settings.DescriptionSettingsActivity;

import org.json.JSONArray;

import java.util.ArrayList;

public final class KeywordLongClickListener implements AdapterView.OnItemLongClickListener {
    public final DescriptionSettingsActivity activity;
    public final ArrayList<String> items;
    public final JSONArray keywords;
    public final AlertDialog dialog;

    public KeywordLongClickListener(DescriptionSettingsActivity activity, ArrayList<String> items,
                                    JSONArray keywords, AlertDialog dialog) {
        this.activity = activity;
        this.items = items;
        this.keywords = keywords;
        this.dialog = dialog;
    }

    @Override
    public final boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
        if (position <= 0) {
            return false;
        }
        new AlertDialog.Builder(activity)
                .setTitle(R.string.delete)
                .setMessage(items.get(position))
                .setPositiveButton(android.R.string.ok, (d, which) -> {
                    keywords.remove(position - 1);
                    if (!activity.saveKeywords(keywords)) {
                        Toast.makeText(activity, R.string.error, Toast.LENGTH_LONG).show();
                        return;
                    }
                    dialog.dismiss();
                    activity.showKeywordDialog();
                })
                .setNegativeButton(android.R.string.cancel, null)
                .show();
        return true;
    }
}

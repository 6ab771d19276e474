/*
 * Handles the confirm click of a dialog that adds or replaces one text entry in a JSON array of
 * keywords, then asks the activity to save the result. Input must be 1 to 4096 characters long.
 * Input outside that range, or a JSON failure, puts an error on the field. A save that the
 * activity refuses leaves the dialog open and shows no error.
 */
package unnamed;

import android.app.AlertDialog;
import android.app.Dialog;
import android.view.View;
import android.widget.EditText;

import com.ixlezo.accessimindreader.R;
import com.ixlezo.accessimindreader.home.settings.DescriptionSettingsActivity;

import org.json.JSONArray;
import org.json.JSONException;

public final class AddItemClickListener implements View.OnClickListener {
   public final DescriptionSettingsActivity activity;
   public final EditText input;
   public final JSONArray items;
   public final int position;
   public final AlertDialog dialog;

   public AddItemClickListener(int position, AlertDialog dialog, EditText input, DescriptionSettingsActivity activity, JSONArray items) {
      this.activity = activity;
      this.input = input;
      this.items = items;
      this.position = position;
      this.dialog = dialog;
   }

   @Override
   public final void onClick(View view) {
      JSONArray items = this.items;
      Dialog dialog = this.dialog;
      int defaultResult = DescriptionSettingsActivity.DEFAULT_RESULT;
      EditText input = this.input;
      String text = input.getText().toString();
      DescriptionSettingsActivity activity = this.activity;
      if (!text.isEmpty() && text.length() <= 4096) {
         try {
            // Works on a parsed copy, so the held array stays as it was if the save is refused.
            JSONArray updated = new JSONArray(items.toString());
            int position = this.position;
            // A negative position appends the text; otherwise the entry at that index is replaced.
            if (position >= 0) {
               updated.put(position, text);
            } else {
               updated.put(text);
            }

            if (activity.saveKeywords(updated)) {
               dialog.dismiss();
            }
            return;
         } catch (JSONException e) {
         }
      }

      input.setError(activity.getString(R.string.error));
   }
}

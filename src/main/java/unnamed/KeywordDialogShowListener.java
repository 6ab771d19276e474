/*
 * Installs the positive-button handler of a keyword dialog once it is shown, passing along the
 * position, input field, activity and keyword array it was built with.
 */
package unnamed;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.widget.EditText;

import com.ixlezo.accessimindreader.home.settings.DescriptionSettingsActivity;

import org.json.JSONArray;

/**
 * Attaches the positive-button click handler once the dialog is shown.
 */
public final class KeywordDialogShowListener implements DialogInterface.OnShowListener {

    public final DescriptionSettingsActivity activity;
    public final AlertDialog dialog;
    public final EditText input;
    public final JSONArray keywords;
    public final int position;

    public KeywordDialogShowListener(
        int position, AlertDialog dialog, EditText input,
        DescriptionSettingsActivity activity, JSONArray keywords) {
        this.activity = activity;
        this.dialog = dialog;
        this.input = input;
        this.keywords = keywords;
        this.position = position;
    }

    @Override
    public final void onShow(DialogInterface ignored) {
        // Buttons exist only after the dialog is shown, so the listener is attached here. Setting
        // it directly replaces the dialog's default handling, which would otherwise dismiss it on
        // click.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE)
            .setOnClickListener(new AddItemClickListener(
                position, dialog, input, activity, keywords));
    }
}

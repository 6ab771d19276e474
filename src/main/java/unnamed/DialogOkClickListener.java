/*
 * OK button of the name dialogs of the profiles screen (kind 1) and the sound themes screen: an
 * empty name keeps the dialog open; otherwise the dialog closes and the trimmed name goes to the
 * callback.
 */
package unnamed;

import android.app.Activity;
import android.app.AlertDialog;
import android.view.View;
import android.widget.EditText;

import com.ixlezo.accessimindreader.home.sound.SoundThemesActivity;

import java.util.function.Consumer;

public final class DialogOkClickListener implements View.OnClickListener {
    public final int kind;
    public final Activity activity;
    public final AlertDialog dialog;
    public final EditText input;
    public final Consumer callback;

    public DialogOkClickListener(int kind, Activity activity, AlertDialog dialog, EditText input, Consumer callback) {
        this.kind = kind;
        this.activity = activity;
        this.dialog = dialog;
        this.input = input;
        this.callback = callback;
    }

    public DialogOkClickListener(AlertDialog dialog, EditText input, SoundThemesActivity activity, Consumer callback) {
        this(0, activity, dialog, input, callback);
    }

    @Override
    public final void onClick(View view) {
        String name = input.getText().toString().trim();
        if (name.isEmpty()) {
            input.requestFocus();
            return;
        }
        dialog.dismiss();
        callback.accept(name);
    }
}

/*
 * Installs button click listeners when an alert dialog is shown, for one of four screens chosen by
 * mode. Each constructor fixes the mode and decides what goes into the loosely typed target,
 * dialog and data fields. onShow casts those fields back according to the mode, so a mode and its
 * field contents must match or the casts fail at show time. The listeners are attached in onShow
 * because dialog buttons can be fetched from the dialog only once it is shown.
 */
package unnamed;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.KeyEvent;
import android.widget.EditText;

import com.google.android.accessibility.accessimind.keyboard.settings.UserDictionaryActivity;
import com.ixlezo.accessimind.customgesture.CustomGestureBuilderActivity;
import com.ixlezo.accessimindreader.home.profiles.ProfilesActivity;
import com.ixlezo.accessimindreader.home.sound.SoundThemesActivity;

import java.util.function.Consumer;

public final class DialogShowListener2 implements DialogInterface.OnShowListener {
    /**
     * Modes 0, 1 and 2 each have their own branch; any other value, including the 3 set by the
     * UserDictionaryActivity constructor, takes the default branch.
     */
    public final int mode;
    public final Object target;
    /**
     * Typed as KeyEvent.Callback because it holds an AlertDialog in modes 0 to 2 but an EditText
     * in mode 3, and both implement that interface.
     */
    public final KeyEvent.Callback dialog;
    public final Object data;
    public final EditText input;

    /**
     * Fixed to mode 2, so onShow expects target to be a SoundThemesActivity and data to be a
     * Consumer.
     */
    public DialogShowListener2(AlertDialog alertDialog, EditText inputField, SoundThemesActivity activity, Consumer consumer) {
        this.mode = 2;
        this.target = activity;
        this.dialog = alertDialog;
        this.input = inputField;
        this.data = consumer;
    }

    @Override
    public final void onShow(DialogInterface dialogInterface) {
        int mode = this.mode;
        EditText input = this.input;
        Object data = this.data;
        KeyEvent.Callback dialog = this.dialog;
        Object target = this.target;
        switch (mode) {
            case 0:
                ((AlertDialog) dialog).getButton(DialogInterface.BUTTON_POSITIVE).setOnClickListener(view -> ((CustomGestureBuilderActivity) target).confirmLayoutName((String) data, input, (AlertDialog) dialog, view));
                return;
            case 1:
                {
                    ProfilesActivity activity = (ProfilesActivity) target;
                    AlertDialog alertDialog = (AlertDialog) dialog;
                    Consumer consumer = (Consumer) data;
                    int state = ProfilesActivity.INSTANCE_STATE;
                    EditText field;
                    // Setting the positive button's listener after show replaces the default click
                    // handling, so the dialog stays open until the listener decides.
                    alertDialog.getButton(DialogInterface.BUTTON_POSITIVE).setOnClickListener(new DialogOkClickListener(1, activity, alertDialog, field = this.input, consumer));
                    // Moves focus to the input field once the dialog is visible so typing can
                    // start at once.
                    field.requestFocus();
                    return;
                }
            case 2:
                {
                    SoundThemesActivity activity = (SoundThemesActivity) target;
                    AlertDialog alertDialog = (AlertDialog) dialog;
                    Consumer consumer = (Consumer) data;
                    int state = SoundThemesActivity.INSTANCE_STATE;
                    // Uses the DialogOkClickListener constructor without a mode number, unlike
                    // mode 1, which passes 1 explicitly.
                    alertDialog.getButton(DialogInterface.BUTTON_POSITIVE).setOnClickListener(new DialogOkClickListener(alertDialog, input, activity, consumer));
                    input.requestFocus();
                    return;
                }
            default:
                {
                    // In this branch the fields follow the UserDictionaryActivity constructor:
                    // target is the appcompat dialog, dialog is the left EditText and data is the
                    // activity.
                    androidx.appcompat.app.AlertDialog alertDialog2 = (androidx.appcompat.app.AlertDialog) target;
                    EditText leftField = (EditText) dialog;
                    UserDictionaryActivity activity = (UserDictionaryActivity) data;
                    int state = UserDictionaryActivity.ZERO_VALUE;
                    alertDialog2.getButton(DialogInterface.BUTTON_POSITIVE).setOnClickListener(new DictionaryButtonListener(input, leftField, activity, alertDialog2));
                    // The argument order picks a different listener constructor from the positive
                    // button.
                    alertDialog2.getButton(DialogInterface.BUTTON_NEUTRAL).setOnClickListener(new DictionaryButtonListener(input, activity, leftField, alertDialog2));
                    return;
                }
        }
    }

    /**
     * Caller-chosen mode: 0 needs a CustomGestureBuilderActivity with a String extra, 1 needs a
     * ProfilesActivity with a Consumer extra, and 2 needs a SoundThemesActivity with a Consumer
     * extra.
     */
    public DialogShowListener2(int mode, Activity activity, AlertDialog alertDialog, EditText inputField, Object extra) {
        this.mode = mode;
        this.target = activity;
        this.dialog = alertDialog;
        this.data = extra;
        this.input = inputField;
    }

    /**
     * Fixed to mode 3, which puts the appcompat dialog in target and the activity in data,
     * swapping their usual slots.
     */
    public DialogShowListener2(EditText rightField, EditText leftField, UserDictionaryActivity activity, androidx.appcompat.app.AlertDialog alertDialog2) {
        this.mode = 3;
        this.target = alertDialog2;
        this.input = rightField;
        this.dialog = leftField;
        this.data = activity;
    }
}

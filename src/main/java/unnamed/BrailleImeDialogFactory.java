/*
 * Builds one of three alert dialogs for a braille input method, chosen by mode: 0 explains that
 * TalkBack is off, 1 explains that it is suspended, and any other value says there are not enough
 * touch points. Each branch creates its builder through AlertDialogFactory, sets title, message
 * and buttons, and stores a cancel listener in the builder params. Whether a "next keyboard"
 * choice appears depends on ImeUtils.canSwitchToNextKeyboard. The dialog that is built is stored
 * in a field and returned, and touches outside it never dismiss it.
 */
package unnamed;

import android.app.Dialog;

import com.google.android.accessibility.brailleime.BrailleIme;
import com.ixlezo.accessimindreader.R;

public final class BrailleImeDialogFactory extends DialogReceiverHolder {
    public AlertDialog2 dialog;

    /**
     * Selects the branch in createDialog; only 0 and 1 are handled specially, and every other
     * value gets the touch-points dialog.
     */
    public final int mode;

    public final Object owner;

    public final BrailleIme ime;

    public BrailleImeDialogFactory(BrailleIme ime, Object owner, int mode) {
        this.mode = mode;
        this.ime = ime;
        this.owner = owner;
    }

    @Override
    public final Dialog createDialog() {
        switch (this.mode) {
            case 0: {
                FocusAwareDialogBuilder alertDialogBuilder = AlertDialogFactory.createBuilder(this.ime);
                alertDialogBuilder.setTitle(R.string.talkback_off_dialog_title);
                alertDialogBuilder.setMessage(R.string.talkback_off_or_suspend_dialog_message);
                // The click listener's second argument tells it which button fired: 0 for the
                // positive button, 1 for the next-keyboard button.
                alertDialogBuilder.setPositiveButton(R.string.talkback_off_dialog_positive_button, new AccessibilitySettingsClickListener(this, 0));
                LayoutEditorCancelListener cancelListener = new LayoutEditorCancelListener(2, this);
                AlertParams p = (AlertParams) alertDialogBuilder.params;
                // Stores the cancel listener directly in params field l; the code given to each
                // mode's listener differs (2, 3 and 4).
                p.l = cancelListener;
                // The negative "next keyboard" button is added only when switching to another
                // keyboard is possible.
                if (ImeUtils.canSwitchToNextKeyboard(this.ime)) {
                    alertDialogBuilder.setNegativeButton(R.string.next_keyboard, new AccessibilitySettingsClickListener(this, 1));
                }
                this.dialog = alertDialogBuilder.create();
                this.dialog.setCanceledOnTouchOutside(false);
                return this.dialog;
            }
            case 1: {
                FocusAwareDialogBuilder alertDialogBuilder2 = AlertDialogFactory.createBuilder(this.ime);
                alertDialogBuilder2.setTitle(R.string.talkback_suspend_dialog_title);
                alertDialogBuilder2.setMessage(R.string.talkback_off_or_suspend_dialog_message);
                // The one positive button reads "next keyboard" when switching is possible and OK
                // otherwise, and it uses the same listener either way.
                int i = ImeUtils.canSwitchToNextKeyboard(this.ime) ? R.string.next_keyboard : android.R.string.ok;
                alertDialogBuilder2.setPositiveButton(i, new UndoImportClickListener(10, this));
                LayoutEditorCancelListener cancelListener2 = new LayoutEditorCancelListener(3, this);
                AlertParams p2 = (AlertParams) alertDialogBuilder2.params;
                p2.l = cancelListener2;
                this.dialog = alertDialogBuilder2.create();
                this.dialog.setCanceledOnTouchOutside(false);
                return this.dialog;
            } default: {
                FocusAwareDialogBuilder alertDialogBuilder3 = AlertDialogFactory.createBuilder(this.ime);
                String string2 = this.ime.getString(R.string.not_enough_touch_points_dialog_title);
                AlertParams p3 = (AlertParams) alertDialogBuilder3.params;
                // Title and message are written into params fields d and f as already resolved
                // strings, not as resource ids.
                p3.d = string2;
                p3.f = this.ime.getString(R.string.not_enough_touch_points_dialog_message);
                if (ImeUtils.canSwitchToNextKeyboard(this.ime)) {
                    // The listener code (0 or 1) matches the label, so the click handler can tell
                    // "next keyboard" from OK.
                    alertDialogBuilder3.setPositiveButtonText(this.ime.getString(R.string.next_keyboard), new ImeDialogClickListener(this, 0));
                } else {
                    alertDialogBuilder3.setPositiveButtonText(this.ime.getString(android.R.string.ok), new ImeDialogClickListener(this, 1));
                }
                LayoutEditorCancelListener cancelListener3 = new LayoutEditorCancelListener(4, this);
                AlertParams p4 = (AlertParams) alertDialogBuilder3.params;
                p4.l = cancelListener3;
                this.dialog = alertDialogBuilder3.create();
                this.dialog.setCanceledOnTouchOutside(false);
                return this.dialog;
            }
        }
    }
}

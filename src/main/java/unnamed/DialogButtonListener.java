package unnamed;

import android.content.DialogInterface;
import android.content.Intent;
import android.provider.Settings;

import com.google.android.accessibility.braille.brailledisplay.BrailleDisplayImeUnavailableActivity;
import com.ixlezo.accessimindreader.plugins.PluginsActivity;

/**
 * Buttons of the braille keyboard prompts in BrailleDisplayImeUnavailableActivity: 0 and 2 cancel
 * and close the activity, 1 opens the input method settings to enable the braille keyboard, 3
 * shows the input method picker to make it the current one. Built with the plug-in manager, it is
 * the discard button of its editor: the unsaved edits are dropped and the list comes back.
 */
public final class DialogButtonListener implements DialogInterface.OnClickListener {
    public final BrailleDisplayImeUnavailableActivity activity;
    public final int kind;

    public final PluginsActivity plugins;

    public DialogButtonListener(BrailleDisplayImeUnavailableActivity activity, int kind) {
        this.activity = activity;
        this.kind = kind;
        this.plugins = null;
    }

    public DialogButtonListener(PluginsActivity plugins, int kind) {
        this.activity = null;
        this.kind = kind;
        this.plugins = plugins;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        if (plugins != null) {
            plugins.showList();
            return;
        }
        BrailleDisplayImeUnavailableActivity activity = this.activity;
        switch (kind) {
            case 1:
                activity.startActivity(new Intent(Settings.ACTION_INPUT_METHOD_SETTINGS)
                        .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
                return;
            case 3:
                // The picker takes the focus; its return is not a reason to ask again, the
                // settings observer rechecks once a keyboard is chosen.
                activity.skipFocusCheck = true;
                activity.inputMethodManager.showInputMethodPicker();
                return;
            default:
                dialog.dismiss();
                activity.finish();
                return;
        }
    }
}

/*
 * Cancelling the NetSes TTS prompt (back key or a touch outside) keeps the opt-out the user ticked.
 */
package unnamed;

import android.content.DialogInterface;
import android.widget.CheckBox;

import com.ixlezo.accessimindreader.home.AccessiMindHomeActivity;

public final class PromptCancelListener implements DialogInterface.OnCancelListener {
    public final AccessiMindHomeActivity activity;
    public final CheckBox doNotShowAgain;

    public PromptCancelListener(AccessiMindHomeActivity activity, CheckBox doNotShowAgain) {
        this.activity = activity;
        this.doNotShowAgain = doNotShowAgain;
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        if (doNotShowAgain.isChecked()) {
            AccessiMindHomeActivity.disableNetsesPrompt(activity);
        }
    }
}

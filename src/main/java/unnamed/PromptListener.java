/*
 * Buttons of the NetSes TTS prompt on the home screen. Either button stores the opt-out when the
 * "do not show again" box is ticked; kind 0 (install) then opens the voice package's store page,
 * kind 1 (not now) only closes the prompt.
 */
package unnamed;

import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.widget.CheckBox;

import com.ixlezo.accessimindreader.home.AccessiMindHomeActivity;

public final class PromptListener implements DialogInterface.OnClickListener {
    public final AccessiMindHomeActivity activity;
    public final CheckBox doNotShowAgain;
    public final int kind;

    public PromptListener(AccessiMindHomeActivity activity, CheckBox doNotShowAgain, int kind) {
        this.activity = activity;
        this.doNotShowAgain = doNotShowAgain;
        this.kind = kind;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        if (doNotShowAgain.isChecked()) {
            AccessiMindHomeActivity.disableNetsesPrompt(activity);
        }
        if (kind != 0) return;
        // The store app is tried first; without one the store's web page is opened.
        try {
            activity.startActivity(new Intent(Intent.ACTION_VIEW,
                    Uri.parse("market://details?id=com.denizkayanet_tts")));
        } catch (ActivityNotFoundException noStore) {
            try {
                activity.startActivity(new Intent(Intent.ACTION_VIEW,
                        Uri.parse("https://play.google.com/store/apps/details?id=com.denizkayanet_tts")));
            } catch (ActivityNotFoundException noBrowser) {
                // Nothing can show the page; the prompt just closes.
            }
        }
    }
}

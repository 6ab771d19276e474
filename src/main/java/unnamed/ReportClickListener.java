/*
 * Click listener shared by two buttons. Kind 0 shares report text from a dialog; kind 1, which the
 * other constructor sets, reports a tapped suggestion word. view holds either the AlertDialog or
 * the TextView, both KeyEvent.Callback types. target holds the ReportContext or the
 * SuggestionStrip. Both are cast back in onClick.
 */
package unnamed;

import android.app.AlertDialog;
import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.ixlezo.accessimind.AccessiMindAccessibilityService;
import com.ixlezo.accessimindreader.R;

public final class ReportClickListener implements View.OnClickListener {
    public final int kind;
    public final Object target;
    public final KeyEvent.Callback view;
    public final String text;

    public ReportClickListener(SuggestionStrip suggestionStrip, String word, TextView viewItem) {
        this.kind = 1;
        this.target = suggestionStrip;
        this.text = word;
        this.view = viewItem;
    }

    public ReportClickListener(ReportContext contex, AlertDialog dialog, String envReport) {
        this.kind = 0;
        this.target = contex;
        this.view = dialog;
        this.text = envReport;
    }

    @Override
    public final void onClick(View v) {
        int i = this.kind;
        KeyEvent.Callback suggestButton = this.view;
        String word = this.text;
        Object target = this.target;
        switch (i) {
            case 0: {
                ReportContext contex = (ReportContext) target;
                AlertDialog dialog = (AlertDialog) suggestButton;
                String reportContent = word;
                AccessiMindAccessibilityService service = contex.service;
                // A click on a dialog that has since been replaced, or while the context is
                // inactive, does nothing.
                if (contex.dialog == dialog && contex.isActive()) {
                    Intent intent = new Intent(Intent.ACTION_SEND).setType("text/plain")
                            .putExtra(Intent.EXTRA_TEXT, reportContent);
                    Intent chooser = Intent.createChooser(intent, service.getString(R.string.addon_report_share_title))
                            .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    // resolveActivity is checked on the plain send intent; when no app can handle
                    // it, a short failure toast shows instead.
                    if (intent.resolveActivity(service.getPackageManager()) == null) {
                        Toast.makeText(service, R.string.addon_action_failed, Toast.LENGTH_SHORT).show();
                    } else {
                        service.startActivity(chooser);
                    }

                    return;
                }
                return;
            }
            default: {
                SuggestionStrip suggestionStrip = (SuggestionStrip) target;
                String word2 = word;
                TextView suggestButton2 = (TextView) suggestButton;
                FqNameMatcher word3 = suggestionStrip.onSuggestionClickListener;
                // The listener is optional; the spoken confirmation below runs whether or not one
                // is set.
                if (word3 != null) {
                    word3.onWordSelected(word2);
                }
                String word4 = suggestButton2.getContext().getString(R.string.keyboard_selected, word2);
                suggestionStrip.announce(word4);
            }
        }
    }
}

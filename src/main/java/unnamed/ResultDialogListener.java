/*
 * Once the alert dialog is shown, sets whether its positive button is enabled from the review
 * state and gives the button an ExportClickListener built from the values held here.
 */
package unnamed;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.widget.Button;
import android.widget.CheckBox;

import java.util.List;

public final class ResultDialogListener implements DialogInterface.OnShowListener {
    public final AlertDialog dialog;
    public final Activity activity;
    public final AnnouncementRuleSet review;
    public final CheckBox checkBox;
    public final SdkProfileStore account;
    public final String message;
    public final boolean required;

    public ResultDialogListener(AlertDialog alertDialog, AnnouncementRuleSet announcementReview, Activity activity, CheckBox checkBox, SdkProfileStore account2, String message, boolean required) {
        this.dialog = alertDialog;
        this.review = announcementReview;
        this.activity = activity;
        this.checkBox = checkBox;
        this.account = account2;
        this.message = message;
        this.required = required;
    }

    @Override
    public final void onShow(DialogInterface dialogInterface) {
        AlertDialog alertDialog = this.dialog;
        // Dialog buttons are only reachable once the dialog exists, so this lookup runs in onShow
        // rather than in the constructor.
        Button button = alertDialog.getButton(DialogInterface.BUTTON_POSITIVE);
        AnnouncementRuleSet announcementReview = this.review;
        // Enabled only when everything imports without loss (flag) and at least one rule is
        // proposed (KeyMatcher(3)). An empty rule list makes anyMatch false, so the button stays
        // disabled.
        button.setEnabled(announcementReview.flag && ((List) announcementReview.primary).stream().anyMatch(new KeyMatcher(3)));
        button.setOnClickListener(new ExportClickListener(this.activity, alertDialog, button, this.checkBox, this.account, announcementReview, this.message, this.required));
    }
}

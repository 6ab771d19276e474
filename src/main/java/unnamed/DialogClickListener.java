package unnamed;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;

import com.ixlezo.accessimind.settings.ReaderMenuResolver;
import com.ixlezo.accessimind.settings.SettingsAssistantHelper;
import com.ixlezo.accessimindreader.R;
import com.ixlezo.accessimindsdk.host.GuidedPractice;
import com.ixlezo.accessimindsdk.runtime.LuaUtil;

public final class DialogClickListener implements DialogInterface.OnClickListener, View.OnClickListener {
    public final int mode;
    public final Activity activity;
    /**
     * Mode 2 only: the settings assistant's result dialog (filled in once shown), the question
     * and the alternative whose button this listener serves.
     */
    public final AlertDialog[] dialogHolder;
    public final String question;
    public final ReaderMenuResolver alternative;
    /** Mode 15 only: the guided practice whose gesture report the share button sends. */
    public final GuidedPractice practice;

    public DialogClickListener(Activity activity, int mode) {
        this(null, activity, null, null, mode);
    }

    public DialogClickListener(AlertDialog[] dialogHolder, Activity activity, String question,
                               ReaderMenuResolver alternative, int mode) {
        this.mode = mode;
        this.activity = activity;
        this.dialogHolder = dialogHolder;
        this.question = question;
        this.alternative = alternative;
        this.practice = null;
    }

    /** The report is kept in question, which mode 15 sends. */
    public DialogClickListener(GuidedPractice practice, int mode, String report) {
        this.mode = mode;
        this.activity = null;
        this.dialogHolder = null;
        this.question = report;
        this.alternative = null;
        this.practice = practice;
    }

    /**
     * An alternative button of the assistant's answer: the dialog closes and the same question is
     * asked again with that feature chosen by the user.
     */
    @Override
    public final void onClick(View view) {
        if (dialogHolder[0] != null) dialogHolder[0].dismiss();
        SettingsAssistantHelper.queryAssistant(activity, question, alternative);
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int which) {
        switch (this.mode) {
            case 0:
                LuaUtil.handleDialogClick(this.activity, dialogInterface, which);
                return;
            case 15:
                // The gesture report goes to a chooser as plain text.
                practice.service.startActivity(Intent.createChooser(
                        new Intent(Intent.ACTION_SEND).setType("text/plain").putExtra(Intent.EXTRA_TEXT, question),
                        practice.service.getString(R.string.addon_report_share_title))
                        .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
                return;
            default:
                LuaUtil.handleAlternateDialogClick(this.activity, dialogInterface, which);
                return;
        }
    }
}

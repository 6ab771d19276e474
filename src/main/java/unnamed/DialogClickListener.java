package unnamed;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.View;

import com.ixlezo.accessimind.settings.ReaderMenuResolver;
import com.ixlezo.accessimind.settings.SettingsAssistantHelper;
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
            default:
                LuaUtil.handleAlternateDialogClick(this.activity, dialogInterface, which);
                return;
        }
    }
}

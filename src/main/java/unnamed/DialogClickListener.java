package unnamed;

import android.app.Activity;
import android.content.DialogInterface;

import com.ixlezo.accessimindsdk.runtime.LuaUtil;

public final class DialogClickListener implements DialogInterface.OnClickListener {
    public final int mode;
    public final Activity activity;

    public DialogClickListener(Activity activity, int mode) {
        this.mode = mode;
        this.activity = activity;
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

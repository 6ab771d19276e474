/*
 * The OK button of the pass-through prompt: stores whether the prompt shows again and marks the
 * request accepted; the prompt's dismiss listener then starts pass-through.
 */
package unnamed;

import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.widget.CheckBox;

import com.ixlezo.accessimindsdk.host.PassThroughController;

public final class PassThroughConfirmListener implements DialogInterface.OnClickListener {
    public final PassThroughController passThrough;
    public final CheckBox alwaysShow;
    public final SharedPreferences preferences;

    public PassThroughConfirmListener(PassThroughController passThrough, CheckBox alwaysShow, SharedPreferences preferences) {
        this.passThrough = passThrough;
        this.alwaysShow = alwaysShow;
        this.preferences = preferences;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        preferences.edit().putBoolean("pref_show_pass_through_mode_dialog", alwaysShow.isChecked()).apply();
        passThrough.accepted = true;
    }
}

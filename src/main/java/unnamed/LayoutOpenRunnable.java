/*
 * A runnable posted to the main thread that carries a context and one operand and picks its work
 * by kind. Kind 0 speaks a finished settings load (the operand is the announcement text) through
 * the running screen reader; with no service running nothing is said. Kind 5 reports that the
 * installed apps of an announcement app list could not be read and enables its preference again.
 * Kind 13 opens the operand file (the OCR script) in the Lua editor.
 */
package unnamed;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.preference.Preference;

import com.ixlezo.accessimind.AccessiMindAccessibilityService;
import com.ixlezo.accessimindsdk.runtime.LuaEditActivity;

import java.io.File;

public final class LayoutOpenRunnable implements Runnable {
    public final Object owner;
    public final int kind;
    public final Object operand;

    public LayoutOpenRunnable(Object owner, int kind, Object operand) {
        this.owner = owner;
        this.kind = kind;
        this.operand = operand;
    }

    @Override
    public void run() {
        switch (this.kind) {
            case 0:
                AccessiMindAccessibilityService.speak((String) this.operand);
                return;
            case 5:
                ((Preference) this.operand).setEnabled(true);
                AnnouncementPrefs.showToast((Activity) this.owner, "failed");
                return;
            case 13:
                Activity activity = (Activity) this.owner;
                activity.startActivity(new Intent(activity, LuaEditActivity.class)
                        .setData(Uri.fromFile((File) this.operand)));
                return;
            default:
                throw new IllegalStateException("Unknown runnable kind " + kind);
        }
    }
}

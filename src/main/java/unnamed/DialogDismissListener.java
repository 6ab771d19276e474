/*
 * Forwards a dialog dismissal to the owning fragment. Built by the reader's actions it releases
 * what the dismissed dialog held: 4 the guided practice, 5 the pass-through prompt (starting
 * pass-through when the prompt was accepted), 6 the screen search.
 */
package unnamed;

import android.app.Dialog;
import android.content.DialogInterface;

import com.ixlezo.accessimindsdk.host.GuidedPractice;
import com.ixlezo.accessimindsdk.host.PassThroughController;

public final class DialogDismissListener implements DialogInterface.OnDismissListener {
    public final Fragment2 owner;
    public final Object session;
    public final Dialog shown;
    public final int kind;

    public DialogDismissListener(Fragment2 owner) {
        this.owner = owner;
        this.session = null;
        this.shown = null;
        this.kind = 0;
    }

    public DialogDismissListener(Object session, Dialog shown, int kind) {
        this.owner = null;
        this.session = session;
        this.shown = shown;
        this.kind = kind;
    }

    /**
     * Passes the fragment's own dialog field rather than the interface argument, and does nothing
     * when that field is null.
     */
    @Override
    public final void onDismiss(DialogInterface dialogInterface) {
        switch (kind) {
            case 4: {
                GuidedPractice practice = (GuidedPractice) session;
                if (practice.dialog == shown) practice.dismissDialog();
                return;
            }
            case 5: {
                PassThroughController passThrough = (PassThroughController) session;
                if (passThrough.dialog != shown) return;
                passThrough.dialog = null;
                if (passThrough.accepted) {
                    passThrough.accepted = false;
                    passThrough.startPassThrough();
                }
                return;
            }
            case 6: {
                SearchController search = (SearchController) session;
                if (search.dialog == shown) search.close();
                return;
            }
            default:
                break;
        }
        Fragment2 fragment = owner;
        Dialog dialog = fragment.dialog;
        if (dialog != null) {
            fragment.onDismiss(dialog);
        }
    }
}

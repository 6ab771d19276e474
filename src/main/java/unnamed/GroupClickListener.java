/*
 * One click listener class for two screens; kind picks the target. Kind 1: a button of the start
 * menu grid passes the click to AmStartMenuAdapter as an item click of its group. Kind 8: the
 * legacy storage import button opens the system folder picker, whose result the activity takes
 * under its request code 7401.
 */
package unnamed;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;

import com.ixlezo.accessimind.dialog.AmStartMenuAdapter;

public final class GroupClickListener implements View.OnClickListener {
    public final int kind;
    public final Object target;

    public GroupClickListener(int kind, Object target) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public final void onClick(View view) {
        switch (kind) {
            case 8:
                ((Activity) target).startActivityForResult(new Intent(Intent.ACTION_OPEN_DOCUMENT_TREE), 7401);
                return;
            default:
                AmStartMenuAdapter.performGroupItemClick((ViewGroup) target, view);
        }
    }
}

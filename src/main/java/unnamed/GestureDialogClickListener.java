/*
 * Forwards a dialog button click to a static handler on CustomGestureBuilderActivity. The int
 * given at construction chooses the handler: 0 selects onPrimaryDialogClick and any other value
 * selects onSecondaryDialogClick. The activity, dialog and button index are passed through.
 */
package unnamed;

import android.content.DialogInterface;

import com.ixlezo.accessimind.customgesture.CustomGestureBuilderActivity;

public final class GestureDialogClickListener
implements DialogInterface.OnClickListener {
    public final int which;
    public final CustomGestureBuilderActivity activity;

    @Override
    public final void onClick(DialogInterface dialogInterface, int n) {
        switch (this.which) {
            default: {
                CustomGestureBuilderActivity.onSecondaryDialogClick(this.activity, dialogInterface, n);
                return;
            }
            // Case 0 falls out of the switch to the primary call below.
            case 0: 
        }
        CustomGestureBuilderActivity.onPrimaryDialogClick(this.activity, dialogInterface, n);
    }

    public GestureDialogClickListener(CustomGestureBuilderActivity customGestureBuilderActivity, int n) {
        this.which = n;
        this.activity = customGestureBuilderActivity;
    }
}

/*
 * Shared by every SubscreenPreference of one settings screen: it keeps the sub screen that is
 * open, so opening another one closes it first.
 */
package unnamed;

import android.app.Dialog;

public final class SubscreenRegistry {
    public Dialog open;

    public void show(Dialog dialog) {
        Dialog previous = open;
        open = dialog;
        if (previous != null && previous != dialog) previous.dismiss();
        dialog.setOnDismissListener(ignored -> {
            if (open == dialog) open = null;
        });
        dialog.show();
    }
}

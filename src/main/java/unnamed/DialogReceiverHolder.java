/*
 * A base class for showing a subclass-built Dialog attached to a given view's window. Subclasses
 * supply the dialog, its layout, an intent filter and an init step. The state field is used both
 * as the shown Dialog and as the ArrayList used by the listener methods.
 */
package unnamed;

import android.app.Dialog;
import android.content.Context;
import android.content.IntentFilter;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.function.Consumer;

public abstract class DialogReceiverHolder {
    /**
     * Set by the Context constructor, then replaced by the anchor view each time showDialog runs.
     */
    public Object context;
    public Object state;

    public abstract IntentFilter createIntentFilter();

    public abstract Dialog createDialog();


    public abstract void init();

    public abstract int getLayoutId();

    public DialogReceiverHolder() {
    }

    public DialogReceiverHolder(Context context) {
        this.context = context;
    }


    public void addListener(Object listener) {
        ((ArrayList)this.state).add(listener);
    }

    public void removeListener(Object listener) {
        ((ArrayList)this.state).remove(listener);
    }

    /**
     * Does nothing when no dialog has been stored yet.
     */
    public void dismissDialog() {
        Dialog dialog = (Dialog) state;
        if (dialog != null) {
            dialog.dismiss();
        }
    }

    public void showDialog(View view) {
        this.context = view;
        Dialog dialog = createDialog();
        state = dialog;
        // The dialog becomes an attached dialog bound to the view's window token, so the view must
        // already be attached to a window when this runs, or the token is null.
        final WindowManager.LayoutParams params = dialog.getWindow().getAttributes();
        params.type = WindowManager.LayoutParams.TYPE_APPLICATION_ATTACHED_DIALOG;
        params.token = view.getWindowToken();
        dialog.getWindow().setAttributes(params);
        dialog.show();
    }

    public boolean isDialogShowing() {
        Dialog dialog = (Dialog) state;
        // Returns false before showDialog has ever run, because state is still null.
        return dialog != null && dialog.isShowing();
    }

    public void forEachListener(Consumer consumer) {
        Iterator it = ((ArrayList)state).iterator();
        while (it.hasNext()) {
            consumer.accept(it.next());
        }
    }
}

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


    public DialogReceiverHolder(PopupHolder popupHolder) {
        this.state = popupHolder;
    }


    public DialogReceiverHolder(Connection connection) {
        this.state = new ArrayList();
        this.context = connection;
    }


    public void addListener(Object listener) {
        ((ArrayList)this.state).add(listener);
    }

    public void unregister() {
        ReceiverBridge receiver = (ReceiverBridge) context;
        if (receiver != null) {
            try {
                ((PopupHolder) state).context.unregisterReceiver(receiver);
            } catch (IllegalArgumentException ignored) {
                // Receiver was not registered.
            }
            context = null;
        }
    }

    public void registerReceiver() {
        unregister();
        IntentFilter intentFilter = createIntentFilter();
        if (intentFilter.countActions() == 0) return;
        if ((ReceiverBridge) context == null) {
            context = new ReceiverBridge(0, this);
        }
        ((PopupHolder) state).context.registerReceiver((ReceiverBridge) context, intentFilter);
    }

    public void removeListener(Object listener) {
        ((ArrayList)this.state).remove(listener);
    }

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
        final WindowManager.LayoutParams params = dialog.getWindow().getAttributes();
        params.type = WindowManager.LayoutParams.TYPE_APPLICATION_ATTACHED_DIALOG;
        params.token = view.getWindowToken();
        dialog.getWindow().setAttributes(params);
        dialog.show();
    }

    /**
     * Wraps support menu items, keeping one cached wrapper per item so the same item always
     * yields the same wrapper. Other menu items are returned unchanged.
     */
    public MenuItem wrapMenuItem(MenuItem item) {
        if (item instanceof WrappableMenuItem) {
            WrappableMenuItem supportItem = (WrappableMenuItem) item;
            if (state == null) {
                state = new SmallArrayMap(0);
            }
            MenuItem result = (MenuItem) ((SmallArrayMap)state).get(supportItem);
            if (result == null) {
                result = new MenuItemWrapper((Context) context, supportItem);
                ((SmallArrayMap)state).put(supportItem, result);
            }
            return result;
        }
        return item;
    }

    public boolean isDialogShowing() {
        Dialog dialog = (Dialog) state;
        return dialog != null && dialog.isShowing();
    }

    public void forEachListener(Consumer consumer) {
        Iterator it = ((ArrayList)state).iterator();
        while (it.hasNext()) {
            consumer.accept(it.next());
        }
    }
}

/*
 * Base for helpers that use two untyped fields in different roles, fixed by the constructor. From
 * a ReceiverContext, owner is a listener list. From a ReceiverOwner, owner is that owner and
 * context holds the registered NoisyAudioReceiver. From a Context, owner lazily becomes a
 * BindingArray cache of menu item wrappers. With no arguments, showAt puts a view in context and a
 * dialog in owner. Each method casts the fields to its own role, so it must only be called on an
 * instance built for that role.
 */
package unnamed;

import android.app.Dialog;
import android.content.Context;
import android.content.IntentFilter;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;

import java.util.ArrayList;
import java.util.function.Consumer;

public abstract class ReceiverHolder {
    public Object context;
    public Object owner;

    public ReceiverHolder(ReceiverContext receiverContext) {
        this.owner = new ArrayList<>();
        this.context = receiverContext;
    }

    public void addListener(Object obj) {
        ((ArrayList) this.owner).add(obj);
    }

    /**
     * Android throws IllegalArgumentException when unregistering a receiver that is not
     * registered, and that is ignored. Context is cleared in both cases, so the next
     * registerReceiver builds a fresh receiver.
     */
    public void unregisterReceiver() {
        NoisyAudioReceiver noisyAudioReceiver = (NoisyAudioReceiver) this.context;
        if (noisyAudioReceiver != null) {
            try {
                ((ReceiverOwner) this.owner).hostContext.unregisterReceiver(noisyAudioReceiver);
            } catch (IllegalArgumentException unused) {
            }
            this.context = null;
        }
    }

    public void removeListener(Object obj) {
        ((ArrayList) this.owner).remove(obj);
    }

    public void dismissDialog() {
        Dialog dialog = (Dialog) this.owner;
        if (dialog != null) {
            dialog.dismiss();
        }
    }

    /**
     * Only WrappedMenuItem values are wrapped, each with one cached MenuItemWrapper, so asking
     * twice returns the same wrapper.
     */
    public MenuItem wrapMenuItem(MenuItem menuItem) {
        if (menuItem instanceof WrappedMenuItem) {
            WrappedMenuItem wrappedMenuItem = (WrappedMenuItem) menuItem;
            if ((BindingArray) this.owner == null) {
                this.owner = new BindingArray(0);
            }
            MenuItem menuItem2 = (MenuItem) ((BindingArray) this.owner).get(wrappedMenuItem);
            if (menuItem2 == null) {
                menuItem2 = new MenuItemWrapper((Context) this.context, wrappedMenuItem);
                ((BindingArray) this.owner).put(wrappedMenuItem, menuItem2);
            }
            return menuItem2;
        }
        return menuItem;
    }

    public boolean isDialogShowing() {
        Dialog dialog = (Dialog) this.owner;
        return dialog != null && dialog.isShowing();
    }

    public void forEachListener(Consumer consumer) {
        for (Object obj : (ArrayList) this.owner) {
            consumer.accept(obj);
        }
    }

    /**
     * Unregistering first means repeated calls never leave two registrations; a filter with no
     * actions leaves nothing registered.
     */
    public void registerReceiver() {
        unregisterReceiver();
        IntentFilter createIntentFilter = createIntentFilter();
        if (createIntentFilter.countActions() == 0) {
            return;
        }
        if ((NoisyAudioReceiver) this.context == null) {
            this.context = new NoisyAudioReceiver(0, this);
        }
        ((ReceiverOwner) this.owner).hostContext.registerReceiver((NoisyAudioReceiver) this.context, createIntentFilter);
    }

    public void showAt(View view) {
        this.context = view;
        Dialog dialog = createDialog();
        this.owner = dialog;
        // The window type and the view's window token are set before show, so the dialog attaches
        // to that view's window.
        WindowManager.LayoutParams attributes = dialog.getWindow().getAttributes();
        attributes.type = 1003;
        attributes.token = view.getWindowToken();
        dialog.getWindow().setAttributes(attributes);
        dialog.show();
    }

    public ReceiverHolder(Context context) {
        this.context = context;
    }

    public ReceiverHolder(ReceiverOwner receiverOwner) {
        this.owner = receiverOwner;
    }

    public abstract IntentFilter createIntentFilter();

    public abstract int getLayoutResId();

    public abstract Dialog createDialog();

    public abstract void onRegister();

    public ReceiverHolder() {
    }
}

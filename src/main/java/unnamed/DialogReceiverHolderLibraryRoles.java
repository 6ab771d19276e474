/*
 * The roles of DialogReceiverHolder that belong to library copies with no place in the running
 * program: the time change receiver of the AppCompat delegate copy, the menu item wrapper cache of
 * the AppCompat menu wrapper copy and the listener list of TalkBack's braille display connection.
 * Their types are absent from the tree, so these members were taken out of DialogReceiverHolder as
 * they were written; nothing calls this class and it stays out of the build.
 */
package unnamed;

import android.content.Context;
import android.content.IntentFilter;
import android.view.MenuItem;

import java.util.ArrayList;

public abstract class DialogReceiverHolderLibraryRoles {
    public Object context;
    public Object state;

    public abstract IntentFilter createIntentFilter();

    public DialogReceiverHolderLibraryRoles(PopupHolder popupHolder) {
        this.state = popupHolder;
    }

    public DialogReceiverHolderLibraryRoles(Connection connection) {
        this.state = new ArrayList();
        this.context = connection;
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

}

/*
 * The roles of MessageDispatchHandler that belong to library copies with no place in the running
 * program: the discovery stop and RFCOMM connect results of TalkBack's braille display, its
 * notification refresh, the preference list binding of the AndroidX preference copy, and the
 * braille display's cursor blink (the HandlerOwner constructor and the default branch). Their
 * types are absent from the tree, so these members and branches were taken out of
 * MessageDispatchHandler as they were written; nothing calls this class and it stays out of the
 * build.
 */
package unnamed;

import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import androidx.preference.PreferenceGroup;

public final class MessageDispatchHandlerLibraryRoles extends Handler {
    public Object target;
    public final int kind;

    public MessageDispatchHandlerLibraryRoles(HandlerOwner owner) {
        super(Looper.getMainLooper());
        kind = 7;
        target = owner;
    }

    @Override
    public final void handleMessage(Message message) {
        int i = this.kind;
        switch (i) {
            case 1:
                BtConnectManager btConnectManager = (BtConnectManager) this.target;
                BluetoothAdapter bluetoothAdapter = btConnectManager.i;
                if (message.what == 0) {
                    Logger2.d("BtConnectManager", "invoke stopDiscovery from handler");
                    if (bluetoothAdapter != null && btConnectManager.L0()) {
                        bluetoothAdapter.cancelDiscovery();
                    }
                }
                break;
            case 2:
                BtRfCommConnector btRfCommConnector = (BtRfCommConnector) this.target;
                String str = "BtRfCommConnector";
                int i2 = message.what;
                if (i2 == 1) {
                    BtConnection btConnection = (BtConnection) message.obj;
                    if (btRfCommConnector.c == null) {
                        Logger2.a(str, "skip onConnectSuccess due to shutdown");
                        btConnection.shutdown();
                    } else {
                        Logger2.a(str, "invoke onConnectSuccess");
                        VibrationController vibrationController = btRfCommConnector.c;
                        vibrationController.getClass();
                        Logger2.a("BtConnectManager", "RFCOMM onConnectSuccess");
                        BtConnectManager btConnectManager2 = (BtConnectManager) vibrationController.target;
                        btConnectManager2.p = btConnection;
                        btConnectManager2.h.a(btConnection);
                    }
                } else if (i2 == 2) {
                    if (btRfCommConnector.c == null) {
                        Logger2.a(str, "skip onConnectFailure due to shutdown");
                    } else if (btRfCommConnector.e) {
                        Logger2.a(str, "skip onConnectFailure due to has failed");
                    } else {
                        Logger2.a(str, "invoke onConnectFailure");
                        btRfCommConnector.e = true;
                        btRfCommConnector.c.j(btRfCommConnector.a, (Exception) message.obj);
                        btRfCommConnector.c = null;
                    }
                }
                break;
            case 3:
                Context context = (Context) this.target;
                if (message.what == 1) {
                    ServiceRegistry registry = ServiceRegistry.e(context);
                    NotificationHelper.j(context);
                    NotificationHelper.i(context);
                    registry.getClass();
                } else if (message.what == 2) {
                    ServiceRegistry registry = ServiceRegistry.e(context);
                    NotificationHelper.k(context);
                    NotificationHelper.i(context);
                    registry.getClass();
                }
                return;
            case 6:
                if (message.what == 1) {
                    PreferenceFragmentBase preferenceFragmentBase = (PreferenceFragmentBase) this.target;
                    PreferenceGroup preferenceGroup = preferenceFragmentBase.d0.h;
                    if (preferenceGroup != null) {
                        preferenceFragmentBase.e0.setAdapter(new ay1(preferenceGroup));
                        preferenceGroup.j();
                    }
                }
                break;
            default:
                SpanCursorController spanCursorController = (SpanCursorController) ((Listener) ((HandlerOwner) this.target).h).target;
                spanCursorController.isRetained = !spanCursorController.isRetained;
                spanCursorController.publishState();
                break;
        }
    }
}

package unnamed;

import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.Process;

import androidx.preference.PreferenceGroup;

import com.ixlezo.accessimindreader.plugins.LuaWorkerService;

import java.lang.ref.WeakReference;

public final class MessageDispatchHandler extends Handler {
    public Object target;
    public final int kind;

    public static final int TYPE_NONE = 0;

    public MessageDispatchHandler(HandlerOwner owner) {
        super(Looper.getMainLooper());
        kind = 7;
        target = owner;
    }

    // The kind chosen at construction selects how messages are handled; any other kind toggles the owner's controller.
    @Override
    public final void handleMessage(Message message) {
        int i = this.kind;
        switch (i) {
            case 0:
                switch (message.what) {
                    case -3:
                    case -2:
                    case -1:
                        ((DialogInterface.OnClickListener) message.obj).onClick((DialogInterface) ((WeakReference) this.target).get(), message.what);
                        return;
                    case 0:
                    default:
                        return;
                    case 1:
                        ((DialogInterface) message.obj).dismiss();
                        return;
                }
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
            case 4:
                int i3 = message.what;
                if (i3 == 5) {
                    ((LuaWorkerService) this.target).stopped.set(true);
                    Process.killProcess(Process.myPid());
                } else if (i3 == 3) {
                    if (message.getData().getInt("request", -2) == ((LuaWorkerService) this.target).currentRequestId) {
                        ((LuaWorkerService) this.target).requestQueue.offer(new WorkerResult(message.getData().getInt("request"), message.getData().getString("result", "{}")));
                    }
                } else if (i3 == 1 && !((LuaWorkerService) this.target).running) {
                    ((LuaWorkerService) this.target).running = true;
                    ((LuaWorkerService) this.target).clientMessenger = message.replyTo;
                    String string = message.getData().getString("source", "");
                    String string2 = message.getData().getString("entry", "");
                    String string3 = message.getData().getString("event", "{}");
                    ((LuaWorkerService) this.target).executor.execute(new TaskRunnable2(this, string, string2, string3, 2));
                }
                break;
            case 5:
                ReaderWorkerConnection readerWorkerConnection = (ReaderWorkerConnection) this.target;
                if (!readerWorkerConnection.closed) {
                    int i4 = message.what;
                    if (i4 == 4) {
                        readerWorkerConnection.stop(message.getData().getString("status", "error"), message.getData().getString("result", ""));
                    } else if (i4 == 2) {
                        String string4 = message.getData().getString("method", "");
                        String string5 = message.getData().getString("args", "[]");
                        int i5 = message.getData().getInt("request", -1);
                        readerWorkerConnection.executor.execute(new BackgroundTask(i5, 1, this, string4, string5));
                    }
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

    public MessageDispatchHandler(int i, Object obj) {
        kind = i;
        target = obj;
    }

    public MessageDispatchHandler(Object obj, Looper looper, int i) {
        super(looper);
        kind = i;
        target = obj;
    }

    public MessageDispatchHandler() {
        kind = 0;
    }

    public MessageDispatchHandler(Context context) {
        kind = 3;
        target = context;
    }
}

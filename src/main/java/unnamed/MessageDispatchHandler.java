/*
 * Handles messages in one of several roles picked by kind at construction, with target holding the
 * role's object. Kind 0 routes dialog button clicks and dismissals, reaching the dialog through a
 * WeakReference. Kind 4 drives a Lua worker service: a start message runs one script task on its
 * executor, a reply message queues results for the active request, and a stop message marks it
 * stopped and kills the process. Only kinds 0 and 4 act in handleMessage.
 */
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

    // The kind chosen at construction selects how messages are handled.
    @Override
    public final void handleMessage(Message message) {
        int i = this.kind;
        switch (i) {
            case 0:
                switch (message.what) {
                    // -3, -2 and -1 are DialogInterface's neutral, negative and positive button
                    // ids; the listener receives the dialog from the weak reference together with
                    // that id.
                    case -3:
                    case -2:
                    case -1:
                        ((DialogInterface.OnClickListener) message.obj).onClick((DialogInterface) ((WeakReference) this.target).get(), message.what);
                        return;
                    case 0:
                    default:
                        return;
                    // Here obj carries the dialog itself, which is simply dismissed.
                    case 1:
                        ((DialogInterface) message.obj).dismiss();
                        return;
                }
            case 4:
                int i3 = message.what;
                // The stopped flag is set first, since killing the process on its own pid ends
                // this handler as well.
                if (i3 == 5) {
                    ((LuaWorkerService) this.target).stopped.set(true);
                    Process.killProcess(Process.myPid());
                } else if (i3 == 3) {
                    // A missing request id reads as -2; replies whose id differs from
                    // activeRequestId are dropped, and a missing result becomes "{}".
                    if (message.getData().getInt("request", -2) == ((LuaWorkerService) this.target).activeRequestId) {
                        ((LuaWorkerService) this.target).taskQueue.offer(new LuaReply(message.getData().getInt("request"), message.getData().getString("result", "{}")));
                    }
                } else if (i3 == 1 && !((LuaWorkerService) this.target).active) {
                    ((LuaWorkerService) this.target).active = true;
                    ((LuaWorkerService) this.target).clientMessenger = message.replyTo;
                    // Only the first start message is served: active is set and replyTo kept, then
                    // source, entry and event (defaults "", "" and "{}") go to a TaskRunnable2 on
                    // the executor; later start messages are ignored while active stays true.
                    String string = message.getData().getString("source", "");
                    String string2 = message.getData().getString("entry", "");
                    String string3 = message.getData().getString("event", "{}");
                    ((LuaWorkerService) this.target).executor.execute(new TaskRunnable2(this, string, string2, string3, 2));
                }
                break;
            // Kind 5, the reply handler of PluginScheduler's worker connection of another version, is
            // kept in MessageDispatchHandlerUnplacedRoles.
        }
    }

    /**
     * Binds to the Looper of the constructing thread.
     */
    public MessageDispatchHandler(int i, Object obj) {
        kind = i;
        target = obj;
    }

    /**
     * Binds to the given looper instead of the current thread's.
     */
    public MessageDispatchHandler(Object obj, Looper looper, int i) {
        super(looper);
        kind = i;
        target = obj;
    }

    /**
     * Kind 0 with no target set.
     */
    public MessageDispatchHandler() {
        kind = 0;
    }

    public MessageDispatchHandler(Context context) {
        kind = 3;
        target = context;
    }
}

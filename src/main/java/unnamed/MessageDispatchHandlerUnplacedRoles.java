/*
 * The role of MessageDispatchHandler that belongs to another version of the program and has no
 * place in the running one: the reply handler of PluginScheduler's worker connection (kind 5),
 * which stops the connection or runs a worker request in the background. PluginScheduler is never
 * built in this program (PluginAutomationManager runs the plug-ins) and the request task it starts
 * (a BackgroundTask taking the request id, 1, this handler, method and arguments) is absent from the
 * tree, so this member was taken out of MessageDispatchHandler as it was written; only
 * ReaderWorkerConnection, itself of that version, builds this class, and it stays out of the build.
 */
package unnamed;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

public final class MessageDispatchHandlerUnplacedRoles extends Handler {
    public Object target;
    public final int kind;

    public MessageDispatchHandlerUnplacedRoles(Object obj, Looper looper, int i) {
        super(looper);
        kind = i;
        target = obj;
    }

    @Override
    public final void handleMessage(Message message) {
        int i = this.kind;
        switch (i) {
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
        }
    }
}

/*
 * One plugin run, seen from the reader's process. start binds the Lua worker service, which runs
 * the script in its own process, and sends it the source, the entry function and the event payload
 * (message 1). The worker's reader API calls (message 2) are answered on a background thread
 * through a LuaAccessBridge limited to the plugin's grants; its end (message 4) is reported once to
 * the listener. close unbinds the worker, which then ends its process.
 */
package unnamed;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.IBinder;
import android.os.Looper;
import android.os.Message;
import android.os.Messenger;
import android.os.RemoteException;

import com.ixlezo.accessimindreader.plugins.LuaWorkerService;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.function.BooleanSupplier;

public final class PluginRunner implements ServiceConnection, Runnable {
    public final Context context;
    public final String source;
    public final String entry;
    public final String payload;
    public final PluginFinishListener listener;
    public final LuaAccessBridge bridge;
    /** One thread, so the worker's API calls are answered in the order they come. */
    public final ExecutorService executor = Executors.newSingleThreadExecutor();
    public final Messenger replyMessenger;
    public Messenger remoteCallback;
    public boolean bound;
    public boolean closed;

    public PluginRunner(Context context, String source, boolean read, boolean actions, String scope, String id,
            String entry, String payload, BooleanSupplier readerAvailable, PluginFinishListener listener) {
        this.context = context.getApplicationContext();
        this.source = source;
        this.entry = entry;
        this.payload = payload;
        this.listener = listener;
        // The audio token is the source digest the plugin store publishes for plugins that use an
        // audio folder; the bridge compares it with the current one before any audio call.
        Object token = ((java.util.Map) LuaPluginStore.snapshot.folderTokens).get(id);
        this.bridge = new LuaAccessBridge(this.context, read, actions, scope, id, payload, (String) token, readerAvailable);
        this.replyMessenger = new Messenger(new SearchHolder(this, Looper.getMainLooper(), 0));
    }

    @Override
    public final void run() {
        start();
    }

    public final void start() {
        try {
            bound = context.bindService(new Intent(context, LuaWorkerService.class), this, Context.BIND_AUTO_CREATE);
        } catch (SecurityException e) {
            bound = false;
        }
        if (!bound) {
            reportState("worker_failed", "");
        }
    }

    @Override
    public final void onServiceConnected(ComponentName name, IBinder service) {
        if (closed) {
            return;
        }
        remoteCallback = new Messenger(service);
        Bundle bundle = new Bundle();
        bundle.putString("source", source);
        bundle.putString("entry", entry);
        bundle.putString("payload", payload);
        try {
            sendMessage(1, bundle);
        } catch (RemoteException e) {
            reportState("worker_failed", "");
        }
    }

    @Override
    public final void onServiceDisconnected(ComponentName name) {
        // The worker process died before it reported an end.
        reportState("worker_failed", "");
    }

    public final void sendMessage(int what, Bundle data) throws RemoteException {
        Message message = Message.obtain(null, what);
        message.setData(data);
        message.replyTo = replyMessenger;
        remoteCallback.send(message);
    }

    /** Answers one API call of the worker off the main thread; the reply is posted back as message 3. */
    public final void handleCall(SearchHolder holder, String method, String args, int request) {
        executor.execute(new Runnable() {
            @Override
            public void run() {
                String result = bridge.execute(method, args);
                holder.post(new DispatchTask(holder, result, request, 10));
            }
        });
    }

    /** Ends the run once: the worker is released and the listener told the status. */
    public final void reportState(String status, String detail) {
        if (closed) {
            return;
        }
        closed = true;
        bridge.close();
        executor.shutdown();
        if (bound) {
            bound = false;
            context.unbindService(this);
        }
        listener.onPluginFinished(status, detail == null ? "" : detail);
    }

    public final void close() {
        reportState("stopped", "");
    }
}

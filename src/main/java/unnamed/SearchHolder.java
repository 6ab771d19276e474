/*
 * Message handler of the two ends of a plugin run. In the Lua worker (the service given) it takes
 * the run request (1) and starts the script on the worker thread, and hands the reader's API
 * replies (3) to the waiting script. In the reader (the runner given) it answers the script's API
 * calls (2) and takes the run's end (4).
 */
package unnamed;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.ixlezo.accessimindreader.plugins.LuaWorkerService;

public final class SearchHolder extends Handler {
    public final int kind;
    public final Object service;
    public final Object runner;

    public SearchHolder(Object owner, Looper looper, int kind) {
        super(looper);
        this.kind = kind;
        this.service = owner instanceof LuaWorkerService ? owner : null;
        this.runner = owner instanceof PluginRunner ? owner : null;
    }

    @Override
    public void handleMessage(Message message) {
        Bundle data = message.getData();
        if (service != null) {
            LuaWorkerService worker = (LuaWorkerService) service;
            if (message.what == 1 && !worker.active && message.replyTo != null) {
                // One run per worker: later run requests are ignored.
                worker.active = true;
                worker.clientMessenger = message.replyTo;
                worker.executor.execute(new TaskRunnable2(this, data.getString("source", ""),
                        data.getString("entry", ""), data.getString("payload", "{}"), 3));
            } else if (message.what == 3 && data.getInt("request") == worker.activeRequestId) {
                // A reply for a request that is no longer awaited is dropped.
                worker.taskQueue.offer(new LuaReply(data.getInt("request"), data.getString("result", "")));
            }
        } else if (runner != null) {
            PluginRunner run = (PluginRunner) runner;
            if (run.closed) {
                return;
            }
            if (message.what == 2) {
                run.handleCall(this, data.getString("method", ""), data.getString("args", "[]"), data.getInt("request"));
            } else if (message.what == 4) {
                run.reportState(data.getString("status", "error"), data.getString("result", ""));
            }
        }
    }
}

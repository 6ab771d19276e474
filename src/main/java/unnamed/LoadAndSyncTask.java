/*
 * AsyncStep that starts a load on the SyncController when its Void trigger arrives, passing the
 * captured request, sink, value, key, name, stamp and mode. It then chains a SyncFollowUp onto the
 * load's future, to run on the controller's executor. The current tracing context is taken at that
 * moment and wrapped with the follow-up in an ExecutorTask.
 */
package unnamed;

import java.util.concurrent.Executor;

public final class LoadAndSyncTask implements AsyncStep {

    public final SyncController owner;

    public final SyncRequest request;

    public final SyncSink sink;

    public final Value value;

    public final Key key;

    public final String name;

    public final long stamp;

    public final int mode;

    public LoadAndSyncTask(SyncController controller, SyncRequest syncRequest, SyncSink syncSink, Value value, Key key, String name, long stamp, int mode) {
        this.owner = controller;
        this.request = syncRequest;
        this.sink = syncSink;
        this.value = value;
        this.key = key;
        this.name = name;
        this.stamp = stamp;
        this.mode = mode;
    }

    @Override
    public final FutureResult apply(Object obj) {
        Void ignored = (Void) obj;
        SyncController controller = this.owner;
        FutureResult loaded = controller.load(this.request, this.sink, this.value, this.key, this.name, this.stamp, this.mode);
        // The follow-up gets mode, request, sink, key and stamp, but not value or name.
        SyncFollowUp followUp = new SyncFollowUp(controller, this.mode, this.request, this.sink, this.key, this.stamp);
        int traceLevel = TraceState.level;
        TraceContext traceContext = Tracing.current();
        return FutureChains.thenAsync(loaded, new ExecutorTask(traceContext, 3, followUp), (Executor) controller.executor);
    }
}

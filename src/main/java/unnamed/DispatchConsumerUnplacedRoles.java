/*
 * The roles of DispatchConsumer that belong to another version of the program and have no place in
 * the running one: the reader listener of PluginScheduler's worker connection (kind 8), which
 * handles a reader change on the main thread, and the error consumer of the older reader host's
 * node reader (kind 5), which resets it. PluginScheduler is never built in this program
 * (PluginAutomationManager runs the plug-ins), the older reader host's session is never started
 * (ReaderContext hosts the reader), and RunnableTask2 and NodeInfoRecycler are absent from the
 * tree, so these members were taken out of DispatchConsumer as they were written; only
 * ReaderWorkerConnection, itself of that version, builds this class, and it stays out of the build.
 */
package unnamed;

import android.os.Looper;

import java.util.function.Consumer;

public final class DispatchConsumerUnplacedRoles implements Consumer {
  public final int kind;
  public final Object target;

  public DispatchConsumerUnplacedRoles(int kind, Object target) {
    this.kind = kind;
    this.target = target;
  }

  @Override // java.util.function.Consumer
  public final void accept(Object obj) {
    switch (this.kind) {
      case 5:
        NodeInfoRecycler recycler = (NodeInfoRecycler) this.target;
        RuntimeException error = (RuntimeException) obj;
        recycler.reset();
        return;

      // Any kind other than 0 to 7 lands here.
      default:
        ReaderWorkerConnection workerConnection = (ReaderWorkerConnection) this.target;
        EventHolder event = (EventHolder) obj;
        // run on main thread
        RunnableTask2 task = new RunnableTask2(workerConnection, 1);
        // Runs the task right away when already on the main thread; otherwise it posts the task to
        // the main handler.
        if (Looper.myLooper() == Looper.getMainLooper()) {
          task.run();
        } else {
          workerConnection.mainHandler.post(task);
        }
    }
  }
}

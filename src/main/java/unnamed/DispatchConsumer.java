package unnamed;

import android.os.Handler;
import android.os.Looper;

import com.ixlezo.accessimind.AccessiMindAccessibilityService;

import java.util.List;
import java.util.Set;
import java.util.function.Consumer;

public final class DispatchConsumer implements Consumer {
  public final int kind;
  public final Object target;

  /**
   * kind selects the behaviour in accept, and target must have the type that kind expects, or
   * accept throws ClassCastException.
   */
  public DispatchConsumer(int kind, Object target) {
    this.kind = kind;
    this.target = target;
  }

  @Override // java.util.function.Consumer
  public final void accept(Object obj) {
    switch (this.kind) {
      case 0:
        AccessiMindAccessibilityService.onBooleanResult((AccessiMindAccessibilityService) this.target, (Boolean) obj);
        return;

      case 5:
        NodeInfoRecycler recycler = (NodeInfoRecycler) this.target;
        RuntimeException error = (RuntimeException) obj;
        recycler.reset();
        return;

      case 6:
        ChangeListener changeListener = (ChangeListener) this.target;
        changeListener.onChanged((Set) obj);
        return;

      case 7:
        Handler handler = (Handler) this.target;
        handler.post((Runnable) obj);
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

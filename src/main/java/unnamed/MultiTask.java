/*
 * Single Runnable that carries two untyped objects and, chosen by kind, performs one of several
 * actions. These are running a callable into a completion source, delivering results, failures or
 * dispatches to listeners under the continuation's lock, chaining a continuation, releasing a
 * reference-counted holder, running a runnable while claiming an owner thread, aggregating metrics
 * into events, or dropping a pending URI future. Each branch casts payload and target to fixed
 * types, so every constructor sets both together with the kind; a mismatch fails with
 * ClassCastException inside run.
 */
package unnamed;

import android.net.Uri;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.RandomAccess;
import java.util.concurrent.Callable;
import java.util.concurrent.CancellationException;
import java.util.concurrent.Executor;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.atomic.AtomicReference;

public final class MultiTask implements Runnable {

  // Selects which action run() performs.
  public final int kind;

  public final Object payload;
  public final Object target;

  /**
   * Builds the metrics-aggregation task, kind 7, with the recorder as payload and the request
   * context as target.
   */
  public MultiTask(MetricsRecorder recorder, RequestContext ctx) {
    this.kind = 7;
    EventType defaultType = EventType.UNKNOWN_EVENT;
    this.payload = recorder;
    this.target = ctx;
  }

  @Override
  public final void run() {

    int kind = this.kind;

    switch (kind) {
      case 0: {
        // Kind 0 runs the callable and completes the source with its value; an MlKitException is
        // passed on unchanged, and any other exception is wrapped with code 13.
        Callable<?> callable = (Callable<?>) payload;
        TaskCompletionSource source = (TaskCompletionSource) target;

        Object task;
        try {
          task = callable.call();
        } catch (MlKitException e) {
          source.setException(e);
          return;
        } catch (Exception e) {
          source.setException(new MlKitException(13, "Internal error has occurred when executing ML Kit tasks", e));
          return;
        }
        source.setResult(task);
        return;
      }

      case 1:
        // Dispatches while holding the continuation object's monitor, the same lock used by the
        // other listener branches.
        synchronized(((ContinuationTask)target).continuation) {
          ((ListenerRegistry)((ContinuationTask)target).delegate).dispatch((TaskSource) payload);
        }
        return;

      case 2:
        synchronized(((ContinuationTask)target).continuation) {
          SuccessListener listener = (SuccessListener)((ContinuationTask)target).delegate;
          Exception exception = ((TaskSource) payload).getException();
          Preconditions3.checkNotNull(exception);
          listener.onFailure(exception);
        }
        return;

      case 3: {
        ResourceHolder holder = (ResourceHolder) payload;
        TaskCompletionSource source3 = (TaskCompletionSource) target;

        // Reference count of the holder. Resources are released only by the run that drops it to
        // zero, and checkState fails if it goes below zero.
        final int size = ((AtomicInteger)holder.count).decrementAndGet();

        Preconditions3.checkState(size >= 0);
        if (size == 0) {
          holder.releaseResources();
          ((AtomicBoolean)holder.closed).set(false);
        }

        // Both caches are cleared on every release, not only on the last one.
        AbstractCloseableCache.cache.clear();
        ModelCache.entries.clear();

        source3.setResult(null);

        return;
      }

      case 4:
        synchronized(((ContinuationTask)target).continuation) {
          ((TaskListener)((ContinuationTask)target).delegate).onComplete(((TaskSource) payload).getResult());
        }
        return;

      case 5: {
        ContinuationTask continuationTask = (ContinuationTask) target;
        TaskSource resultTask = (TaskSource) continuationTask.delegate;

        TaskSource continued;
        try {
          // Kind 5 applies the continuation to the finished task's result. A ContinuationException
          // whose cause is an Exception fails with that cause, cancellation cancels the chain, and
          // any other failure fails the result task.
          continued = ((Continuation) continuationTask.continuation).continueWith(((TaskSource) this.payload).getResult());
        } catch (ContinuationException continuationException) {
          if (continuationException.getCause() instanceof Exception) {
            continuationTask.onFailure((Exception) continuationException.getCause());
            return;
          }
          resultTask.setException(continuationException);
          return;
        } catch (CancellationException cancellation) {
          continuationTask.onCancel();
          return;
        } catch (Exception failure) {
          resultTask.setException(failure);
          return;
        }

        if(continued == null) {
          // A continuation must return a task to chain on, so null fails the result task.
          resultTask.setException(new NullPointerException("Continuation returned null"));
        } else {
          final TaskExecutor executor = TaskExecutors.immediate;

          // The continuation task listens on the returned task for success, failure and, through
          // the wrapper, cancellation, all on the immediate executor.
          continued.addOnSuccessListener(executor, continuationTask);
          continued.addOnFailureListener(executor, continuationTask);

          ContinuationTask local = new ContinuationTask((Executor) executor, (CanceledListener) continuationTask);

          continued.listeners.add(local);
          continued.drain();
        }
        return;
      }

      case 6:
        PulseHolder pulseHolder = (PulseHolder) payload;
        AtomicReference<Thread> threadRef = (AtomicReference)pulseHolder.owner;

        // Claims the holder for this thread; checkState fails if another run already owns it.
        boolean flag = threadRef.getAndSet(Thread.currentThread()) == null;

        Preconditions3.checkState(flag);
        Runnable runnable = (Runnable) target;

        try {
          runnable.run();
        } catch (Throwable z) {
          // On failure, the owner is cleared and the holder released before rethrowing; any error
          // from that cleanup is attached as suppressed, so the original throwable is the one
          // thrown.
          try {
            threadRef.set(null);

            pulseHolder.release();
          } catch (Throwable e) {
            z.addSuppressed(e);
          }
          throw z;
        }

        threadRef.set(null);

        pulseHolder.release();

        return;

      case 7:
        MetricsRecorder recorder = (MetricsRecorder)payload;

        EventType eventType = EventType.AGGREGATED_ON_DEVICE_TEXT_DETECTION;
        RequestContext ctx = (RequestContext) target;

        final HashMap<EventType, EventStats> eventMap = recorder.eventMap;
        EventStats eventStats = eventMap.get(eventType);

        if(eventStats != null) {
          ValueMap valueMap = eventStats.values;

          KeySetView keys = eventStats.keySetView;
          if(keys == null) {
            keys = new KeySetView(eventStats, valueMap);
            eventStats.keySetView = keys;
          }

          for( Object key : keys ) {
            Collection collection = (Collection<Long>) valueMap.get(key);
            if(collection == null) {
              collection = new ArrayList(3);
            }

            List list = (List<Long>) collection;
            ArrayList arrayList;

            if(!(list instanceof RandomAccess)) {
              arrayList = new ArrayList(new SequentialList(eventStats, key, list, null));
            } else {
              arrayList = new ArrayList(new IndexedList(eventStats, key, list, null));
            }

            // Values are sorted before the mean and the 100, 75, 50, 25 and 0 percentiles are
            // computed from the list.
            Collections.sort(arrayList);


            AppSettingsHelper summaryBuilder = new AppSettingsHelper(10);

            long sum = 0L;
            for(long l : ((ArrayList<Long>)arrayList)) {
              sum += l;
            }
            // Integer mean with the sign bit masked off; for values 1, 3 and 4, the sum 8 divided
            // by 3 gives 2.
            summaryBuilder.tertiary = (sum / arrayList.size()) & Long.MAX_VALUE;

            summaryBuilder.primary = (MetricsRecorder.percentile(arrayList, 100.0)) & Long.MAX_VALUE;
            summaryBuilder.context = (MetricsRecorder.percentile(arrayList, 75.0)) & Long.MAX_VALUE;
            summaryBuilder.listener = (MetricsRecorder.percentile(arrayList, 50.0)) & Long.MAX_VALUE;
            summaryBuilder.quaternary = (MetricsRecorder.percentile(arrayList, 25.0)) & Long.MAX_VALUE;
            summaryBuilder.secondary = (MetricsRecorder.percentile(arrayList, 0.0)) & Long.MAX_VALUE;

            MetricsSummary summary = new MetricsSummary(summaryBuilder);
            final int size = arrayList.size();

            RequestSettings settings = (RequestSettings) ctx.settings;

            ModelKey modelKey = (ModelKey) key;

            AppSettingsHelper eventBuilder = new AppSettingsHelper(12);


            // Model type follows whether the request's model is thick.
            eventBuilder.tertiary = settings.model.isThick() ? ModelType.TYPE_THICK : ModelType.TYPE_THIN;

            StyledAttributes attributes = new StyledAttributes(22, false);
            // Sample count with its sign bit masked off, like the long summary values.
            attributes.count = size & Integer.MAX_VALUE;
            attributes.key = modelKey;
            attributes.summary = summary;

            eventBuilder.context = new AttributesHolder(attributes);

            Event event = new Event(eventBuilder, 0);


            String modelName = recorder.modelName();

            ModelDownloadTask task = new ModelDownloadTask(recorder, event, eventType, modelName, 3);

            // Each key's event is posted to the main-thread executor instead of being handled on
            // this thread.
            MainThreadExecutor.INSTANCE.execute(task);
          }

          // The entry is removed after the loop, so a second run finds no stats for this event
          // type and does nothing.
          eventMap.remove(eventType);
        }
        return;

      default:
        UriHandler uriHandler = (UriHandler) payload;
        Uri uri = (Uri) target;

        Mutex mutex = (Mutex) uriHandler.mutex;
        // Default branch, reached by kind 8: getClass() null-checks the mutex, then the URI's
        // pending future is removed from the map.
        mutex.getClass();

        HashMap pending = (HashMap) uriHandler.pending;
        ListenableFuture future = (ListenableFuture) pending.remove(uri);

        if(future == null) {
          EmptyFuture empty = EmptyFuture.INSTANCE;
        }

        return;
    }
  }

  public MultiTask(TaskCallback callback, TaskSource task, int kind) {
    this.kind = kind;
    this.target = callback;
    this.payload = task;
  }

  public MultiTask(Object payload, int kind, Object target) {
    this.kind = kind;
    this.payload = payload;
    this.target = target;
  }

  /**
   * Kind 8 reaches the default branch of run, which removes the pending future for uri; s is not
   * stored.
   */
  public MultiTask(UriHandler handler, String s, Uri uri) {
    this.kind = 8;

    this.payload = handler;
    this.target = uri;
  }
}

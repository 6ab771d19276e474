/*
 * Counts success, failure and cancel callbacks, each under one lock, and completes the source once
 * the three counts add up to total. A failure takes precedence over a cancellation, which takes
 * precedence over a null result. With total 0 no callback can ever complete the source.
 */
package unnamed;

import java.util.concurrent.ExecutionException;

/** Completes the output task once all underlying tasks have finished. */
public final class TaskCompletionCounter
    implements TaskListener, SuccessListener, CancelListener {
  public final Object lock = new Object();
  public final int total;
  public final TaskSource source;
  public int successCount;
  public int failureCount;
  public int cancelCount;
  public Exception failure;
  public boolean cancelled;

  public TaskCompletionCounter(int total, TaskSource source) {
    this.total = total;
    this.source = source;
  }

  /**
   * Completes only on the callback that brings the sum exactly to total. Example: total 3 with one
   * success, one failure and one cancel sets an ExecutionException reading "1 out of 3 underlying
   * tasks failed". Further callbacks push the sum past total and set nothing.
   */
  public final void checkCompletion() {
    if (successCount + failureCount + cancelCount == total) {
      if (failure != null) {
        source.setException(
            new ExecutionException(
                failureCount + " out of " + total + " underlying tasks failed", failure));
      } else if (cancelled) {
        source.setCancelled();
      } else {
        source.setResult(null);
      }
    }
  }

  @Override
  public void onCanceled() {
    synchronized (lock) {
      cancelCount++;
      cancelled = true;
      checkCompletion();
    }
  }

  @Override
  public void onSuccess(Object result) {
    synchronized (lock) {
      successCount++;
      checkCompletion();
    }
  }

  @Override
  public void onFailure(Exception exception) {
    synchronized (lock) {
      failureCount++;
      // Only the most recent failure is kept as the cause.
      failure = exception;
      checkCompletion();
    }
  }
}

/*
 * Task that runs one remote method call against a client and reports the outcome through a
 * TaskCompletionSource. doExecute invokes the request's remote call. Remote failures become status
 * exceptions via failWithStatus, runtime failures are set on the source directly, and a dead
 * remote object propagates to the caller. complete stores the source in the dispatcher's map with
 * the given flag and adds a completion listener to its task.
 */
package unnamed;

import android.os.DeadObjectException;
import android.os.RemoteException;

import com.google.android.gms.common.api.Status;

import java.util.Map;

public final class MethodCallTask extends TaskBase {
  public final TaskCompletionSource taskCompletionSource;
  public final MethodRequest request;
  public final FeatureRequirements featureRequirements;

  public MethodCallTask(int kind, MethodRequest request, TaskCompletionSource source, FeatureRequirements featureRequirements) {
    super(kind);
    this.taskCompletionSource = source;
    this.request = request;

    this.featureRequirements = featureRequirements;
    // Kind 2 combined with auto-resolve is rejected here, so no such task is ever built.
    if(kind == 2 && request.autoResolve) {
      Preconditions2.reject("Best-effort write calls cannot pass methods that should auto-resolve missing features.");
      throw null;
    }
  }

  @Override
  public final boolean shouldSkip(final ExecutionParams p) {
    return request.autoResolve;
  }

  @Override
  public final Feature[] getRequiredFeatures(final ExecutionParams p) {
    return (Feature[]) request.features;
  }

  @Override
  public final void failWithStatus(Status status) {

    StatusException exception;

    FeatureRequirements requirements = this.featureRequirements;
    // getClass() throws NullPointerException when featureRequirements is null.
    requirements.getClass();

    // A status with a non-null g becomes a ResolvableStatusException; any other status becomes a
    // plain StatusException.
    if(status.g != null) {
      exception = new ResolvableStatusException(status);
    } else {
      exception = new StatusException(status);
    }

    this.taskCompletionSource.trySetException(exception);
  }

  @Override
  public void failWithException(Exception e) {
    taskCompletionSource.trySetException(e);
  }

  @Override
  public final void doExecute(final ExecutionParams params) {
    try {
      TaskCompletionSource source = this.taskCompletionSource;

      try {
        ((RemoteCall) ((MethodRequest) request.delegate).features).accept(params.client, source);
        return;
      } catch (DeadObjectException e) {
        throw e;
      } catch (RemoteException e2) {
        failWithStatus(TaskBase.convertException(e2));
        return;
      } catch (RuntimeException e3) {
        source.trySetException(e3);
      }
    } catch (Throwable undeclared) {
      // Rethrows whatever escaped, including the checked DeadObjectException, without a throws
      // clause.
      throw sneakyThrow(undeclared);
    }
  }

  @Override
  public final void complete(TaskDispatcher taskDispatcher, boolean flag) {
    Boolean bool= Boolean.valueOf(flag);
    Map map = (Map) taskDispatcher.secondary;

    TaskCompletionSource source2 = taskCompletionSource;
    map.put(source2, bool);

    source2.task.addListener(new CompletionNotifier(taskDispatcher, 0, source2));
  }

  // Rethrows any throwable, checked ones included, without declaring it.
  @SuppressWarnings("unchecked")
  private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
    throw (T) thrown;
  }
}

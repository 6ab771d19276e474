/*
 * Runs a remote call for a task: e passes the context to doExecute and routes failures into
 * taskCompletionSource, either as a Status from m63.g or as the exception itself through d;
 * doExecute removes the null-keyed entry from context.f and passes false to
 * taskCompletionSource.a.k.
 */
package unnamed;

import android.os.DeadObjectException;
import android.os.RemoteException;

import com.google.android.gms.common.api.Status;

public final class ApiCallHandler extends m63 {

  public final mo2 taskCompletionSource;

  public ApiCallHandler(mf1 api, mo2 taskCompletionSource) {
    super(4);
    this.taskCompletionSource = taskCompletionSource;
  }

  @Override
  public final void c(Status status) {
    this.taskCompletionSource.c(new xa(status));
  }

  @Override
  public final void e(g63 context) throws DeadObjectException {
    // A DeadObjectException is reported to the task and then rethrown so the caller sees it too,
    // while other RemoteExceptions are only reported.
    try {
      doExecute(context);
    } catch (DeadObjectException e) {
      c(m63.g(e));
      throw e;
    } catch (RemoteException e) {
      c(m63.g(e));
    } catch (RuntimeException e) {
      d(e);
    }
  }

  public final void doExecute(g63 context) throws RemoteException {
    q63 encoder = (q63) context.f.remove(null);
    Boolean isReady = false;
    taskCompletionSource.a.k(isReady);
  }

  @Override
  public final void d(Exception e) {
    taskCompletionSource.c(e);
  }

  @Override
  public final boolean a(g63 context) {
    q63 encoder = (q63) context.f.get(null);
    return false;
  }

  @Override
  public final sl0[] b(g63 context) {
    q63 encoder = (q63) context.f.get(null);
    return null;
  }

  @Override
  public final void f(bw2 status, boolean allowed) {}
}

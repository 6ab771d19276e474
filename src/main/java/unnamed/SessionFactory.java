/*
 * Each call builds a ContextScope whose context joins a fresh RootJob with the main dispatcher, so
 * scopes do not share a job.
 */
package unnamed;

import kotlin.coroutines.CoroutineContext;
import kotlinx.coroutines.CompletableJob;
import kotlinx.coroutines.CoroutineDispatcher;
import kotlinx.coroutines.Dispatchers;
import kotlinx.coroutines.JobKt;

public abstract class SessionFactory {

   public static final ContextScope create() {
      CompletableJob job = JobKt.Job(null);
      CoroutineDispatcher defaultDispatcher = Dispatchers.getDefault();
      CoroutineContext context = job.plus(Dispatchers.getMain());
      return new ContextScope(context);
   }
}

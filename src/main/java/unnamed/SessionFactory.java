/*
 * Each call builds a ContextScope whose context joins a fresh RootJob with the main dispatcher, so
 * scopes do not share a job.
 */
package unnamed;

public abstract class SessionFactory {

   public static final ContextScope create() {
      RootJob job = new RootJob();
      DispatcherBase defaultDispatcher = DispatcherHolder.DEFAULT;
      ScopeContext context = ContextOps.plus(job, MainDispatcherHolder.MAIN);
      return new ContextScope(context);
   }
}

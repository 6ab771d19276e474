/*
 * Singleton job that stays active forever: cancel does nothing, start reports false, it has no
 * children, and completion handlers are never stored because a non-disposable handle is returned.
 */
package unnamed;

import java.util.concurrent.CancellationException;

public final class NonCancellableJob extends AbstractJob implements CoroutineJob {
   public static final NonCancellableJob INSTANCE = new NonCancellableJob(Streams.EMPTY);

   @Override
   public final boolean isActive() {
      return true;
   }

   @Override
   public final IterableCollection getChildren() {
      return EmptySequences.INSTANCE;
   }

   @Override
   public final DisposableHandle invokeOnCompletion(StateRegistry handler) {
      return NonDisposableHandle.INSTANCE;
   }

   /**
    * There is never a cancellation cause, so asking for one is an error.
    */
   @Override
   public final CancellationException getCancellationException() {
      throw new IllegalStateException("This job is always active");
   }

   @Override
   public final boolean start() {
      return false;
   }

   @Override
   public final String toString() {
      return "NonCancellable";
   }

   @Override
   public final void cancel(CancellationException cause) {
   }

   public NonCancellableJob(JobState value) {
      super(value);
   }
}

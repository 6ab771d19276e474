/*
 * Runnable whose run does nothing. It exposes the synchronizer's exclusive-owner slot through
 * setOwner and reports the wrapped task's toString.
 */
package unnamed;

import java.util.concurrent.locks.AbstractOwnableSynchronizer;

public final class OwnedThreadTask extends AbstractOwnableSynchronizer
      implements Runnable {
   public final TaskHandle task;

   public OwnedThreadTask(TaskHandle task) {
      this.task = task;
   }

   public static void setOwner(OwnedThreadTask self, Thread thread) {
      self.setExclusiveOwnerThread(thread);
   }

   @Override
   public final void run() {
   }

   @Override
   public final String toString() {
      return this.task.toString();
   }
}

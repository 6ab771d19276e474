/*
 * Event consumer whose kind decides how the event is cast and which PendingTaskList callback runs;
 * every branch acts only while the task list reports ready, and each passes false.
 */
package unnamed;

import android.content.res.Configuration;

public final class ToggleConsumer implements EventConsumer {
   public final int kind;
   public final PendingTaskList tasks;

   public ToggleConsumer(PendingTaskList tasks, int kind) {
      this.kind = kind;
      this.tasks = tasks;
   }

   @Override
   public final void accept(Object event) {
      int kind = this.kind;
      PendingTaskList tasks = this.tasks;
      // The cast runs before the ready check, so an event of the wrong type throws
      // ClassCastException even when nothing would be done.
      switch (kind) {
         case 0: {
            Configuration configuration = (Configuration) event;
            if (tasks.isReady()) {
               tasks.onConfigurationChanged(false);
            }
            return;
         }
         case 1: {
            Integer level = (Integer) event;
            // Only a level of exactly 80 triggers the call; 60 or 100 is ignored.
            if (tasks.isReady() && level.intValue() == 80) {
               tasks.onTrimMemory(false);
            }
            return;
         }
         case 2: {
            BooleanEvent booleanEvent = (BooleanEvent) event;
            if (tasks.isReady()) {
               boolean value = booleanEvent.value;
               tasks.onBooleanEvent(false);
            }
            return;
         }
         // Every kind other than 0, 1 and 2 lands here.
         default: {
            FlagEvent flagEvent = (FlagEvent) event;
            if (tasks.isReady()) {
               boolean value = flagEvent.value;
               tasks.onFlagEvent(false);
            }
            return;
         }
      }
   }
}

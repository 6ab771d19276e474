/*
 * A PendingTask that keeps the Intent given at construction in a final field for its execute step.
 */
package unnamed;

import android.content.Intent;

public final class IntentLauncherTask extends PendingTask {
   public final Intent intent;

   public IntentLauncherTask(Intent intent, SuggestionEngine engine) {
      this.intent = intent;
   }

   @Override
   public final void execute() {
      if (this.intent != null) {
         throw null;
      }
   }
}

/*
 * Runs its callback once for every text change. It ignores the before and after notifications and
 * passes on none of the change details, such as text, positions or counts.
 */
package unnamed;

import android.text.Editable;
import android.text.TextWatcher;

public final class RunnableTextWatcher implements TextWatcher {
   public final TaskRunnable2 callback;

   public RunnableTextWatcher(TaskRunnable2 callback) {
      this.callback = callback;
   }

   @Override
   public final void afterTextChanged(Editable editable) {
   }

   @Override
   public final void beforeTextChanged(CharSequence text, int start, int count, int after) {
   }

   @Override
   public final void onTextChanged(CharSequence text, int start, int before, int count) {
      this.callback.run();
   }
}

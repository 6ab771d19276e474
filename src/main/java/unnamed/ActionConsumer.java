/*
 * Acts on one value according to a kind fixed at construction. Kinds 6 and 7 close a scanner, kind
 * 8 logs a focus-observation failure with a short reason, and kind 9 only casts the value to a
 * List. Any other kind logs a storage failure. Each branch casts the value to its own type without
 * checking it first.
 */
package unnamed;

import android.util.Log;

import java.util.List;
import java.util.function.Consumer;

public final class ActionConsumer implements Consumer {
   public final int kind;

   public ActionConsumer(int kind) {
      this.kind = kind;
   }

   @Override
   public final void accept(Object value) {
      switch (this.kind) {
         case 6:
            ((NodeTreeScanner)value).close();
            break;
         case 7:
            FocusScanner scanner = (FocusScanner)value;
            // Only this branch tolerates a null value; kind 6 calls close directly on its cast
            // value.
            if (scanner != null) {
               scanner.close();
            }
            break;
         case 8:
            RuntimeException failure = (RuntimeException)value;
            String message = failure.getMessage();
            String reason;
            // Known messages map to short tags. For example, "Focus scan limit" logs "Observation
            // failed: tree_limit". Any other message logs the exception's simple class name
            // instead.
            if ("Focus scan deadline".equals(message)) {
               reason = "deadline";
            } else if ("Focus scan limit".equals(message)) {
               reason = "tree_limit";
            } else if ("Focus children limit".equals(message)) {
               reason = "children_limit";
            } else if ("Focus metadata limit".equals(message)) {
               reason = "metadata_limit";
            } else {
               reason = failure.getClass().getSimpleName();
            }

            Log.w("FocusTools", "Observation failed: ".concat(reason));
            break;
         case 9:
            List list = (List)value;
            break;
         // Every kind other than 6 to 9, including 0 and negatives, lands here and must be given a
         // RuntimeException.
         default:
            TextFieldHelper.logWarning((RuntimeException)value, "Storage failed: ", "FocusTools");
      }
   }
}

package unnamed;

import android.util.Log;

import com.google.android.accessibility.braille.brailledisplay.settings.BrailleDisplaySettingsFragment;

import java.util.List;
import java.util.function.Consumer;

/**
 * kind selects the action, and value must be the type that kind casts to, or a ClassCastException
 * follows.
 */
public final class ActionConsumer implements Consumer {
   public final int kind;

   /**
    * The source argument is ignored. This instance always calls finish().
    */
   public ActionConsumer(ItemVisitorSource source) {
      this.kind = 3;
   }

   public ActionConsumer(int kind) {
      this.kind = kind;
   }

   @Override
   public final void accept(Object value) {
      switch (this.kind) {
         case 0:
            ((ItemVisitor)value).visitStart();
            break;
         case 1:
            ((ItemVisitor)value).visit();
            break;
         case 2:
            ((ItemVisitor)value).visitEnd();
            break;
         case 3:
            ((ItemVisitor)value).finish();
            break;
         case 4:
            BrailleDisplaySettingsFragment fragment = ((SettingsHolder)value).fragment;
            BrailleCharacter character = BrailleDisplaySettingsFragment.M0;
            fragment.U();
            break;
         case 5:
            DisplayConnection connection = ((BrailleDisplayManager)value).connection;
            if (connection.started && connection.enabled) {
               DevicePacketHandler packetHandler = connection.packetHandler;
               // Message 3 is queued only if none is pending, so repeated calls collapse into one.
               if (packetHandler.isConnected() && !packetHandler.handler.hasMessages(3)) {
                  packetHandler.handler.obtainMessage(3).sendToTarget();
                  return;
               }
            }
            break;
         case 6:
            ((NodeTreeScanner)value).close();
            break;
         case 7:
            FocusScanner scanner = (FocusScanner)value;
            // Only kind 7 tolerates a null value.
            if (scanner != null) {
               scanner.close();
            }
            break;
         case 8:
            RuntimeException failure = (RuntimeException)value;
            String message = failure.getMessage();
            String reason;
            // Known limit messages map to short reason tags. Any other failure is logged by its
            // exception class name.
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
         default:
            // Every kind above 9, or a negative kind, treats the value as a storage failure.
            TextFieldHelper.logWarning((RuntimeException)value, "Storage failed: ", "FocusTools");
      }
   }
}

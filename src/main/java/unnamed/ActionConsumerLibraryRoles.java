/*
 * The roles of ActionConsumer that belong to library copies with no place in the running program:
 * an item visitor's start, visit, end and finish calls, and the settings refresh and display
 * refresh of TalkBack's braille display. Their types are absent from the tree, so these members
 * and branches were taken out of ActionConsumer as they were written; nothing calls this class
 * and it stays out of the build.
 */
package unnamed;

import com.google.android.accessibility.braille.brailledisplay.settings.BrailleDisplaySettingsFragment;

import java.util.function.Consumer;

public final class ActionConsumerLibraryRoles implements Consumer {
   public final int kind;

   /**
    * The source argument is ignored. This instance always calls finish().
    */
   public ActionConsumerLibraryRoles(ItemVisitorSource source) {
      this.kind = 3;
   }

   public ActionConsumerLibraryRoles(int kind) {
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
      }
   }
}

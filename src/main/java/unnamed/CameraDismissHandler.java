/*
 * Sends a dialog dismissal to one of two handlers by kind: 0 calls
 * CameraActivity.onModeDialogDismissed with the target and the dialog, and any other kind calls
 * announceResult on the target as an AiFollowUpDialog.
 */
package unnamed;

import android.content.DialogInterface;

import com.ixlezo.accessimind.CameraActivity;

public final class CameraDismissHandler implements DialogInterface.OnDismissListener {
   public final int kind;
   /**
    * Must be a CameraActivity for kind 0 and an AiFollowUpDialog otherwise, or onDismiss throws
    * ClassCastException.
    */
   public final Object target;

   public CameraDismissHandler(int kind, Object target) {
      this.kind = kind;
      this.target = target;
   }

   @Override
   public final void onDismiss(DialogInterface dialog) {
      switch (this.kind) {
         case 0:
            CameraActivity.onModeDialogDismissed((CameraActivity)this.target, dialog);
            break;
         default:
            ((AiFollowUpDialog)this.target).announceResult();
      }
   }
}

/*
 * Routes a dialog's cancel event to one of several handlers chosen by kind. Target is cast to the
 * type that kind expects, and kinds 2, 3 and the default reach the IME through a DialogBinding
 * owner.
 */
package unnamed;

import android.content.DialogInterface;

import com.ixlezo.accessimind.customgesture.CustomGestureBuilderActivity;

public final class CancelListener implements DialogInterface.OnCancelListener {
  public final int kind;
  public final Object target;

  public CancelListener(int i, Object obj) {
    this.kind = i;
    this.target = obj;
  }

  @Override
  public final void onCancel(DialogInterface dialogInterface) {
    switch (this.kind) {
      case 0:
        ((CancelableDialog) this.target).cancelAction.onCancelled();
        return;
      case 1:
        // The cancelled dialog is passed along with the activity.
        CustomGestureBuilderActivity.resetLayoutEditorOnDismiss(
            (CustomGestureBuilderActivity) this.target, dialogInterface);
        return;
      case 2:
        ((BrailleImeController) ((DialogBinding) this.target).owner).ime.onDialogCancelled();
        return;
      case 3:
        ((BrailleImeDialog) ((DialogBinding) this.target).owner).ime.onDialogCancelled();
        return;
      case 4:
        ((CancelHandler) this.target).cancel();
        return;
      // Any kind other than 0 to 4 behaves like kind 2 and cancels through a BrailleImeController
      // owner.
      default:
        ((BrailleImeController) ((DialogBinding) this.target).owner).ime.onDialogCancelled();
        return;
    }
  }
}

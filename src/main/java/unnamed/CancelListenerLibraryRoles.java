/*
 * The roles of CancelListener that belong to the braille keyboard's dialogs, which have no place in
 * the running program: kind 0 (a cancelable dialog's cancel action), kinds 2 and 3 and the default
 * (the braille IME told that its dialog was cancelled). Their types (CancelableDialog,
 * DialogBinding, BrailleImeDialog and the outside BrailleIme's onDialogCancelled) are absent from
 * the tree, so these branches were taken out of CancelListener as they were written; nothing
 * calls this class and it stays out of the build.
 */
package unnamed;

import android.content.DialogInterface;

public final class CancelListenerLibraryRoles implements DialogInterface.OnCancelListener {
  public final int kind;
  public final Object target;

  public CancelListenerLibraryRoles(int i, Object obj) {
    this.kind = i;
    this.target = obj;
  }

  @Override
  public final void onCancel(DialogInterface dialogInterface) {
    switch (this.kind) {
      case 0:
        ((CancelableDialog) this.target).cancelAction.onCancelled();
        return;
      case 2:
        ((BrailleImeController) ((DialogBinding) this.target).owner).ime.onDialogCancelled();
        return;
      case 3:
        ((BrailleImeDialog) ((DialogBinding) this.target).owner).ime.onDialogCancelled();
        return;
      // Any kind other than 0 to 4 behaves like kind 2 and cancels through a BrailleImeController
      // owner.
      default:
        ((BrailleImeController) ((DialogBinding) this.target).owner).ime.onDialogCancelled();
        return;
    }
  }
}

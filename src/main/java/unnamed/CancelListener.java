/*
 * Routes a dialog's cancel event to one of several handlers chosen by kind. Target is cast to the
 * type that kind expects. Kinds 0, 2, 3 and the default (the braille keyboard's dialogs, whose
 * types are absent) stand in CancelListenerLibraryRoles.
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
      case 1:
        // The cancelled dialog is passed along with the activity.
        CustomGestureBuilderActivity.resetLayoutEditorOnDismiss(
            (CustomGestureBuilderActivity) this.target, dialogInterface);
        return;
      case 4:
        ((CancelHandler) this.target).cancel();
        return;
    }
  }
}

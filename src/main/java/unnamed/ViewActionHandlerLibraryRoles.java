/*
 * The roles of ViewActionHandler that belong to library copies with no place in the running
 * program: Material's side sheet state setter (onSheetAction; SideSheetBehavior exists only in
 * material 1.8+, the build links 1.2.1) and a keyboard view's show/reset on state changes
 * (onStateChange; KeyboardView's request and policy fields and KeyboardShowTask are absent). They
 * were taken out of ViewActionHandler as they were written; nothing calls this class and it stays
 * out of the build.
 */
package unnamed;

import android.view.View;
import android.view.ViewParent;

import com.google.android.material.sidesheet.SideSheetBehavior;

import java.lang.ref.Reference;

public final class ViewActionHandlerLibraryRoles
implements SheetActionListener,
StateChangeListener {
    public final Object target;
    public final int state;

    public ViewActionHandlerLibraryRoles(int n, Object object) {
        this.target = object;
        this.state = n;
    }

    @Override
    public boolean onSheetAction(View view) {
        SideSheetBehavior sideSheetBehavior = (SideSheetBehavior) this.target;
        int n = this.state;
        // States 1 and 2 are rejected, and the message names them DRAGGING and SETTLING.
        if ((n == 1 || n == 2)) throw new IllegalArgumentException(TextFieldHelper.appendAll(new StringBuilder("STATE_"), n == 1 ? "DRAGGING" : "SETTLING", " should not be set externally."));
        Reference reference = sideSheetBehavior.p;
        // With no view reference, or a cleared one, the state is applied directly through r(n) and
        // no runnable is built.
        if (reference == null || reference.get() == null) {
            sideSheetBehavior.r(n);
            return true;
        }
        View child = (View) sideSheetBehavior.p.get();
        SheetSettleRunnable settleRunnable = new SheetSettleRunnable(n, 10, sideSheetBehavior);
        ViewParent parent = child.getParent();
        // Settle right away unless a layout pass is pending for an attached view.
        if ((parent == null || !parent.isLayoutRequested() || !child.isAttachedToWindow())) {
            settleRunnable.run();
            return true;
        }
        // A layout pass is pending on an attached view, so the settle runs after it.
        child.post(settleRunnable);
        return true;
    }

    @Override
    public void onStateChange(int n) {
        KeyboardView keyboardView = (KeyboardView) this.target;
        // State 3 acts only if this handler's request is still the active one. The show is delayed
        // 0 ms when immediate, otherwise 5000 ms.
        if (n == 3) {
            if (this.state != keyboardView.activeRequest.get()) return;
            n = keyboardView.showPolicy.isImmediate() ? 0 : 5000;
            keyboardView.handler.postDelayed(new KeyboardShowTask(keyboardView, 0), n);
            return;
        }
        // Every state other than 3 resets the keyboard view.
        keyboardView.onStateReset();
    }
}

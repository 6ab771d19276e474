/*
 * The role of DispatchTask2 that belongs to a library copy with no place in the running program:
 * Material's side sheet settling (kind 7), with the settling tracker SideSheetHolder that posts it
 * (nested here as it was written in SideSheetHolder.java). SideSheetBehavior exists only in
 * material 1.8+, the build links 1.2.1. These lines were taken out of DispatchTask2 and
 * SideSheetHolder as they were written; nothing calls this class and it stays out of the build.
 */
package unnamed;

import android.view.View;

import androidx.core.view.ViewCompat;
import androidx.customview.widget.ViewDragHelper;

import com.google.android.material.sidesheet.SideSheetBehavior;

public final class DispatchTask2LibraryRoles implements Runnable {
    public final int kind;
    public final Object target;

    public DispatchTask2LibraryRoles(int kind, Object target) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public final void run() {
        switch (this.kind) {
            case 7:
                SideSheetHolder sideSheetHolder = (SideSheetHolder) this.target;
                sideSheetHolder.pending = false;
                SideSheetBehavior sideSheetBehavior = (SideSheetBehavior) sideSheetHolder.behaviorRef;
                ViewDragHelper sheetAnimation = sideSheetBehavior.i;
                if (sheetAnimation != null && sheetAnimation.continueSettling(true)) {
                    sideSheetHolder.hideTarget(sideSheetHolder.targetView);
                    return;
                } else {
                    if (sideSheetBehavior.h == 2) {
                        sideSheetBehavior.r(sideSheetHolder.targetView);
                        return;
                    }
                    return;
                }
        }
    }

    /**
     * Settling tracker of a side sheet: while the sheet's drag helper keeps settling, the settling task
     * (DispatchTask2 kind 7) is posted again on the sheet's view.
     */
    public static final class SideSheetHolder {
        public boolean pending;
        public Object behaviorRef;
        public View targetView;

        /** Posts the settling task once more on the animation frame of view. */
        public final void hideTarget(View view) {
            if (view == null || this.pending) return;
            this.pending = true;
            ViewCompat.postOnAnimation(view, new DispatchTask2(7, this));
        }
    }
}

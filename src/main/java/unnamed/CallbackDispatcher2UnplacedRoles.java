/*
 * The role of CallbackDispatcher2 that belongs to another version of the program and has no place
 * in the running one: window insets for a bottom sheet whose bottom padding follows the navigation
 * bar inset. Nothing registers CallbackDispatcher2 as an insets listener for such an owner and
 * BottomSheetController is absent from the tree, so this branch was taken out of
 * CallbackDispatcher2.onApplyWindowInsets as it was written; nothing calls this class and it stays
 * out of the build.
 */
package unnamed;

import android.view.View;

import androidx.core.graphics.Insets;
import androidx.core.view.WindowInsetsCompat;

public final class CallbackDispatcher2UnplacedRoles {
    public final Object owner;

    public CallbackDispatcher2UnplacedRoles(Object owner) {
        this.owner = owner;
    }

    public WindowInsetsCompat onApplyWindowInsets(View view, WindowInsetsCompat insets) {
        BottomSheetController bottomSheetController = (BottomSheetController) this.owner;
        view.getClass();
        Insets navInsets = insets.getInsets(2);
        int i = bottomSheetController.bottomPadding;
        int i2 = navInsets.bottom;
        // Padding and layout are refreshed only when the bottom inset actually changes.
        if (i != i2) {
            bottomSheetController.bottomPadding = i2;
            bottomSheetController.applyPadding();
            bottomSheetController.requestLayout();
        }
        return insets;
    }
}

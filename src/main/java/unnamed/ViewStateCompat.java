/*
 * Static pass-throughs to View for dispatching window insets and for reading or setting the state
 * description; the state description methods exist on the platform only from API 30, so callers
 * must check the level first.
 */
package unnamed;

import android.view.View;
import android.view.WindowInsets;

public abstract class ViewStateCompat {

    public static WindowInsets dispatchApplyInsets(View view, WindowInsets insets) {
        return view.dispatchApplyWindowInsets(insets);
    }

    public static CharSequence getStateDescription(View view) {
        return view.getStateDescription();
    }

    public static void setStateDescription(View view, CharSequence stateDescription) {
        view.setStateDescription(stateDescription);
    }
}

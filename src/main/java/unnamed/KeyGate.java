/*
 * Key interception of a braille display session: while toggle is enabled, the reader's key hook
 * consumes KEYCODE_BUTTON_1 instead of handling it. None is set until a braille display connects.
 */
package unnamed;

import android.view.View;

public final class KeyGate {
    public View toggle;
}

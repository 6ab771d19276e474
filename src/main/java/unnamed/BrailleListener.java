/*
 * Callback contract that receives braille input events and accessibility events, plus destroy and
 * interrupt notifications; only onBrailleInput returns a value.
 */
package unnamed;

import android.view.accessibility.AccessibilityEvent;

import com.google.android.accessibility.braille.brltty.BrailleInputEvent;

public interface BrailleListener {
    boolean onBrailleInput(BrailleInputEvent event);

    void onAccessibilityEvent(AccessibilityEvent event);

    void onDestroy();

    void onInterrupt();
}

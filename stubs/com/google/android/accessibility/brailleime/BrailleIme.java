/*
 * Stand-in for TalkBack's braille keyboard BrailleIme (com.google.android.accessibility.brailleime,
 * not on any registry): not the real library. It is no working keyboard: it has no input view,
 * nothing starts it (the app's manifest declares no such input method), instance stays null and the
 * calls below do nothing. Only members the app's reachable files call, under the obfuscated names
 * they call.
 */
package com.google.android.accessibility.brailleime;

import android.inputmethodservice.InputMethodService;

public class BrailleIme extends InputMethodService {
    /** The running keyboard; none runs here. */
    public static BrailleIme instance;

    /** Set while a braille display is connected and typing goes through it. */
    public boolean y;

    /** The keyboard's activation state; j() tells whether the keyboard is being dismissed. */
    public State l;

    /** The tutorial now showing. */
    public unnamed.TutorialType g = unnamed.TutorialType.NONE;

    public interface State {
        boolean j();
    }

    /** Hands the screen reader's controllers to the keyboard; there is no keyboard to take them. */
    public static void setControllers(Object host, Object inputController, Object brailleDisplay,
            Object callback) {
    }

    /** Refreshes the keyboard's input view; there is none. */
    public static void a(BrailleIme ime) {
    }

    /** Updates the keyboard to the braille display state; nothing to update. */
    public void u() {
    }

    /** Hides the touch input after a braille display connects; nothing to hide. */
    public void v() {
    }
}

package unnamed;

import android.content.ComponentName;

/** Component name of the braille keyboard (BrailleIme) as the input method settings list it. */
public final class ImeComponents {
    public static final ComponentName imeComponent =
            new ComponentName("com.ixlezo.accessimindreader", "com.google.android.accessibility.brailleime.BrailleIme");

    private ImeComponents() {
    }
}

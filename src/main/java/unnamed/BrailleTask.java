package unnamed;

import com.google.android.accessibility.brailleime.BrailleIme;

/** Deferred activation of the braille keyboard; DispatchTask2 (kind 9) runs it unless a tutorial shows. */
public final class BrailleTask {
    public BrailleIme brailleIme;
}

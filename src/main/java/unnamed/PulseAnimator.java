package unnamed;

import android.view.View;

/** Pulses a view of the braille tutorial overlay; once a pulse ends the overlay's content is brought back on top. */
public final class PulseAnimator implements AnimationOwner {
    public View view;
    public TutorialOverlay overlay;
}

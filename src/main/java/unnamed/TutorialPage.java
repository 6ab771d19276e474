package unnamed;

import android.view.View;

/** One page of the braille tutorial: its root view holds the tutorial_title view. */
public final class TutorialPage {
    public View root;
}

package unnamed;

import android.content.Context;
import android.view.View;

/** The braille tutorial's drawing surface; it is invalidated to redraw the dots. */
public class TutorialView extends View {
    public TutorialView(Context context) {
        super(context);
    }
}

package unnamed;

import android.view.View;

/**
 * Where focus goes back to when a settings list resumes: the key of the preference row that was
 * first on screen, and a generation number. Each capture, restore and view teardown bumps the
 * number, so a FocusRestorer posted under an older number does nothing.
 */
public final class FocusState {
    public String savedKey;
    public int generation;

    /**
     * A row counts when it is shown and its top edge lies inside the list; a row scrolled partly
     * off the top is passed over for the next one.
     */
    public static boolean isTrackable(View row) {
        return row != null && row.isShown() && row.getTop() >= 0;
    }
}

package unnamed;

/**
 * Touch tracking of the keyboard view for swipes and long presses: where and when the finger went
 * down and whether a gesture is still being followed. reset drops a touch in progress.
 */
public final class ShiftHelper {
    public float downX;
    public float downY;
    public long downTime;
    public boolean tracking;
    public boolean longPressed;

    public static void reset(ShiftHelper state) {
        state.downX = 0f;
        state.downY = 0f;
        state.downTime = 0L;
        state.tracking = false;
        state.longPressed = false;
    }
}

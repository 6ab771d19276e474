/*
 * Calls the holder's onScrollIdle once each time scrolling settles after real movement.
 * Zero-distance scroll events, and idle states with no movement before them, are ignored.
 */
package unnamed;

import androidx.recyclerview.widget.RecyclerView;

public final class ScrollIdleListener extends ScrollObserver {
    public final SnapHelperHolder idleCallback;
    public boolean scrolled;

    public ScrollIdleListener(SnapHelperHolder callback) {
        this.idleCallback = callback;
        this.scrolled = false;
    }

    @Override
    public final void onScrollStateChanged(int newState) {
        // newState 0 is RecyclerView's idle state.
        if (newState == 0 && this.scrolled) {
            // The flag is cleared before the callback, so any scroll the callback starts sets it
            // again and is reported at its own next idle.
            this.scrolled = false;
            this.idleCallback.onScrollIdle();
        }
    }

    @Override
    public final void onScrolled(RecyclerView recyclerView, int dx, int dy) {
        if (dx == 0 && dy == 0) {
            return;
        }
        this.scrolled = true;
    }
}

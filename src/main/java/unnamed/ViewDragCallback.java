/*
 * Base callback for a view-drag helper. Subclasses decide which views may be captured, clamp
 * positions on both axes, and react to state, position and release events. Range and maximum
 * distance default to 0, and capture notification does nothing. The static helper is shared by all
 * instances.
 */
package unnamed;

import android.view.View;

public abstract class ViewDragCallback {
  public static DragHelper helper;

  public int getMaxDragDistance() {
    return 0;
  }

  public int getViewHorizontalDragRange(View view) {
    return 0;
  }

  public void onViewCaptured(View view, int pointerId) {}

  public abstract int clampViewPositionHorizontal(int position, View view);

  public abstract int clampViewPositionVertical(int position, View view);

  public abstract void onViewDragStateChanged(int state);

  public abstract void onViewPositionChanged(View view, int left, int top);

  public abstract void onViewReleased(View view, float xVelocity, float yVelocity);

  public abstract boolean tryCaptureView(View view, int pointerId);
}

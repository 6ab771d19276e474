/*
 * Smooth scroller for a snap helper. It sets a per-pixel speed from screen density and caps the
 * scroll time at 100. When the target view is laid out, it asks the helper for snap offsets and
 * schedules a decelerating scroll by them.
 */
package unnamed;

import android.content.Context;
import android.util.DisplayMetrics;
import android.view.View;

public final class SnapHelperSmoothScroller extends SmoothScrollerBase {

  public final SnapHelperHolder snapHelper;

  public SnapHelperSmoothScroller(SnapHelperHolder kz, Context context) {
    super(context);
    this.snapHelper = kz;
  }

  @Override
  public final float calculateSpeedPerPixel(DisplayMetrics displayMetrics) {
    // Speed is 100 per inch spread over the density, so 400 dpi gives 0.25 per pixel.
    return 100.0f / ((float) displayMetrics.densityDpi);
  }

  @Override
  public final int calculateTimeForScrolling(int dx) {
    return Math.min(100, super.calculateTimeForScrolling(dx));
  }

  @Override
  public final void onTargetFound(View view, ScrollAction action) {
    SnapHelperHolder holder = this.snapHelper;
    int[] iArr = holder.calculateSnapOffsets(holder.recyclerView.getLayoutManager(), view);
    int i = iArr[0];
    int i2 = iArr[1];
    // The longer of the two offsets sets the time, which is then stretched by dividing by 0.3356.
    // For example, a capped time of 100 becomes ceil(297.97), which is 298.
    int ceil = (int) Math.ceil(
        (double) this.calculateTimeForScrolling(Math.max(Math.abs(i), Math.abs(i2))) / 0.3356d);
    // If the computed time is not positive, the action is left unchanged.
    if (ceil > 0) {
      action.dx = i;
      action.dy = i2;
      action.time = ceil;
      action.decelerateInterpolator = this.decelerateInterpolator;
      action.changed = true;
    }
  }
}

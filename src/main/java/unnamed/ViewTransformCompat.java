/*
 * Picks a view-transform implementation once, at class initialization, by SDK level and routes the
 * static setters to it; it also creates the translationAlpha and clipBounds properties.
 */
package unnamed;

import android.graphics.Rect;
import android.os.Build;
import android.view.View;

public abstract class ViewTransformCompat {

  public static ViewTransformImpl IMPL;

  public static final CompatProperty TRANSLATION_ALPHA;

  static {
    // API 29 and above use TransitionViewUtils; older levels use the base ViewTransformImpl.
    if (Build.VERSION.SDK_INT >= 29) {
      IMPL = new TransitionViewUtils();
    } else {
      IMPL = new ViewTransformImpl();
    }
    TRANSLATION_ALPHA = new CompatProperty(Float.class, "translationAlpha", 6);
    new CompatProperty(Rect.class, "clipBounds", 7);
  }

  /**
   * Behaviour depends on which implementation the static block chose; IMPL is public and
   * non-final, so it may be replaced.
   */
  public static void setLeftTopRightBottom(View view, int left, int top, int right, int bottom) {
    IMPL.setLeftTopRightBottom(view, left, top, right, bottom);
  }

  public static void setTransitionVisibility(View view, int value) {
    IMPL.setTransitionVisibility(view, value);
  }
}

package unnamed;

import android.view.View;

/**
 * Attach state changed listener. Reapplies insets once the view is attached.
 */
public final class InsetsReapplyListener implements View.OnAttachStateChangeListener {

  @Override
  public void onViewAttachedToWindow(View v) {
    // Removes itself first so insets are requested only once, on the first attach.
    v.removeOnAttachStateChangeListener(this);
    v.requestApplyInsets();
  }

  @Override
  public void onViewDetachedFromWindow(View v) {
  }
}

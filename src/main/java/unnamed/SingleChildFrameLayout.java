/*
 * A FrameLayout whose addView(View) first removes every existing child, so that call leaves only
 * the new child.
 */
package unnamed;

import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;

public final class SingleChildFrameLayout extends FrameLayout {

  public SingleChildFrameLayout(Context context) {
    super(context);
  }

  @Override
  public final void addView(View child) {
    removeAllViews();
    super.addView(child);
  }
}

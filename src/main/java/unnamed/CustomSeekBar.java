/*
 * SeekBar that draws tick marks through a SeekBarHelper. The helper reads the view's attributes in
 * the constructor and keeps the tick-mark drawable in step with the view's drawable state.
 */
package unnamed;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.SeekBar;

import com.ixlezo.accessimindreader.R;

public final class CustomSeekBar extends SeekBar {

    public final SeekBarHelper helper;

    public CustomSeekBar(Context context, AttributeSet attributeSet) {
        super(context, attributeSet, R.attr.seekBarStyle);
        ThemeChecker.checkAppCompatTheme(getContext(), this);
        this.helper = new SeekBarHelper(this);
        // The helper must exist before attributes are loaded, and it reads them with the same
        // seekBarStyle default given to the base class.
        this.helper.loadFromAttributes(attributeSet, R.attr.seekBarStyle);
    }

    @Override
    public final void drawableStateChanged() {
        super.drawableStateChanged();
        SeekBarHelper seekBarHelper = this.helper;
        View view = seekBarHelper.view;
        Drawable drawable = seekBarHelper.tickMark;
        // The view is invalidated only when the tick mark is stateful and setState reports a
        // change.
        if (drawable != null && drawable.isStateful() && drawable.setState(view.getDrawableState())) {
            view.invalidateDrawable(drawable);
        }
    }

    @Override
    public final void jumpDrawablesToCurrentState() {
        super.jumpDrawablesToCurrentState();
        Drawable drawable = this.helper.tickMark;
        if (drawable != null) {
            // Makes the tick mark skip any state animation along with the base drawables.
            drawable.jumpToCurrentState();
        }
    }

    @Override
    public final synchronized void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Tick marks are drawn after the base class, so they appear over what it drew.
        this.helper.drawTickMarks(canvas);
    }
}

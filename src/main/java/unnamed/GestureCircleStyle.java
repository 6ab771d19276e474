/*
 * Holds the drawing setup for a tutorial gesture: a solid circle paint, a second paint with the
 * gradient colour, and the dot radius in pixels, all read from the given context's resources. It
 * also keeps the deferred action it was given, a mutable `mode` starting at 1, an animator that is
 * null until assigned, and an empty list of points.
 */
package unnamed;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Paint;

import com.ixlezo.accessimindreader.R;

import java.util.ArrayList;

public final class GestureCircleStyle {
    public int mode;
    public ValueAnimator animator;
    public final DeferredAction3 deferredAction;
    public final Paint circlePaint;
    public final Paint gradientPaint;
    public final int gradientColor;
    public final int dotRadius;
    public final ArrayList points;

    public GestureCircleStyle(Context context, DeferredAction3 deferredAction) {
        this.mode = 1;
        this.points = new ArrayList();
        this.deferredAction = deferredAction;
        Paint paint = new Paint();
        this.circlePaint = paint;
        paint.setColor(context.getColor(R.color.gesture_circle));
        int color = context.getColor(R.color.gesture_circle_gradient);
        this.gradientColor = color;
        Paint gradient = new Paint();
        gradient.setColor(color);
        this.gradientPaint = gradient;
        this.dotRadius = context.getResources().getDimensionPixelSize(R.dimen.tutorial_gesture_dot_radius);
    }
}

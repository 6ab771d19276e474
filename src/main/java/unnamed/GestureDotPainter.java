/*
 * Holds the paints, dot radius, ripple list and animation state for drawing gesture dots, loading
 * both colors and the radius from app resources when constructed.
 */
package unnamed;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Paint;

import com.ixlezo.accessimindreader.R;

import java.util.ArrayList;

public final class GestureDotPainter {

    public final Paint circlePaint;
    public final Paint gradientPaint;
    public final int dotRadius;
    /**
     * Kept as a plain int as well as set on gradientPaint.
     */
    public final int gradientColor;
    public final DispatchTask2 listener;
    public final ArrayList ripples = new ArrayList<>();
    public ValueAnimator animator;
    public int state = 1;

    public GestureDotPainter(Context context, DispatchTask2 listener) {
        this.listener = listener;

        circlePaint = new Paint();
        circlePaint.setColor(context.getColor(R.color.gesture_circle));

        gradientColor = context.getColor(R.color.gesture_circle_gradient);
        gradientPaint = new Paint();
        gradientPaint.setColor(gradientColor);

        // Radius is read as a whole pixel size from the dimension resource.
        dotRadius = context.getResources().getDimensionPixelSize(R.dimen.tutorial_gesture_dot_radius);
    }

}

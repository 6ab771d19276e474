/*
 * Custom view that draws each InputDot as a filled circle with its number and a pulsing ring
 * around it. The constructor builds three paints from resources and starts a 1200 ms animator
 * running 0.7 to 1.3 and back to 0.7. onDraw reads the animator's current value on every pass, so
 * ring size and transparency follow the animation each time the view redraws. The dots list and
 * orientation are public mutable fields that are read only at draw time.
 */
package unnamed;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.TypedValue;
import android.view.View;

import com.ixlezo.accessimindreader.R;

import java.util.List;

public final class DotPlaneView extends View {
	public int orientation;
	public final boolean reversed;
	public final int dotRadius;
	public List<InputDot> dots;
	public final Paint backgroundPaint;
	public final Paint numberPaint;
	public final Paint circlePaint;
	public final ValueAnimator pulseAnimator;

	public DotPlaneView(Context context, List<InputDot> list, int orientation, boolean reversed) {
		super(context);
		this.dots = list;
		this.orientation = orientation;
		this.reversed = reversed;
		this.dotRadius = context.getResources().getDimensionPixelSize(R.dimen.input_plane_dot_radius);
		Paint paint = new Paint();
		Paint.Style style = Paint.Style.FILL_AND_STROKE;
		paint.setStyle(style);
		paint.setColor(context.getColor(R.color.input_plane_dot_background_default));
		this.backgroundPaint = paint;
		Paint textPaint = new Paint();
		textPaint.setTextAlign(Paint.Align.CENTER);
		TypedValue typedValue = new TypedValue();
		getResources().getValue(R.dimen.input_plane_dot_number_size_multiplier, typedValue, true);
		// Text size scales with the dot radius through a float resource multiplier, so changing
		// input_plane_dot_radius resizes both the circle and its number.
		textPaint.setTextSize(this.dotRadius * typedValue.getFloat());
		textPaint.setStrokeWidth(getResources().getDimension(R.dimen.input_plane_dot_number_stroke_width));
		textPaint.setStyle(style);
		textPaint.setColor(context.getColor(R.color.input_plane_dot_number_default));
		this.numberPaint = textPaint;
		Paint pulsePaint = new Paint();
		pulsePaint.setColor(context.getColor(R.color.gesture_circle));
		this.circlePaint = pulsePaint;
		ValueAnimator ofFloat = ValueAnimator.ofFloat(0.7f, 1.3f, 0.7f);
		this.pulseAnimator = ofFloat;
		ofFloat.setDuration(1200L);
		ofFloat.addUpdateListener(new SwitchingUpdateListener(3, this));
		ofFloat.addListener(new SwitchingAnimatorListener(0));
		ofFloat.start();
	}

	@Override
	public final void onDraw(Canvas canvas) {
		for (InputDot dot : this.dots) {
			// Saving here and restoring at the end of the loop keeps one dot's rotation from
			// adding onto the next.
			canvas.save();
			// Only phone-sized screens rotate: orientation 1 gives 270 degrees, or 90 when
			// reversed; any other orientation gives 180 when reversed and 0 otherwise. The turn is
			// about the dot's center, so the dot stays in place and only its text turns.
			boolean phoneSized = getResources().getBoolean(R.bool.is_phone_sized);
			int degrees = 0;
			if (phoneSized) {
				int currentOrientation = this.orientation;
				boolean isReversed = this.reversed;
				if (currentOrientation == 1) {
					degrees = isReversed ? 90 : 270;
				} else if (isReversed) {
					degrees = 180;
				}
			}
			canvas.rotate(degrees, dot.getCenter().x, dot.getCenter().y);
			Paint paint = this.numberPaint;
			Paint.FontMetrics fontMetrics = paint.getFontMetrics();
			float bottom = fontMetrics.bottom;
			// This offset moves the baseline so the text sits vertically centered on the dot; with
			// top -30 and bottom 8 it is (38 / 2) - 8 = 11, so the baseline lands 11 px below the
			// center.
			int textOffset = (int) (((bottom - fontMetrics.top) / 2.0f) - bottom);
			canvas.drawCircle(dot.getCenter().x, dot.getCenter().y, this.dotRadius, this.backgroundPaint);
			canvas.drawText(Integer.toString(dot.number), dot.getCenter().x, dot.getCenter().y + textOffset, paint);
			float floatValue = ((Float) this.pulseAnimator.getAnimatedValue()).floatValue();
			Paint pulsePaint = this.circlePaint;
			// Alpha maps the animated range 0.7..1.3 onto 0..180 (the divisor is 1.3f - 0.7f), so
			// a value of 1.0 gives 90.
			pulsePaint.setAlpha((int) (((floatValue - 0.7f) * 180.0f) / 0.59999996f));
			// The ring radius follows the same value, swinging from 0.7 to 1.3 times the dot
			// radius.
			canvas.drawCircle(dot.getCenter().x, dot.getCenter().y, this.dotRadius * floatValue, pulsePaint);
			canvas.restore();
		}
	}
}

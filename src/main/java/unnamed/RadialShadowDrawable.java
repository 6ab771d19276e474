/*
 * Draws the shadow for a circular or oval arc segment as a radial gradient from the ShadowState
 * angles and bounds. A negative sweep puts the shadow inside the arc with the colours reversed.
 * Otherwise a wedge path is cut out and the bounds grow outward by the shadow size. The colour and
 * position arrays are static in ShadowPaints and are overwritten on every draw.
 */
package unnamed;

import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RadialGradient;
import android.graphics.RectF;
import android.graphics.Region;
import android.graphics.Shader;

public final class RadialShadowDrawable extends MatrixDrawable {
   public final ShadowState shadowState;

   public RadialShadowDrawable(ShadowState shadowState) {
      this.shadowState = shadowState;
   }

   @Override
   public void draw(Matrix matrix, ShadowPaints paint, int shadowSize, Canvas canvas) {
      ShadowState state = this.shadowState;
      float rotateDegrees = state.startAngle;
      float sweepDegrees = state.sweepAngle;
      RectF bounds = new RectF(state.left, state.top, state.right, state.bottom);
      Paint gradientPaint = (Paint) paint.paint;
      // A negative sweep selects the inside shadow, which skips the wedge path, the inset and the
      // clip.
      boolean shadowInside = sweepDegrees < 0.0F;
      Path path = (Path) paint.path;
      // Index 0 is set to transparent in both branches, and the other stops run start to end
      // outward, or reversed for the inside case.
      int[] gradientColors = ShadowPaints.GRADIENT_COLORS;
      if (shadowInside) {
         gradientColors[0] = 0;
         gradientColors[1] = paint.colorEnd;
         gradientColors[2] = paint.colorMiddle;
         gradientColors[3] = paint.colorStart;
      } else {
         // The wedge runs from the centre along the arc and back, marking the area the shadow must
         // not cover.
         path.rewind();
         path.moveTo(bounds.centerX(), bounds.centerY());
         path.arcTo(bounds, rotateDegrees, sweepDegrees);
         path.close();
         // A negative inset grows each side by shadowSize, so the gradient ring lies outside the
         // original arc.
         bounds.inset((float) (-shadowSize), (float) (-shadowSize));
         gradientColors[0] = 0;
         gradientColors[1] = paint.colorStart;
         gradientColors[2] = paint.colorMiddle;
         gradientColors[3] = paint.colorEnd;
      }

      // A zero-width bounds gives radius 0 and draws nothing, which also avoids dividing by zero
      // below.
      float radius = bounds.width() / 2.0F;
      if (radius <= 0.0F) {
         return;
      } else {
         // Offset is where the gradient starts as a fraction of the radius; e.g. radius 20 and
         // shadowSize 4 give 0.8.
         float offset = 1.0F - (float) shadowSize / radius;
         float[] gradientPositionsArray = ShadowPaints.GRADIENT_POSITIONS;
         gradientPositionsArray[1] = offset;
         // The middle stop sits halfway between offset and the edge, 0.9 in the example above.
         gradientPositionsArray[2] = (1.0F - offset) / 2.0F + offset;
         gradientPaint.setShader((Shader) (new RadialGradient(bounds.centerX(), bounds.centerY(), radius,
                 gradientColors, gradientPositionsArray, Shader.TileMode.CLAMP)));
         canvas.save();
         canvas.concat(matrix);
         // The gradient is circular, so the vertical scale by height over width stretches it to an
         // oval; save and restore undo this and the matrix.
         canvas.scale(1.0F, bounds.height() / bounds.width());
         if (shadowInside == false) {
            // Clipping out the wedge keeps the gradient arc to the outer ring instead of covering
            // the slice itself.
            canvas.clipPath(path, Region.Op.DIFFERENCE);
            canvas.drawPath(path, (Paint) (paint.borderPaint));
         }

         canvas.drawArc(bounds, rotateDegrees, sweepDegrees, true, (Paint) (gradientPaint));
         canvas.restore();
      }
   }
}

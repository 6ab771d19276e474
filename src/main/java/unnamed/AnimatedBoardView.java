/*
 * Draws animated gesture markers over a board: every point of each particle gets a circle that
 * slides away from the point, with a rounded bar trailing back to where it started. The distance
 * comes from the particle's animator on each redraw. On phone-sized devices the canvas is first
 * rotated and shifted to match the orientation and landscape flags fixed at construction, and the
 * same flags decide whether the stored board size has its width and height swapped.
 */
package unnamed;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Point;
import android.util.Size;
import android.view.View;

import com.ixlezo.accessimindreader.R;

import java.util.ArrayList;

public final class AnimatedBoardView extends View {
   /**
    * Raw list whose elements onDraw casts to GestureCircleStyle, so anything else in it throws
    * ClassCastException while drawing.
    */
   public final ArrayList particles = new ArrayList();
   /**
    * Already swapped when the constructor swaps, so onDraw's translations use the size in the
    * rotated frame.
    */
   public Size boardSize;
   public int orientation;
   public final boolean isLandscape;

   public AnimatedBoardView(Context context, int orientation, Size boardSize, boolean isLandscape) {
      super(context);
      this.orientation = orientation;
      this.isLandscape = isLandscape;
      boolean swapDimensions;
      // Swap only on phone-sized devices with orientation 1, the same case in which onDraw rotates
      // by 90 or 270 degrees.
      if (this.getResources().getBoolean(R.bool.is_phone_sized) && this.orientation == 1) {
         swapDimensions = true;
      } else {
         swapDimensions = false;
      }

      this.boardSize = swapDimensions ? new Size(boardSize.getHeight(), boardSize.getWidth()) : boardSize;
   }

   @Override
   public final void onDraw(Canvas canvas) {
      // Paired with the restore at the end so the rotation and translation do not carry over to
      // later drawing on this canvas.
      canvas.save();
      if (this.getResources().getBoolean(R.bool.is_phone_sized)) {
         int orientation = this.orientation;
         float zero = 0.0F;
         boolean landscape = this.isLandscape;
         if (orientation == 1) {
            // Rotation turns content about the origin and out of view; the translation after it
            // moves the board back into the visible area.
            canvas.rotate(landscape ? 90.0F : 270.0F);
            canvas.translate(landscape ? 0.0F : (float)(-this.boardSize.getWidth()), landscape ? (float)(-this.boardSize.getHeight()) : zero);
         } else {
            canvas.rotate(landscape ? 180.0F : 0.0F);
            canvas.translate(landscape ? (float)(-this.boardSize.getWidth()) : 0.0F, landscape ? (float)(-this.boardSize.getHeight()) : 0.0F);
         }
      }

      for (GestureCircleStyle particle : (ArrayList<GestureCircleStyle>)this.particles) {
         Paint circlePaint = particle.circlePaint;
         Paint gradientPaint = particle.gradientPaint;
         int dotRadius = particle.dotRadius;
         // The animator must produce Float values, because this cast fails on any other type.
         float animatedValue = (Float)particle.animator.getAnimatedValue();

         for (Point point : (ArrayList<Point>)particle.points) {
            // Directions 0 to 3 move the dot down (+y), up (-y), right (+x) and left (-x); any
            // other value draws nothing for that point.
            int direction = TextFieldHelper.getDirection(particle.mode);
            if (direction != 0) {
               if (direction != 1) {
                  if (direction != 2) {
                     if (direction == 3) {
                        int baseX = point.x;
                        int baseY = point.y;
                        float radius = dotRadius;
                        // Leftward case: the bar's horizontal edges are the point's right edge and
                        // the left edge of the shifted circle.
                        canvas.drawRoundRect(
                           baseX + dotRadius,
                           baseY - dotRadius,
                           baseX - dotRadius - animatedValue,
                           baseY + dotRadius,
                           radius,
                           radius,
                           gradientPaint
                        );
                        canvas.drawCircle((float)point.x - animatedValue, (float)point.y, radius, circlePaint);
                     }
                  } else {
                     // Rightward case: with point (100, 200), dotRadius 10 and animated value 30,
                     // the bar spans x 90 to 140, y 190 to 210, and the circle sits at (130, 200).
                     int baseX = point.x;
                     int baseY = point.y;
                     float radius = dotRadius;
                     canvas.drawRoundRect(
                        baseX - dotRadius, baseY - dotRadius, baseX + dotRadius + animatedValue, baseY + dotRadius, radius, radius, gradientPaint
                     );
                     canvas.drawCircle((float)point.x + animatedValue, (float)point.y, radius, circlePaint);
                  }
               } else {
                  // Upward case: y grows downward on a Canvas, so subtracting the animated value
                  // moves the circle up.
                  int baseX = point.x;
                  int baseY = point.y;
                  float radius = dotRadius;
                  canvas.drawRoundRect(
                     baseX - dotRadius,
                     baseY + dotRadius,
                     baseX + dotRadius,
                     baseY - dotRadius - animatedValue,
                     radius,
                     radius,
                     gradientPaint
                  );
                  canvas.drawCircle((float)point.x, (float)point.y - animatedValue, radius, circlePaint);
               }
            } else {
               // Downward case: the bar grows from the point's top edge to the bottom of the
               // circle drawn at y + animated value.
               int baseX = point.x;
               int baseY = point.y;
               float radius = dotRadius;
               canvas.drawRoundRect(
                  baseX - dotRadius, baseY - dotRadius, baseX + dotRadius, baseY + dotRadius + animatedValue, radius, radius, gradientPaint
               );
               canvas.drawCircle((float)point.x, (float)point.y + animatedValue, radius, circlePaint);
            }
         }
      }

      canvas.restore();
   }
}

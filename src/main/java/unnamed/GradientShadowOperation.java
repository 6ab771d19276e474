/*
 * Paints one edge shadow along the segment from (dx, dy) to start. The shadow is a rectangle as
 * long as the segment and blurRadius tall, filled with a three-color gradient across its height
 * and placed by rotating and translating the parent matrix.
 */
package unnamed;

import android.graphics.Canvas;
import android.graphics.LinearGradient;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;

/**
 * Draws a linear shadow gradient along a line.
 */
public final class GradientShadowOperation extends PathDrawer {
    @Override public final void draw(
        Matrix parentMatrix, ShadowParams shadow, int blurRadius, Canvas canvas) {
      // Segment length; for start (3, 4) and dx = dy = 0 it is 5.
      float sqrt = (float) Math.hypot(start.y - this.dy, start.x - this.dx);
      RectF rect = new RectF(0, 0, sqrt, 0);
      Matrix matrix = this.matrix;
      // The matrix field is reused and overwritten on each call. The pre-operations mean the
      // rectangle is rotated first and then moved to (dx, dy) in parent space.
      matrix.set(parentMatrix);
      matrix.preTranslate(dx, dy);
      matrix.preRotate(angle());
      // Together these steps make the rectangle span y from -blurRadius to 0. With blurRadius 8,
      // top is -8 and bottom is 0.
      rect.bottom += blurRadius;
      rect.offset(0, -blurRadius);
      // Writes into a shared static array on every call, so the gradient uses this shadow's three
      // colors.
      int[] colors = ShadowParams.GRADIENT_COLORS;
      colors[0] = shadow.startColor;
      colors[1] = shadow.middleColor;
      colors[2] = shadow.endColor;
      Paint shadowPaint = shadow.shadowPaint;
      shadowPaint.setShader(
          new LinearGradient(
              rect.left,
              rect.top,
              rect.left,
              rect.bottom,
              colors,
              ShadowParams.GRADIENT_POSITIONS,
              Shader.TileMode.CLAMP));
      // save and restore keep the concatenated matrix from leaking into later drawing on the
      // canvas.
      canvas.save();
      canvas.concat(matrix);
      canvas.drawRect(rect, shadowPaint);
      canvas.restore();
    }

    public final PointValue start;
    public final float dx;
    public final float dy;

    public GradientShadowOperation(PointValue start, float x, float y) {
      this.start = start;
      dx = x;
      dy = y;
    }

    public final float angle() {
      // Uses the arctangent of the slope, so the result always lies between -90 and 90 degrees.
      return (float) Math.toDegrees(Math.atan((start.y - dy) / (start.x - dx)));
    }
  }

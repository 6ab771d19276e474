/*
 * Computes the angle of the point (x, y) with Math.atan2, in radians from -π to π.
 */
package unnamed;

public final class Atan2Operations extends MathOperations {
   @Override
   public final double atan2(double y, double x) {
      return Math.atan2(y, x);
   }
}

/*
 * Implements arcSine with Math.asin, which returns radians between -π/2 and π/2 and NaN for input
 * outside -1 to 1.
 */
package unnamed;

public final class ArcSineFunction extends MathFunctionBase {
    @Override
    public double arcSine(double value) {
        return Math.asin(value);
    }
}

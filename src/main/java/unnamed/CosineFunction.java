/*
 * DoubleFunction that returns the cosine of its argument in radians.
 */
package unnamed;

public final class CosineFunction extends DoubleFunction {
    @Override
    public final double apply(double x) {
        return Math.cos(x);
    }
}

/*
 * Rounds a double up to the next whole value with Math.ceil.
 */
package unnamed;

public final class CeilFunction extends MathFunctionBase {
    @Override
    public final double compute(double value) {
        return Math.ceil(value);
    }
}

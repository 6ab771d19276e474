/*
 * Converts an angle from radians to degrees with Math.toDegrees.
 */
package unnamed;

public final class DegreeConverter extends DoubleFunction {
    @Override
    public final double toDegrees(double value) {
        return Math.toDegrees(value);
    }
}

/*
 * Returns Math.atan of its argument, a result in radians.
 */
package unnamed;

public final class ArctanFunction extends MathFunctionBase {
    public ArctanFunction() {
    }

    @Override // unnamed.MathFunctionBase
    public final double arctan(double d) {
        return Math.atan(d);
    }
}

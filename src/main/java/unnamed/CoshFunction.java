package unnamed;

public final class CoshFunction extends DoubleFunction {
    /**
     * Compute the hyperbolic cosine of a value
     *
     * @param p the parameter
     * @return a value
     * @see java.lang.Math#cosh(double)
     */
    @Override
    public final double evaluate(final double p) {
        // Overflows to infinity when the absolute value of p exceeds about 710.
        return Math.cosh(p);
    }
}

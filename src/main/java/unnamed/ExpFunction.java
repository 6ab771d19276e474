/*
 * Returns e raised to x0 through Math.pow; base is only dereferenced, so a null base throws
 * NullPointerException.
 */
package unnamed;

public final class ExpFunction extends dk1 {
    public final p11 base;

    public ExpFunction(p11 base) {
        this.base = base;
    }

    @Override
    public final double S1(double x0) {
        this.base.getClass();
        return Math.pow(2.718281828459045, x0);
    }
}

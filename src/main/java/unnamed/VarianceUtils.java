/*
 * Wraps a TypeRef in an INVARIANT VarianceType; the getClass call makes a null argument throw
 * NullPointerException before construction.
 */
package unnamed;

public abstract class VarianceUtils {
    public static VarianceType invariantOf(TypeRef tokId) {
        tokId.getClass();
        return new VarianceType(tokId, Variance.INVARIANT);
    }
}

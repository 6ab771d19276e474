/*
 * Int operator that returns each argument unchanged, for places that require an IntUnaryOperator.
 */
package unnamed;

import java.util.function.IntUnaryOperator;

public final class IdentityIntOperator extends Object implements IntUnaryOperator {
    @Override public final int applyAsInt(int arg) {
        return arg;
    }
}

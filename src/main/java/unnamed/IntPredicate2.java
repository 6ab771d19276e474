/*
 * Tests a value against a stored int; mode 2 matches an Integer equal to it. Modes 0 and 1, for
 * library copies, are in IntPredicate2LibraryRoles.
 */
package unnamed;

import java.util.function.Predicate;

public final class IntPredicate2 implements Predicate {
    public final int mode;
    public final int serializedValue;

    public IntPredicate2(int serializedValue, int mode) {
        this.mode = mode;
        this.serializedValue = serializedValue;
    }

    @Override
    public final boolean test(Object other) {
        switch (mode) {
            default:
                if (((Integer) other).intValue() == serializedValue) {
                    return true;
                }
                return false;
        }
    }
}

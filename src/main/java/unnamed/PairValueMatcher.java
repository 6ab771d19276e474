/*
 * Tests whether a Pair's second element, read as a String, equals the expected item's name; both
 * variants compare the same way.
 */
package unnamed;

import android.util.Pair;

import java.util.function.Predicate;

public final class PairValueMatcher implements Predicate {

    public final int variant;
    public final ItemDescriptor expected;

    public PairValueMatcher(int i, ItemDescriptor itemDescriptor) {
        this.variant = i;
        this.expected = itemDescriptor;
    }

    @Override
    public final boolean test(Object obj) {
        int i = this.variant;
        // A non-Pair argument throws ClassCastException, and a null second element throws
        // NullPointerException from equals.
        String str = (String) ((Pair) obj).second;
        switch (i) {
            case 0:
                return str.equals(this.expected.getName());
            default:
                return str.equals(this.expected.getName());
        }
    }
}

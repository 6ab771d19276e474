/*
 * Characters a profile name may not hold: control characters and any white space other than the
 * plain space, so "Work (2)" is a valid name and a name with a tab or line break is not.
 */
package unnamed;

import java.util.function.IntPredicate;

public final class WhitespaceFilter implements IntPredicate {
    @Override
    public final boolean test(int c) {
        return Character.isISOControl(c) || (Character.isWhitespace(c) && c != ' ');
    }
}

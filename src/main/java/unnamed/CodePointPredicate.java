/*
 * Code point tests for splitting a spoken phrase into search words: kind 4 accepts letters and
 * digits, kind 3 ideographs (a single ideograph is a word on its own).
 */
package unnamed;

import java.util.function.IntPredicate;

public final class CodePointPredicate implements IntPredicate {
    public final int kind;

    public CodePointPredicate(int kind) {
        this.kind = kind;
    }

    @Override
    public final boolean test(int codePoint) {
        return kind == 3 ? Character.isIdeographic(codePoint) : Character.isLetterOrDigit(codePoint);
    }
}

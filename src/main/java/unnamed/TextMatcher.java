/*
 * Declares a matcher tested on a character range with a MatchContext, plus an associated value.
 */
package unnamed;

public interface TextMatcher {
    boolean matches(CharSequence s, int start, int end, MatchContext context);
    Object getValue();
}

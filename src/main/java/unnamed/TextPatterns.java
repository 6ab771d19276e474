/*
 * Holds shared text constants: a pattern matching any single character that is neither a letter
 * nor a digit, and a marker string.
 */
package unnamed;

public abstract class TextPatterns {
    public static final TextRegex nonLetterOrDigitPattern;
    public static final String contextReceiverMarker = "$context_receiver";

    static {
        nonLetterOrDigitPattern = new TextRegex("[^\\p{L}\\p{Digit}]");
    }
}

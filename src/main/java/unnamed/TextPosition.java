/*
 * Names three text positions: beginning, middle, and after a dot.
 */
package unnamed;

public enum TextPosition {
    BEGINNING,
    MIDDLE,
    AFTER_DOT;
}

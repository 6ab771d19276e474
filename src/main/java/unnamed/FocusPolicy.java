/*
 * Whether a plug-in may move accessibility focus to a node: a node the user can act on, or a leaf
 * with text of its own that does not sit inside something clickable (that one takes the focus).
 */
package unnamed;

public final class FocusPolicy {
    public static boolean canFocus(boolean clickable, boolean leaf, boolean hasText, boolean insideClickable) {
        return clickable || leaf && hasText && !insideClickable;
    }
}

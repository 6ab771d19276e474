/*
 * Implements AccessibilityImpl while declaring no members of its own.
 */
package unnamed;

public final class EmptyAccessibilityImpl implements AccessibilityImpl {
}

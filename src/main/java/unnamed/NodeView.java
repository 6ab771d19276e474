/*
 * Extends AccessibilityNode with three methods returning a NodeView (withChild, first, last), a
 * NodeKind getter and seven boolean state queries.
 */
package unnamed;

public interface NodeView extends AccessibilityNode {
    NodeView withChild(ChildSpec spec);

    NodeView first();

    NodeView last();

    NodeKind getKind();

    boolean isEnabled();

    boolean isFocused();

    boolean isOpen();

    boolean isEmpty();

    boolean isVisible();

    boolean isSelected();

    boolean isChecked();
}

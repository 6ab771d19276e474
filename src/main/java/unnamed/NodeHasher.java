/*
 * The role code of a wrapped node, as NodeRoleResolver gives it (1 button, 4 edit text, 10 seek
 * control, 15 web view, 18 progress bar, ...). Focus points keep it as the node's structure code.
 */
package unnamed;

public final class NodeHasher {
    private NodeHasher() {
    }

    public static int classify(NodeWrapper node) {
        return NodeRoleResolver.getRole(new AccessibilityNodeWrapper(node.info));
    }
}

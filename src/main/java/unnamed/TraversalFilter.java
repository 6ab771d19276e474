/*
 * Accepts the nodes a search may stop at: visible to the user and, when a matcher is given,
 * matched by it.
 */
package unnamed;

public final class TraversalFilter extends Predicate0 {
    public final Predicate0 matcher;

    /** The traversal orders the nodes; which of them may be stopped at does not depend on it. */
    public TraversalFilter(Predicate0 matcher, NodeTraversal traversal) {
        this.matcher = matcher;
    }

    @Override
    public boolean test(Object obj) {
        NodeWrapper node = (NodeWrapper) obj;
        return node != null && node.info.isVisibleToUser() && (matcher == null || matcher.test(node));
    }
}

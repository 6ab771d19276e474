/*
 * Tests a node against one rule chosen by kind. Kind 0 needs a non-null node that either passes
 * the wrapped predicate or yields a NodeMatcher.findMatch hit under that predicate joined with
 * BASE_FILTER. Kind 1 needs a non-null node present in the traversal's items list. Other kinds
 * defer to the wrapped PredicateFunction, with no null check.
 */
package unnamed;

import java.util.ArrayList;
import java.util.HashSet;

public final class FilterPredicate extends Predicate0 {
  public final int kind;
  public final Object target;

  public FilterPredicate(int kind, Object target) {
    this.kind = kind;
    this.target = target;
  }

  @Override
  public final boolean test(Object obj) {
    Object target = this.target;
    switch (this.kind) {
      case 0:
        NodeWrapper node = (NodeWrapper) obj;
        Predicate0 predicate = (Predicate0) target;
        if (node == null) {
          return false;
        }
        if (!predicate.test(node)
            && NodeMatcher.findMatch(node, predicate.and(NodeMatcher.BASE_FILTER), new HashSet()) == null) {
          return false;
        }
        break;
      case 1:
        NodeWrapper listedNode = (NodeWrapper) obj;
        if (listedNode == null) {
          return false;
        }
        if (!((ArrayList) ((DirectionalTraversal) target).items).contains(listedNode)) {
          return false;
        }
        break;
      default:
        NodeWrapper testedNode = (NodeWrapper) obj;
        if (!((PredicateFunction) target).apply(testedNode)) {
          return false;
        }
        break;
    }
    return true;
  }
}

/*
 * Predicate over selector nodes whose test depends on kind. Kind 0 accepts a non-null node that
 * either passes the delegate predicate or yields a match from NodeRoles.findMatch, searched from
 * the delegate's resolved root role with a fresh visited set. Kind 1 tests membership in the
 * delegate's item list by equals. Any other kind passes the node, null included, to a
 * NodePredicate.
 */
package unnamed;

import java.util.ArrayList;
import java.util.HashSet;

/** Node predicate whose test is chosen by kind. */
public final class CompositePredicate extends Predicate2 {
  public final int kind;
  public final Object delegate;

  public CompositePredicate(int kind, Object delegate) {
    this.kind = kind;
    this.delegate = delegate;
  }

  @Override
  public final boolean test(Object o) {
    switch (this.kind) {
      case 0: {
        SelectorNode node = (SelectorNode) o;
        Predicate2 p = (Predicate2) this.delegate;
        return node != null
            && (p.test(node)
                || NodeRoles.findMatch(node, p.resolve(NodeRoles.ROOT_ROLE), new HashSet<>())
                    != null);
      }
      case 1: {
        SelectorNode node = (SelectorNode) o;
        return node != null && ((ArrayList) ((ListHolder) this.delegate).items).contains(node);
      }
      default: {
        SelectorNode node = (SelectorNode) o;
        return ((NodePredicate) this.delegate).apply(node);
      }
    }
  }
}

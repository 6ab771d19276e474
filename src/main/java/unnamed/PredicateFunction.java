/*
 * A condition on a node that a FilterPredicate of the default kind asks.
 */
package unnamed;

public interface PredicateFunction {
    boolean apply(NodeWrapper node);
}

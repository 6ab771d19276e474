/*
 * Joins CompositeCallback and PairFunction into one type without adding members.
 */
package unnamed;

public interface ReaderControls extends CompositeCallback, PairFunction {
}

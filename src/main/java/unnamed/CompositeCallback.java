/*
 * Joins ValueHolder and Identified into one type and adds no members.
 */
package unnamed;

public interface CompositeCallback extends ValueHolder, Identified {
}

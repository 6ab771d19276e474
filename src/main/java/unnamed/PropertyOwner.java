/*
 * A metadata node that owns packed flag properties.
 */
package unnamed;

public interface PropertyOwner {
}

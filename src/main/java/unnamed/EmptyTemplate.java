/*
 * Final subclass adding nothing to ArrayBasedBuilder's inherited behaviour.
 */
package unnamed;

public final class EmptyTemplate extends ArrayBasedBuilder {
}

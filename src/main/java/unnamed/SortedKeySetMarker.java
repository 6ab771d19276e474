/*
 * A marker interface with no members of its own, adding only the TypeMarker supertype.
 */
package unnamed;

public interface SortedKeySetMarker extends TypeMarker {}

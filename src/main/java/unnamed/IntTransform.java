/*
 * The sorted-map factory role of ErrorThrower: createMap gives a new map for the caller to fill.
 */
package unnamed;

public interface IntTransform {
    Object createMap();
}

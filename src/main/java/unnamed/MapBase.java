/*
 * Abstract base joining AbstractMapSupport's behaviour with the Map interface.
 */
package unnamed;

import java.util.Map;

public abstract class MapBase extends AbstractMapSupport implements Map {
}

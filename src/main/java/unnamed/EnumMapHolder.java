/*
 * Holds a single EnumMap in a final field; the map itself stays mutable.
 */
package unnamed;

import java.util.EnumMap;

public final class EnumMapHolder {

    public final EnumMap map;

    public EnumMapHolder(EnumMap map) {
        this.map = map;
    }
}

/*
 * Builds a MapBase seeded with a copy of another map's entries; the int constructor ignores its
 * argument and copies MapConstants.EMPTY.
 */
package unnamed;

public final class CopyMap extends MapBase {
   public CopyMap(MapBase source) {
      source.getClass();
      this.entries.putAll(source.entries);
   }

   public CopyMap(int ignored) {
      this(MapConstants.EMPTY);
   }
}

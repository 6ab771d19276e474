/*
 * Holds one shared array of seven integer attribute ids, ascending.
 */
package unnamed;

public abstract class AttrIds2 {
    public static final int[] ATTRIBUTE_IDS = {16842901, 16842904, 2130968762, 2130968763, 2130968764, 2130969020, 2130969203};
}

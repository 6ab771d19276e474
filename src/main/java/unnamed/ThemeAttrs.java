/*
 * Holds one public int table of thirteen values in a fixed order; readers that pick entries by
 * position rely on that order staying unchanged.
 */
package unnamed;

public abstract class ThemeAttrs {
    public static final int[] ATTRS = new int[]
            {
                    16843071,
                    16843072,
                    2130968743,
                    2130968744,
                    2130968745,
                    2130968747,
                    2130968748,
                    2130968749,
                    2130968941,
                    2130968942,
                    2130968944,
                    2130968945,
                    2130968947
            };
}

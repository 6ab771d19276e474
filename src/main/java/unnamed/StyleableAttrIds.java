/*
 * Declares two static int arrays of attribute resource ids, with two and seven entries; nothing in
 * this class reads them.
 */
package unnamed;

public abstract class StyleableAttrIds {
    public static final int[] attrIdsPrimary = {
            2130969292,
            2130969759};
    public static final int[] attrIdsSecondary =
            {
                    16842931,
                    2130969307,
                    2130969308,
                    2130969309,
                    2130969358,
                    2130969368,
                    2130969369};
}

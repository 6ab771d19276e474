/*
 * Shared int arrays of ids, each sorted in ascending order. Several arrays repeat or overlap one
 * another, so changing one set may need matching changes in its siblings.
 */
package unnamed;

public abstract class AttrIds {
    public static final int[] ATTRS_COMPAT = {16843534, 2130969667};
    public static final int[] ATTRS_LAYOUT_A = {16843247, 16843248, 16843249, 2130969007, 2130969781, 2130969782};
    public static final int[] ATTRS_LAYOUT_B = {16843250, 16843251, 16843252, 16843253, 16843254, 16843255, 2130969000, 2130969001, 2130969002, 2130969006, 2130969550, 2130969605};
    public static final int[] ATTRS_EXTRA_A = {2130970003};
    public static final int[] ATTRS_GROUP_A = {16842930, 16843256, 2130969066, 2130969067, 2130970003};
    /**
     * Holds the same four values as the first four of ATTRS_GROUP_A, which adds only the single
     * value that ATTRS_EXTRA_A holds on its own.
     */
    public static final int[] ATTRS_GROUP_B = {16842930, 16843256, 2130969066, 2130969067};
    public static final int[] ATTRS_PREFERENCE = {16842754, 16842765, 16842766, 16842994, 16843233, 16843238, 16843240, 16843241, 16843242, 16843243, 16843244, 16843245, 16843246, 16843491, 16844124, 16844129, 2130968625, 2130968627, 2130968994, 2130968997, 2130969051, 2130969053, 2130969183, 2130969216, 2130969222, 2130969255, 2130969288, 2130969302, 2130969565, 2130969593, 2130969666, 2130969695, 2130969716, 2130969780, 2130969935, 2130970026};
    public static final int[] ATTRS_VIEW_A = {16842994, 16843049, 16843050, 2130968626};
    public static final int[] ATTRS_VIEW_B = {16843239, 2130969248, 2130969566};
    public static final int[] ATTRS_VIEW_C = {16843039, 16843040, 2130969467, 2130969472};
    public static final int[] ATTRS_VIEW_D = {16842994, 16843062, 2130968620, 2130969479, 2130969663, 2130969704, 2130969999};
    /**
     * Holds all six values of ATTRS_LAYOUT_A plus four more, and ATTRS_STATE_B repeats these ten
     * values in the same order.
     */
    public static final int[] ATTRS_STATE_A = {16843247, 16843248, 16843249, 16843627, 16843628, 2130969007, 2130969781, 2130969782, 2130969789, 2130969790};
    public static final int[] ATTRS_STATE_B = {16843247, 16843248, 16843249, 16843627, 16843628, 2130969007, 2130969781, 2130969782, 2130969789, 2130969790};
}

/*
 * Holds four fixed IntegerGroup constants, built once at class load from small sets of Integer
 * values that all begin with 1.
 */
package unnamed;

public abstract class IntegerGroups {
    public static final IntegerGroup GROUP_ONE;
    public static final IntegerGroup GROUP_TWO;
    public static final IntegerGroup GROUP_THREE;
    public static final IntegerGroup GROUP_FOUR;

    static {
        GROUP_ONE = new IntegerGroup(new Integer[]{Integer.valueOf(1)});
        GROUP_TWO = new IntegerGroup(Integer.valueOf(1), Integer.valueOf(2));
        GROUP_THREE = new IntegerGroup(Integer.valueOf(1), Integer.valueOf(4));
        GROUP_FOUR = new IntegerGroup(Integer.valueOf(1), Integer.valueOf(4), Integer.valueOf(5));
    }
}

package unnamed;

/**
 * Maps enum ordinals to switch case numbers.
 */
public abstract class SwitchMapping {
    public static final int[] mapping;

    static {
        int[] table = new int[EnumOrdinals.values(3).length];
        try {
            table[0] = 1;
        } catch (NoSuchFieldError e) {
        }
        mapping = table;
    }
}

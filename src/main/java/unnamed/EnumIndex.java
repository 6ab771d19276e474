package unnamed;

/**
 * Enum constants stored as ints hold their ordinal plus one (0 stands for null); this gives the
 * ordinal back.
 */
public final class EnumIndex {
    public static int ordinalOf(int value) {
        return value - 1;
    }
}

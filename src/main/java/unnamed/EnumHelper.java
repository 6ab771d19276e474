/*
 * Enum constants stored as 1-based ids: ordinal gives the 0-based position (id 1 is ordinal 0).
 */
package unnamed;

public final class EnumHelper {

    private EnumHelper() {
    }

    public static int ordinal(int id) {
        if (id == 0) {
            throw new NullPointerException("Enum id 0 has no constant");
        }
        return id - 1;
    }
}

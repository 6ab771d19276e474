/*
 * Builds, at class initialisation, a table indexed by PrimitiveKind ordinal that maps eight
 * constants to case numbers 1 through 8. The order is boolean, char, byte, short, int, float,
 * long, double, and any constant not listed keeps 0.
 */
package unnamed;

/**
 * Ordinal lookup table for switches over {@link PrimitiveKind}.
 */
public abstract class PrimitiveKindSwitchMap {
    public static final int[] $SwitchMap$unnamed$PrimitiveKind;

    static {
        int[] map = new int[PrimitiveKind.values().length];
        // Each assignment has its own try, so a constant missing at runtime raises a
        // NoSuchFieldError that is swallowed. That slot stays 0 and the remaining slots are still
        // filled.
        try {
            map[PrimitiveKind.BOOLEAN.ordinal()] = 1;
        } catch (NoSuchFieldError ignored) {
        }
        try {
            map[PrimitiveKind.CHAR.ordinal()] = 2;
        } catch (NoSuchFieldError ignored) {
        }
        try {
            map[PrimitiveKind.BYTE.ordinal()] = 3;
        } catch (NoSuchFieldError ignored) {
        }
        try {
            map[PrimitiveKind.SHORT.ordinal()] = 4;
        } catch (NoSuchFieldError ignored) {
        }
        try {
            map[PrimitiveKind.INT.ordinal()] = 5;
        } catch (NoSuchFieldError ignored) {
        }
        try {
            map[PrimitiveKind.FLOAT.ordinal()] = 6;
        } catch (NoSuchFieldError ignored) {
        }
        try {
            map[PrimitiveKind.LONG.ordinal()] = 7;
        } catch (NoSuchFieldError ignored) {
        }
        try {
            map[PrimitiveKind.DOUBLE.ordinal()] = 8;
        } catch (NoSuchFieldError ignored) {
        }
        $SwitchMap$unnamed$PrimitiveKind = map;
    }
}

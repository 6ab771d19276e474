package unnamed;

/**
 * Small integer helpers of the keyboard: clamping a value into 0..max and falling back to a
 * default for a missing value.
 */
public abstract class IndexUtils {

    public static int clamp(int value, int max) {
        return value < 0 ? 0 : Math.min(value, max);
    }

    public static int orDefault(Integer value, int defaultValue) {
        return value != null ? value : defaultValue;
    }
}

/*
 * Static helpers for null-aware equality, binary search over the sorted prefix of an int or long
 * array, and three-way int comparison. It also throws an uninitialized-property exception whose
 * stack trace begins at the caller rather than inside this class.
 */
package unnamed;

import java.util.Arrays;

public abstract class ArrayUtils {
    /**
     * These are shared zero-length arrays; a zero-length array has no elements to change, so one
     * instance can serve every caller.
     */
    public static final int[] EMPTY_INTS = new int[0];
    public static final Object[] EMPTY_OBJECTS = new Object[0];

    /**
     * Two nulls are equal, and a null first with a non-null second is unequal; otherwise
     * first.equals decides.
     */
    public static boolean objectsEqual(Object first, Object second) {
        if (first == null) {
            return second == null;
        }
        return first.equals(second);
    }

    /**
     * Searches only the first size elements, which must be sorted ascending. It returns a matching
     * index (any one of several duplicates) or ~insertionPoint. For [2,4,6] and 5: mid 1 moves low
     * to 2, mid 2 moves high to 1, and ~2 = -3 is returned.
     */
    public static final int binarySearchInts(int size, int[] array, int value) {
        int high = size - 1;
        int low = 0;
        while (low <= high) {
            // The unsigned shift halves the sum correctly even when low + high overflows int.
            int mid = (low + high) >>> 1;
            int midValue = array[mid];
            if (midValue < value) {
                low = mid + 1;
            } else {
                if (midValue <= value) {
                    return mid;
                }
                high = mid - 1;
            }
        }
        return ~low;
    }

    /**
     * Same search as binarySearchInts, for long values; here size is the second parameter, not the
     * first.
     */
    public static final int binarySearchLongs(long[] array, int size, long value) {
        int high = size - 1;
        int low = 0;
        while (low <= high) {
            int mid = (low + high) >>> 1;
            long midValue = array[mid];
            if (midValue < value) {
                low = mid + 1;
            } else {
                if (midValue <= value) {
                    return mid;
                }
                high = mid - 1;
            }
        }
        return ~low;
    }

    public static int compareInts(int first, int second) {
        if (first < second) {
            return -1;
        }
        return first == second ? 0 : 1;
    }

    // Drops the frames up to and including the last one from the given class.
    public static void sanitizeStackTrace(RuntimeException exception, String className) {
        StackTraceElement[] stackTrace = exception.getStackTrace();
        int length = stackTrace.length;
        int lastIndex = -1;
        for (int index = 0; index < length; index++) {
            if (className.equals(stackTrace[index].getClassName())) {
                lastIndex = index;
            }
        }
        // With no matching frame, lastIndex goes from -1 to 0 and the whole trace is kept.
        lastIndex++;
        exception.setStackTrace(Arrays.copyOfRange(stackTrace, lastIndex, length));
    }

    public static void throwUninitialized(String propertyName) {
        kotlin.UninitializedPropertyAccessException exception = new kotlin.UninitializedPropertyAccessException("lateinit property " + propertyName + " has not been initialized");
        // Removes this class's frames so the trace starts at the code that read the property.
        sanitizeStackTrace(exception, ArrayUtils.class.getName());
        throw exception;
    }
}

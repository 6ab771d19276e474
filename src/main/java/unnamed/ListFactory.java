package unnamed;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/**
 * Static list helpers: fixed lists of one or more elements and the last index of a list.
 */
public final class ListFactory {
    private ListFactory() {
    }

    public static <T> List<T> singletonList(T item) {
        return Collections.singletonList(item);
    }

    public static <T> List<T> listOf(T item) {
        return Collections.singletonList(item);
    }

    // A fixed-size list backed by the array.
    public static <T> List<T> listOf(T[] items) {
        return items.length > 0 ? Arrays.asList(items) : Collections.<T>emptyList();
    }

    public static int lastIndex(List<?> list) {
        return list.size() - 1;
    }

    // An index counted past Integer.MAX_VALUE.
    public static void throwIndexOverflow() {
        throw new ArithmeticException("Index overflow has happened.");
    }
}

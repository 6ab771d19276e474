package unnamed;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

import kotlin.jvm.functions.Function1;

/**
 * Static collection helpers: copies with one element added or removed, sets from collections,
 * and safe single-element reads.
 */
public final class CollectionUtils {
    private CollectionUtils() {
    }

    // The items' texts from transform, joined by separator between prefix and postfix (null: none).
    public static <T> String joinToString(Iterable<T> items, CharSequence separator, CharSequence prefix, CharSequence postfix,
            Function1<? super T, ? extends CharSequence> transform, int defaults) {
        StringBuilder builder = new StringBuilder();
        if (prefix != null) builder.append(prefix);
        int count = 0;
        for (T item : items) {
            if (count++ > 0) builder.append(separator);
            builder.append(transform != null ? transform.invoke(item) : String.valueOf(item));
        }
        if (postfix != null) builder.append(postfix);
        return builder.toString();
    }

    // The element at index, or null when there is none.
    public static <T> T getOrNull(int index, List<T> list) {
        return index >= 0 && index < list.size() ? list.get(index) : null;
    }

    // The only element, or null when there are none or several.
    public static <T> T singleOrNull(Collection<T> collection) {
        return collection.size() == 1 ? collection.iterator().next() : null;
    }

    // The only element; a list without exactly one element is rejected.
    public static <T> T single(List<T> list) {
        if (list.size() != 1) {
            throw new IllegalArgumentException("List has " + list.size() + " elements, expected one.");
        }
        return list.get(0);
    }

    public static <T> void addAll(Collection<T> target, Collection<? extends T> items) {
        target.addAll(items);
    }

    // A new set in iteration order with the same elements.
    public static <T> Set<T> toSet(Collection<? extends T> items) {
        return new LinkedHashSet<>(items);
    }

    public static <T> Set<T> setOf(T item) {
        return Collections.singleton(item);
    }

    // A new set holding the elements and item.
    public static <T> Set<T> plus(Set<? extends T> items, T item) {
        Set<T> result = new LinkedHashSet<>(items);
        result.add(item);
        return result;
    }

    // A new list holding the elements, then item.
    public static <T> ArrayList<T> plus(Collection<? extends T> items, T item) {
        ArrayList<T> result = new ArrayList<>(items.size() + 1);
        result.addAll(items);
        result.add(item);
        return result;
    }

    // A new set holding the elements except item.
    public static <T> Set<T> minus(Set<? extends T> items, Object item) {
        Set<T> result = new LinkedHashSet<>(items);
        result.remove(item);
        return result;
    }
}

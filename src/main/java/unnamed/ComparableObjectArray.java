/*
 * Array of ComparableElement items ordered lexicographically, with a shared empty instance.
 */
package unnamed;

public final class ComparableObjectArray extends ArrayBase implements Comparable {
    public static final ComparableObjectArray EMPTY = new ComparableObjectArray(0);

    public ComparableObjectArray(int i) {
        super(i);
    }

    @Override
    public final int compareTo(Object array) {
        ComparableObjectArray other = (ComparableObjectArray) array;
        if (this == other) {
            return 0;
        }
        int length = elements.length;
        int length2 = other.elements.length;
        for (int i = 0; i < Math.min(length, length2); i++) {
            ComparableElement item = (ComparableElement) getItem(i);
            int compareWith = item.compareWith((ComparableElement) other.getItem(i));
            if (compareWith != 0) {
                return compareWith;
            }
        }
        if (length < length2) {
            return -1;
        }
        return length > length2 ? 1 : 0;
    }
}

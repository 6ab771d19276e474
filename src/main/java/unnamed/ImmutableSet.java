/*
 * Base for immutable hash sets. construct removes duplicates from an element array by open
 * addressing with linear probing, then picks a single-element cr3, an empty yq3.t or a yq3 that
 * keeps the probe table. equals and hashCode follow the java.util.Set contract, and r() builds and
 * keeps a list view on first use.
 */
package unnamed;

import java.util.Arrays;
import java.util.Iterator;
import java.util.Objects;
import java.util.Set;

public abstract class ImmutableSet extends cg3 implements Set {
    public static final int m = 0;

    /**
     * Filled on the first call to r() and reused after that; transient, so it is left out of
     * serialization.
     */
    public transient zr5 asList;
    @Override
    public final boolean equals(Object object) {
        if (object == this) {
            return true;
        }
        // Two yq3 sets whose stored hashes differ cannot be equal, so they are rejected without
        // checking their elements.
        if (object instanceof ImmutableSet) {
            ImmutableSet that = (ImmutableSet) object;
            if (this instanceof yq3 && that instanceof yq3 && hashCode() != that.hashCode()) {
                return false;
            }
        }
        if (object == this) {
            return true;
        }
        // Sets of equal size are equal when this set contains every element of the other. If
        // containsAll throws NullPointerException or ClassCastException, the result is false.
        if (object instanceof Set) {
            Set set = (Set) object;
            try {
                if (size() == set.size()) {
                    return containsAll(set);
                }
            } catch (NullPointerException | ClassCastException ignored) {
            }
        }
        return false;
    }

    @Override
    public int hashCode() {
        Iterator iterator = iterator();
        int hash = 0;
        while (iterator.hasNext()) {
            Object element = iterator.next();
            hash += element != null ? element.hashCode() : 0;
        }
        return hash;
    }

    /**
     * Finds the smallest power of two above max that stays no more than 70% full. For n=5:
     * highestOneBit(4)=4, doubled to 8, and 5.6 is at least 5, so 8. For n=6, 5.6 is less than 6,
     * so it doubles again to 16. n of 0 or 1 is treated as 2 and gives 4.
     */
    public static int chooseTableSize(int n) {
        int max = Math.max(n, 2);
        if (max < 751619276) {
            int tableSize = Integer.highestOneBit(max - 1);
            do {
                tableSize <<= 1;
            } while (tableSize * 0.7 < max);
            return tableSize;
        }
        if (max < 1 << 30) {
            return 1 << 30;
        }
        Preconditions3.checkArgument("collection too large");
        return 0;
    }

    /**
     * Changes the caller's elements array: unique elements are moved to the front and the tail is
     * set to null. For [a,b,a], n=3 gives a table of 8 and two uniques, leaving [a,b,null].
     * chooseTableSize(2)=4 is not below 8/2, so a yq3 is built, and 2 is not below 1, so the array
     * is not trimmed. A null element throws and names its index.
     */
    public static ImmutableSet construct(int n, Object... elements) {
        switch (n) {
            case 0:
                return yq3.t;
            case 1: {
                Object element = elements[0];
                Objects.requireNonNull(element);
                return new cr3(element);
            }
            default:
                final int tableSize = chooseTableSize(n);
                final Object[] table = new Object[tableSize];
                final int mask = tableSize - 1;
                int hashCode = 0;
                int uniques = 0;
                for (int i = 0; i < n; i++) {
                    Object element = elements[i];
                    if (element == null) {
                        ThrowHelper.throwNullPointer(TypeRegistry3.g(i, "at index "));
                        return null;
                    }
                    final int hash = element.hashCode();
                    for (int j = oa5.a(hash); ; j++) {
                        final int index = j & mask;
                        final Object value = table[index];
                        if (value == null) {
                            elements[uniques++] = element;
                            table[index] = element;
                            hashCode += hash;
                            break;
                        } else if (value.equals(element)) {
                            break;
                        }
                    }
                }
                Arrays.fill(elements, uniques, n, null);
                if (uniques == 1) {
                    Object element = elements[0];
                    Objects.requireNonNull(element);
                    return new cr3(element);
                } else if (chooseTableSize(uniques) < tableSize / 2) {
                    return construct(uniques, elements);
                } else {
                    final int uniquesLength = elements.length;
                    final boolean shouldTrim = uniques < (uniquesLength >> 1) + (uniquesLength >> 2);
                    final Object[] uniquesOrCopy = shouldTrim ? Arrays.copyOf(elements, uniques) : elements;
                    return new yq3(hashCode, mask, uniques, uniquesOrCopy, table);
                }
        }
    }


    public zr5 s() {
        Object[] array = toArray(cg3.k);
        fn5 emptyIterator = zr5.l;
        return zr5.q(array.length, array);
    }


    /**
     * Built from s() on first call, then the stored asList is returned.
     */
    public final zr5 r() {
        zr5 result = asList;
        return (result == null) ? (asList = s()) : result;
    }

    public abstract xx2 p();


    public ImmutableSet(int size) {
        super(size);
    }
}

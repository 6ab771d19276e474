/*
 * Base for read-only collections. Every mutator throws UnsupportedOperationException whatever the
 * kind. A subclass supplies size() and fillArray. It may also expose a backing array with start
 * and end indexes, which lets toArray copy a slice instead of filling element by element. In every
 * shown method the two kinds behave alike, except for which empty template array toArray() passes.
 */
package unnamed;

import java.io.Serializable;
import java.lang.reflect.Array;
import java.util.AbstractCollection;
import java.util.Arrays;
import java.util.Collection;

public abstract class ImmutableObjectCollection extends AbstractCollection implements Serializable {

    /**
     * These are two distinct zero-length arrays. For an empty collection toArray() fills and
     * returns the shared static array itself, because a length of 0 is neither smaller nor larger
     * than size 0.
     */
    public static final Object[] EMPTY_ARRAY = new Object[0];
    public static final Object[] EMPTY_TYPED_ARRAY = new Object[0];
    /**
     * Selects a switch branch in each method; the branches for 0 and for any other value do the
     * same work.
     */
    public final int kind;

    public ImmutableObjectCollection(int kind) {
        super();
        this.kind = kind;
    }

    public final boolean add(Object obj) {
        switch (kind) {
            case 0:
            default:
                throw new UnsupportedOperationException();
            case 1:
                throw new UnsupportedOperationException();
        }
    }

    public final boolean addAll(Collection collection) {
        switch (kind) {
            case 0:
            default:
                throw new UnsupportedOperationException();
            case 1:
                throw new UnsupportedOperationException();
        }
    }

    /**
     * This is the exclusive end of the live slice of getBackingArray(). toArray reads it only when
     * that array is non-null, so a subclass that returns a backing array must also override both
     * index methods, or the call throws.
     */
    public int getEndIndex() {
        switch (kind) {
            case 0:
            default:
                throw new UnsupportedOperationException();
            case 1:
                throw new UnsupportedOperationException();
        }
    }

    public final void clear() {
        switch (kind) {
            case 0:
            default:
                throw new UnsupportedOperationException();
            case 1:
                throw new UnsupportedOperationException();
        }
    }

    public int getStartIndex() {
        switch (kind) {
            case 0:
            default:
                throw new UnsupportedOperationException();
            case 1:
                throw new UnsupportedOperationException();
        }
    }

    /**
     * The null default makes toArray allocate a new array and call fillArray instead of copying a
     * slice.
     */
    public Object[] getBackingArray() {
        switch (kind) {
            case 0:
            default:
                return null;
            case 1:
                return null;
        }
    }

    public final boolean remove(Object obj) {
        switch (kind) {
            case 0:
            default:
                throw new UnsupportedOperationException();
            case 1:
                throw new UnsupportedOperationException();
        }
    }

    public final boolean removeAll(Collection collection) {
        switch (kind) {
            case 0:
            default:
                throw new UnsupportedOperationException();
            case 1:
                throw new UnsupportedOperationException();
        }
    }

    public final boolean retainAll(Collection collection) {
        switch (kind) {
            case 0:
            default:
                throw new UnsupportedOperationException();
            case 1:
                throw new UnsupportedOperationException();
        }
    }

    public final Object[] toArray(Object[] objArr) {
        switch (kind) {
            case 0:
                // Forces a NullPointerException for a null argument before size() is read.
                objArr.getClass();
                int size = size();
                // When the argument is too small, the backing slice is copied into an array of the
                // argument's runtime type. For example, a backing array of 10 with start 2 and end
                // 5 gives a 3-element copy. Otherwise a fresh array of exactly size() elements is
                // created.
                if (objArr.length < size) {
                    Object[] objArr2 = getBackingArray();
                    if (objArr2 != null) {
                        return Arrays.copyOfRange(objArr2, getStartIndex(), getEndIndex(), objArr.getClass());
                    }
                    objArr = (Object[]) Array.newInstance(objArr.getClass().getComponentType(), size);
                } else if (objArr.length > size) {
                    objArr[size] = null;
                }
                // fillArray writes the elements from index 0; its int result is not used here.
                fillArray(objArr);
                return objArr;
            // Same steps as kind 0, applied to every other kind.
            default:
                objArr.getClass();
                int size2 = size();
                if (objArr.length < size2) {
                    Object[] objArr3 = getBackingArray();
                    if (objArr3 != null) {
                        return Arrays.copyOfRange(objArr3, getStartIndex(), getEndIndex(), objArr.getClass());
                    }
                    objArr = (Object[]) Array.newInstance(objArr.getClass().getComponentType(), size2);
                } else if (objArr.length > size2) {
                    objArr[size2] = null;
                }
                fillArray(objArr);
                return objArr;
        }
    }

    public final Object[] toArray() {
        switch (kind) {
            case 0:
                return toArray(EMPTY_ARRAY);
            default:
                return toArray(EMPTY_TYPED_ARRAY);
        }
    }

    /**
     * Copies this collection's elements into the array from index 0; toArray always passes an
     * array with at least size() slots.
     */
    public abstract int fillArray(Object[] objArr);

}

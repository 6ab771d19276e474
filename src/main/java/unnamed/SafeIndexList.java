package unnamed;

import java.util.ArrayList;

public final class SafeIndexList extends ArrayList implements ItemList {
    public SafeIndexList(int initialCapacity) {
        super(initialCapacity);
    }

    /**
     * Returns true if and only if this list contains the specified item. Objects that are
     * not items are never contained.
     */
    @Override
    public final boolean contains(Object object) {
        if (!(object instanceof ListItem)) {
            return false;
        }
        return super.contains((ListItem) object);
    }

    /**
     * Returns the index in this list of the first occurrence of the specified item, or -1 if
     * this list does not contain it or the object is not an item.
     */
    @Override
    public final int indexOf(Object object) {
        if (!(object instanceof ListItem)) {
            return -1;
        }
        return super.indexOf((ListItem) object);
    }

    /**
     * Returns the index in this list of the last occurrence of the specified item, or -1 if
     * this list does not contain it or the object is not an item.
     */
    @Override
    public final int lastIndexOf(Object object) {
        if (!(object instanceof ListItem)) {
            return -1;
        }
        return super.lastIndexOf((ListItem) object);
    }

    /**
     * Removes the first occurrence of the specified item from this list. Objects that are
     * not items are left alone.
     */
    @Override
    public final boolean remove(Object object) {
        if (!(object instanceof ListItem)) {
            return false;
        }
        return super.remove((ListItem) object);
    }
}

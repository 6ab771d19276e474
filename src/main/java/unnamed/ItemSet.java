/*
 * Holds a copy of an Item array plus an IndexMap filled with each position and that item's id.
 * equals and hashCode use only the items array, compared element by element. toString joins items
 * with ", ", so two items A and B print as "A, B".
 */
package unnamed;

import java.util.Arrays;

public final class ItemSet {

    public final Item[] items;
    public final IndexMap index;

    public
    ItemSet(Item[] itemArr) {
        // clone copies only the array: later changes to the caller's array leave items unchanged,
        // but the Item objects themselves are shared.
        this.items = (Item[]) itemArr.clone();
        this.index = new IndexMap(itemArr.length);
        for (int i = 0; i < itemArr.length; i++) {
            this.index.put(i, itemArr[i].id);
        }
    }

    @Override
    public final
    boolean equals(Object obj) {
        return (obj instanceof ItemSet) && Arrays.equals(((ItemSet) obj).items, this.items);
    }

    @Override
    public final
    int hashCode() {
        return Arrays.hashCode(this.items);
    }

    @Override
    public final
    String toString() {
        StringBuilder sb = new StringBuilder();
        int i = 0;
        while (true) {
            Item[] itemArr = this.items;
            if (i >= itemArr.length) {
                return sb.toString();
            }
            if (i > 0) {
                sb.append(", ");
            }
            sb.append(itemArr[i]);
            i = i + 1;
        }
    }
}

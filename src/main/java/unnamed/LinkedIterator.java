/*
 * Iterator over a LinkedEntryMap that follows next links from the map's head and returns each
 * LinkedEntry. As a RemovalListener it is told when an entry is removed. If the removed entry is
 * the current one, the cursor moves back so the following next still reaches the removed entry's
 * successor.
 */
package unnamed;

import java.util.Iterator;

public final class LinkedIterator extends RemovalListener implements Iterator {

    public final LinkedEntryMap owner;
    public LinkedEntry current;
    /**
     * True when the following next call must return owner.head rather than current.next.
     */
    public boolean atHead;

    public LinkedIterator(LinkedEntryMap instance) {
        this.owner = instance;
        atHead = true;
    }

    // RemovalListener

    @Override
    public final void onRemoved(LinkedEntry entry) {
        if (entry == current) {
            // Stepping back to the predecessor keeps the position valid. With no predecessor,
            // atHead becomes true, so iteration restarts at whatever head is then.
            current = current.previous;
            atHead = current == null;
        }
    }

    // Iterator

    @Override
    public final boolean hasNext() {
        if (atHead) {
            return owner.head != null;
        } else {
            return current != null && current.next != null;
        }
    }

    @Override
    public final Object next() {
        if (atHead) {
            atHead = false;
            current = owner.head;
        } else {
            // Past the end, next returns null instead of throwing.
            current = current != null ? current.next : null;
        }
        return current;
    }
}

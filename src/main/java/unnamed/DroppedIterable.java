/*
 * Iterable view that skips the first number elements of a source collection each time it is
 * iterated. Lists use a subList from min(size, number), so a list of 3 with number 5 yields
 * nothing; other collections advance a fresh iterator and wrap it in SkippingIterator.
 */
package unnamed;

import java.util.Collection;
import java.util.Iterator;
import java.util.List;

public final class DroppedIterable<T> implements Iterable<T> {
    public final Iterable<T> from;
    public final int number;

    public DroppedIterable(int num, Collection<T> src) {
        this.from = src;
        this.number = num;
    }

    @Override
    public Iterator<T> iterator() {
        Iterable<T> iterable = this.from;
        if (iterable instanceof List) {
            List<T> list = (List) iterable;
            return list.subList(Math.min(list.size(), this.number), list.size()).iterator();
        }
        Iterator<T> it = iterable.iterator();
        // For non-list sources a negative count reaches the failure below instead of skipping.
        if (this.number >= 0) {
            for (int i = 0; i < this.number && it.hasNext(); i++) {
                it.next();
            }
            return new SkippingIterator(it);
        }
        Preconditions2.failIllegalArgument("numberToAdvance must be nonnegative");
        return null;
    }

    @Override
    public String toString() {
        // Formats only the elements left after the skip, e.g. [c, d] for source [a, b, c, d] with
        // number 2.
        Iterator<T> iterator = iterator();
        StringBuilder sb = new StringBuilder();
        sb.append('[');
        boolean z = true;
        while (iterator.hasNext()) {
            if (!z) {
                sb.append(", ");
            }
            z = false;
            sb.append(iterator.next());
        }
        sb.append(']');
        return sb.toString();
    }
}

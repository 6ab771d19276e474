/*
 * Provides a read-only, two-way cursor over an ImmutableList2. The list size is fixed when the
 * iterator is built. index always points at the element next() would return: next reads at index
 * and then moves forward, while previous moves back and then reads. add and set always throw
 * UnsupportedOperationException.
 */
package unnamed;

import java.util.ListIterator;

public final class IndexedListIterator extends AbstractListIterator implements ListIterator
{
	public final ImmutableList2 list;
	public final int size;
	public int index;

	public IndexedListIterator(ImmutableList2 list, int i) {
		super(1);
		int j = list.size();
		// The start position may equal the size, which puts the cursor past the last element. For
		// example, with size 3 the values 0 to 3 are accepted and 4 is rejected.
		if(i >= 0 && i <= j) {
			size = j;
			index = i;
			this.list = list;
		} else {
			ThrowHelper.throwIndexOutOfBounds(Strings.badPositionIndex(i, j, "index"));
			throw null;
		}
	}

	public Object getItem(int i) {
		return list.get(i);
	}

	@Override
	public final void add(Object obj)
	{
		throw new UnsupportedOperationException();
	}

	@Override
	public final boolean hasNext() {
		return index < size;
	}

	@Override
	public final boolean hasPrevious() {
		return index > 0;
	}

	@Override
	public final Object next() {
		if (hasNext()) {
			return getItem(index++);
		}
		ErrorThrower.throwNoSuchElement();
		return null;
	}

	@Override
	public final int nextIndex() {
		return index;
	}

	@Override
	public final Object previous() {
		if (hasPrevious()) {
			return getItem(--index);
		}
		ErrorThrower.throwNoSuchElement();
		return null;
	}

	@Override
	public final int previousIndex() {
		// At index 0 this returns -1, which matches hasPrevious being false.
		return index - 1;
	}

	@Override
	public final void set(Object obj) {
		throw new UnsupportedOperationException();
	}
}

/*
 * Immutable list of exactly one element, read from a caller-supplied array at a fixed offset.
 */
package unnamed;

import java.util.Objects;

/**
 * A one-element list that reads its element from an array at a given offset.
 */
public final class SingleElementList extends BaseImmutableList {

  public final transient Object[] elements;
  public final transient int offset;
  public final transient int size;

  public SingleElementList(int offset, Object[] elements) {
    super(4);
    this.elements = elements;
    this.offset = offset;
    this.size = 1;
  }

  @Override
  public Object get(int index) {
     // With size fixed at 1, the only valid index is 0, which reads elements[offset].
     IndexChecks.checkElementIndex(index, size);
     // elements are stored in every second slot, starting at the offset
     Object element = elements[index + index + offset];
     // A null slot is rejected instead of being returned.
     Objects.requireNonNull(element);
     return element;
  }

  @Override
  public int size() {
    return size;
  }
}

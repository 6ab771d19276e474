/*
 * Live view of an ObjectMap's values. Reads and size come straight from the map, adding is
 * refused, and removals change the map after ensureMutable. Iteration uses a MapIterator
 * constructed with 2.
 */
package unnamed;

import java.util.AbstractCollection;
import java.util.Collection;
import java.util.Iterator;

public final class MapValuesView extends AbstractCollection implements Collection, Reversible {
  public final ObjectMap backingMap;

  public MapValuesView(ObjectMap backingMap) {
    this.backingMap = backingMap;
  }

  @Override
  public boolean add(Object obj) {
    throw new UnsupportedOperationException();
  }

  @Override
  public boolean addAll(Collection collection) {
    collection.getClass();
    throw new UnsupportedOperationException();
  }

  @Override
  public void clear() {
    // Clearing the view clears the whole map, keys included.
    this.backingMap.clear();
  }

  @Override
  public boolean contains(Object obj) {
    return this.backingMap.containsValue(obj);
  }

  @Override
  public boolean isEmpty() {
    return this.backingMap.isEmpty();
  }

  @Override
  public Iterator iterator() {
    ObjectMap map = this.backingMap;
    map.getClass();
    return new MapIterator(map, 2);
  }

  @Override
  public boolean remove(Object obj) {
    ObjectMap map = this.backingMap;
    map.ensureMutable();
    // Removes the entry at the index that indexOf reports, and returns false when that index is
    // negative.
    int indexOf = map.indexOf(obj);
    if (indexOf < 0) {
      return false;
    }
    map.removeAt(indexOf);
    return true;
  }

  @Override
  public boolean removeAll(Collection collection) {
    collection.getClass();
    this.backingMap.ensureMutable();
    // The inherited bulk removal goes through this view's iterator, after the map is confirmed
    // mutable.
    return super.removeAll(collection);
  }

  @Override
  public boolean retainAll(Collection collection) {
    collection.getClass();
    this.backingMap.ensureMutable();
    return super.retainAll(collection);
  }

  @Override
  public int size() {
    return this.backingMap.count;
  }
}

/*
 * A random-access List type whose withIndex returns another IndexedList for the index it is given.
 */
package unnamed;

import java.util.List;
import java.util.RandomAccess;

public interface IndexedList extends List, RandomAccess {
   IndexedList withIndex(int index);
}

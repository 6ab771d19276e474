/*
 * Keeps key-value entries in a doubly linked list from head to tail, finding keys by a linear
 * equals scan. Each iterator it hands out is registered as a weak key in listeners, and remove
 * passes the entry to every registered iterator through onEntryRemoved before unlinking it;
 * iterators that are no longer referenced drop out of the weak map. Equality, hashing and the text
 * form all walk the list through such iterators.
 */
package unnamed;

import java.util.Iterator;
import java.util.Map;
import java.util.Set;
import java.util.WeakHashMap;

public class LinkedEntryMap implements java.lang.Iterable {

  /**
   * Only the keys matter here; each value stored is Boolean.FALSE.
   */
  public final WeakHashMap listeners;
  public LinkedEntry head;
  public LinkedEntry tail;
  public int size;
  
  
  public LinkedEntryMap() {
    listeners = new WeakHashMap();
    size = 0;
  }

  public LinkedEntry findEntry(Object key) {
    LinkedEntry entry = head;
    
    while (entry != null) {
      // Calls equals on each stored key in turn, so a null argument finds nothing and a stored
      // null key throws.
      if (entry.key.equals(key))  return entry;
      entry = entry.next;
    }
   
    return null;
  }
 
  public Object remove(Object key) {
    LinkedEntry entry = findEntry(key);
    if (entry == null) {
      return null;
    }
    else {
    	// Listeners receive the entry while its next and previous links are still intact.
    	size--;
      Set listenerSet = listeners.keySet();
      if (!listenerSet.isEmpty()) {
        Iterator iter = listenerSet.iterator();
        
        while (iter.hasNext()) {
        	RemovalListener listener = (RemovalListener) iter.next();
          listener.onEntryRemoved(entry);
        }
      }

      // A null prev means the entry was the head and a null next means it was the tail; removing
      // the only entry leaves both head and tail null.
      LinkedEntry prev = entry.previous;
      LinkedEntry next = entry.next;
      if (prev != null) {
        prev.next = next;
      }
      else {
        head = next;
      }

      next = entry.next;
      if (next != null) {
        next.previous = prev;
      }
      else {
        tail = prev;
      }

      // Detaching the removed entry means it no longer references neighbours in the list.
      entry.next = null;
      entry.previous = null;
      return entry.value;
    }
  }

  @Override
  public final boolean equals(Object other) {
    if (other == this) {
      return true;
    } else if (!(other instanceof LinkedEntryMap)) {
      return false;
    } else {
      LinkedEntryMap map = (LinkedEntryMap)other;
      // Sizes are compared first; entries are then compared pairwise in list order, so the same
      // entries in a different order make the maps unequal.
      if (size != map.size) {
        return false;
      } 
      else {
    	Iterator iter = this.iterator();
        Iterator iter2 = map.iterator();
        
        while (iter.hasNext() && iter2.hasNext()) {
          Map.Entry entry = (Map.Entry)iter.next();
          Object obj = iter2.next();

          if (entry == null && obj != null || entry != null && !entry.equals(obj)) {
            return false;
          }
        }

        return !iter.hasNext() && !iter2.hasNext();
      }
    }
  }

  @Override
  public final int hashCode() {
    // Adds up the entry hash codes, so an empty map hashes to 0 and equal maps, which hold equal
    // entries, get equal sums.
    Iterator hashCodeIterator = this.iterator();
    int result = 0;
    
    while( hashCodeIterator.hasNext() )  result += ((Map.Entry)hashCodeIterator.next()).hashCode();    

    return result;
  }

  @Override
  public final Iterator iterator() {
    // Every call registers a new iterator, including those created inside equals, hashCode and
    // toString.
    EntryIterator iter = new EntryIterator(this.head, this.tail, 0);
    listeners.put(iter, Boolean.FALSE);
    return iter;
  }

  @Override
  public final String toString() {
    // Joins the entries' own text with ", " inside brackets; an empty map gives [].
    StringBuilder sb = new StringBuilder();
    sb.append("[");
    Iterator iterator = this.iterator();

    Map.Entry entry;
    
    while(iterator.hasNext()) {
      entry =  (Map.Entry)iterator.next();
      sb.append(entry.toString());
      if (iterator.hasNext()) sb.append(", ");
    }

    sb.append("]");
    return sb.toString();
  }

}

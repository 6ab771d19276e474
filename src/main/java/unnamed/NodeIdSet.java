/*
 * Wraps a HashSet so that two instances are equal exactly when their entry sets are equal. The
 * hash comes from the set, so it changes whenever entries change.
 */
package unnamed;

import java.util.HashSet;

/** Value wrapper that compares by its set of entries. */
public final class NodeIdSet {
  public final HashSet entries = new HashSet();

  @Override
  public boolean equals(Object other) {
    if (this == other)
      return true;
    if (other == null || NodeIdSet.class != other.getClass())
      return false;
    return entries.equals(((NodeIdSet) other).entries);
  }

  @Override
  public int hashCode() {
    return entries.hashCode();
  }
}

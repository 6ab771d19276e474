/*
 * Key built from two paths and a UUID. Equals and hashCode both use all three parts, so keys with
 * equal parts match in hash-based collections.
 */
package unnamed;

import android.text.TextUtils;

import java.util.UUID;

public final class ChainKey {
  public final NodePath first;
  public final NodePath second;
  public final UUID id;

  public ChainKey(NodePath pathUuid, NodePath orderedUuid, UUID id) {
    this.first = pathUuid;
    this.second = orderedUuid;
    this.id = id;
  }

  @Override
  public final boolean equals(Object obj) {
    if (obj == this) {
      return true;
    }
    if (obj instanceof ChainKey) {
      ChainKey other = (ChainKey) obj;
      return this.first.equals(other.first)
          && this.second.equals(other.second)
          && this.id.equals(other.id);
    }
    return false;
  }

  @Override
  public final int hashCode() {
    // Mixes each part in with the multiplier 1000003, so swapping first and second usually gives a
    // different hash.
    int hash = (((this.first.hashCode() ^ 1000003) * 1000003) ^ this.second.hashCode()) * 1000003;
    return (this.id.hashCode() ^ hash) * 1000003;
  }

  @Override
  public final String toString() {
    // Only first is shown, with its elements joined by arrows; second and id are left out.
    return TextUtils.join(" -> ", this.first);
  }
}

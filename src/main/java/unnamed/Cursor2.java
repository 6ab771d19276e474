/*
 * An immutable value made of a position and a nonzero type code. equals and hashCode use both
 * fields.
 */
package unnamed;

/**
 * A cursor position together with the kind of element it is on.
 */
public final class Cursor2 {
  public final int position;
  public final int type;

  public Cursor2(int position, int type) {
    this.position = position;
    // Type 0 is rejected. raiseNull is called first, and if it returns, throw null raises
    // NullPointerException, so no instance ever holds 0.
    if (type == 0) {
      ExceptionUtils.raiseNull("Null type");
      throw null;
    }
    this.type = type;
  }

  @Override
  public final boolean equals(Object o) {
    if (o == this) {
      return true;
    }
    if (o instanceof Cursor2) {
      Cursor2 other = (Cursor2) o;
      return position == other.position && SupportUtils.valuesEqual(type, other.type);
    }
    return false;
  }

  @Override
  public final int hashCode() {
    // XORs position with a fixed constant, multiplies by 1000003, then XORs in the type's hash.
    int h = (position ^ 0xf4243) * 1000003;
    return SupportUtils.valueHash(type) ^ h;
  }

  @Override
  public final String toString() {
    StringBuilder builder = new StringBuilder("Cursor{position=").append(position).append(", type=");
    int type = this.type;
    return builder
        .append(type != 1 ? type != 2 ? type != 3 ? "null" : "ACTION" : "HOLDINGS" : "TEXT_FIELD")
        .append("}")
        .toString();
  }
}

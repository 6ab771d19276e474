/*
 * A bit field inside an int of flags, as TaggedDelegate.readFlag (kind 6) reads it: the field
 * starts at bit offset, is bitWidth bits wide, and is set when it holds value.
 */
package unnamed;

public final class Flag {
  public final int offset;
  public final int bitWidth;
  public final int value;

  public Flag(int offset, int bitWidth, int value) {
    this.offset = offset;
    this.bitWidth = bitWidth;
    this.value = value;
  }

  @Override
  public String toString() {
    return "Flag(offset=" + offset + ", bitWidth=" + bitWidth + ", value=" + value + ")";
  }
}

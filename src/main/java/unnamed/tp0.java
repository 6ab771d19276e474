/*
 * A bit field inside an int of flags, as TaggedDelegate.readFlag (kind 6) reads it: the field
 * starts at bit a, is b bits wide, and is set when it holds the value c.
 */
package unnamed;

public final class tp0 {
  public final int a;
  public final int b;
  public final int c;

  public tp0(int offset, int bitWidth, int value) {
    this.a = offset;
    this.b = bitWidth;
    this.c = value;
  }

  @Override
  public String toString() {
    return "Flag(offset=" + a + ", bitWidth=" + b + ", value=" + c + ")";
  }
}

/*
 * Holds one default instance, given to wm3.d when the class loads.
 */
package unnamed;

public final class ProtoLiteMessage extends wm3 {
  private static final ProtoLiteMessage zbb = new ProtoLiteMessage();
  private int zbe;
  private cn3 zbd = tn3.i;

  static {
    wm3.d(ProtoLiteMessage.class, zbb);
  }

  @Override
  public final Object i(int method, wm3 arg) {
    // The switch is offset by one: method 1 gives byte 1, 3 field info, 4 a new instance, 5 an
    // hj3, 6 the default; others, including 2, give null.
    switch (method - 1) {
      case 0:
        return (byte) 1;
      case 2:
        Object[] objectInfoFields = {"", kj3.class, ""};
        return new un3(zbb, "", objectInfoFields);
      case 3:
        return new ProtoLiteMessage();
      case 4:
        return new hj3(zbb);
      case 5:
        return zbb;
      default:
        return null;
    }
  }
}

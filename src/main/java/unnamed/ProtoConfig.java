/*
 * A message type with a label (default empty) and a scale (default 1.0). Its i method answers
 * generated-message requests by number, and its shared default instance is passed to wm3.d when
 * the class loads.
 */
package unnamed;

public final class ProtoConfig extends wm3 {
  public final String getLabel() {
    return label;
  }
  private String label = "";


  public final float getScale() {
    return scale;
  }
  private float scale;

  private int bitField0_;


  // Generated-message operations, selected by their number.
  @Override
  public final Object i(
      int methodToDispatch, wm3 unsetReturnValue) {
    switch (methodToDispatch) {
      case 1:
        return Byte.valueOf(memoizedIsInitialized);
      case 3:
        Object[] objectArray = new Object[] {
          "",
          "",
          "",
        };
        String info =
            "";
        return new un3(DEFAULT_INSTANCE, info, objectArray);
      case 4:
        return new ProtoConfig();
      case 5:
        return new t73(DEFAULT_INSTANCE);
      case 6:
        return DEFAULT_INSTANCE;
      default:
        // Any other number, 2 included, records 1 when unsetReturnValue is non-null and 0 when it
        // is null, then returns null.
        memoizedIsInitialized = (byte) (unsetReturnValue == null ? 0 : 1);
        return null;
    }
  }

  private static final ProtoConfig DEFAULT_INSTANCE;
  static {
    ProtoConfig defaultInstance = new ProtoConfig();
    DEFAULT_INSTANCE = defaultInstance;
    wm3.d(
        ProtoConfig.class, defaultInstance);
  }
  /**
   * Starts at 2, a value the default branch never writes, so case 1 returns 2 until the first
   * write.
   */
  private byte memoizedIsInitialized = 2;
  public ProtoConfig() {
    label = "";

    scale = (float) (1D);
  }
}

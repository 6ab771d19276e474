/*
 * Message with a name and a scale that default to an empty string and 1.0. dynamicMethod serves
 * operations by code: 1 returns the remembered initialization byte, 3 schema info, 4 a new
 * message, 5 a builder, and 6 the default instance. Any other code records initialization and
 * returns null.
 */
package unnamed;

public final class ScaledTextConfig extends GeneratedMessageBase {
  public ScaledTextConfig() {
    name_ = "";
    scale_ = 1.0F;
  }
  private int bitField0_;
  private String name_;
  public final String getName() {
    return name_;
  }
  private float scale_;
  public final float getScale() {
    return scale_;
  }
  @Override
  public final Object dynamicMethod(int method, GeneratedMessageBase msg) {
    switch(method) {
      case 1: return Byte.valueOf(initialized);
      case 3: {
        Object objs[] = new Object[3];
        objs[0] = "";
        objs[1] = "";
        objs[2] = "";
        String info =
            "";
        return new RawMessageInfo2(DEFAULT_INSTANCE, info, objs);
      }
      case 4: return new ScaledTextConfig();
      case 5: return new ScaledTextConfigBuilder(DEFAULT_INSTANCE);
      case 6: return DEFAULT_INSTANCE;
      default: {
        // Remembers whether the message was found to be initialized.
        initialized = msg == null ? (byte) 0 : (byte) 1;
        return null;
      }
    }
  }

  private static final ScaledTextConfig DEFAULT_INSTANCE;
  static {
    ScaledTextConfig defaultInstance = new ScaledTextConfig();
    DEFAULT_INSTANCE = defaultInstance;
    registerDefaultInstance(
        ScaledTextConfig.class, defaultInstance);
  }
  /**
   * Starts at 2, neither 0 nor 1, until the default branch overwrites it; case 1 returns whatever
   * is stored.
   */
  private byte initialized = 2;
}

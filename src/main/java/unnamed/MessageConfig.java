/*
 * A message class whose single shared default instance is built and registered in the static
 * initializer. dynamicMethod answers numbered requests with that instance, a new instance, a
 * builder or a holder object.
 */
package unnamed;

public final class MessageConfig extends GeneratedMessageBase {
  private static final MessageConfig DEFAULT_INSTANCE;
  private int bitField0;
  private int bitField1;
  private String label = "";
  private int code = 93;
  private SubMessage subMessage;

  public MessageConfig() {
  }

  @Override
  public final Object dynamicMethod(int method, GeneratedMessageBase arg) {
    // The switch uses method - 1, so method 1 returns byte 1 and methods 3 to 6 return the holder,
    // a new instance, a builder and the default; any other value returns null.
    switch (method - 1) {
      case 0:
        return (byte) 1;
      case 2:
        Object[] objs = new Object[]{"", "", "", "", ""};
        return new ClassHolder(DEFAULT_INSTANCE, "", objs);
      case 3:
        return new MessageConfig();
      case 4:
        return new MessageBuilder3(DEFAULT_INSTANCE);
      case 5:
        return DEFAULT_INSTANCE;
      default:
        return null;
    }
  }

  static {
    MessageConfig newDefInstance = new MessageConfig();
    registerDefaultInstance(MessageConfig.class, newDefInstance);
    DEFAULT_INSTANCE = newDefInstance;
  }
}

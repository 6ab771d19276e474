/*
 * Protobuf-style message whose class initializer creates and registers one default instance.
 * dynamicMethod subtracts one from the method number. For 1, 3, 4, 5 and 6 it returns byte 1, the
 * schema info, a new instance, a builder on the default instance, or the default instance. Any
 * other number, including 2, returns null.
 */
package unnamed;

public final class TextSettingsMessage extends GeneratedMessageBase {
  private static final TextSettingsMessage DEFAULT_INSTANCE;
static {
TextSettingsMessage defaultInstance = new TextSettingsMessage();
DEFAULT_INSTANCE = defaultInstance;
GeneratedMessageBase.registerDefaultInstance(TextSettingsMessage.class, defaultInstance);
}
  // Field names are resolved reflectively from the message info.
  private int zbd;
  private ProtoValue zbe;
  private int zbg;
  private boolean zbh;
  private int zbi;
  private String zbf = "";

  @Override
  public final Object dynamicMethod(int method, GeneratedMessageBase arg) {
    switch (method - 1) {
      case 0:
        return (byte) 1;
      case 2:
        return new MessageSchemaInfo(
            DEFAULT_INSTANCE,
            "",
            new Object[] {
              "", "", "", "", "", "", KeyCodeSet.CATEGORY_17
            });
      case 3:
        return new TextSettingsMessage();
      case 4:
        return new ProtoBuilder(DEFAULT_INSTANCE);
      case 5:
        return DEFAULT_INSTANCE;
      default:
        return null;
    }
  }
}

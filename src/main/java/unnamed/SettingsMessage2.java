/*
 * Message type with an int bit field, a version int and a list of SettingsEntry values.
 * dynamicMethod answers numbered requests from the base class, and DEFAULT_INSTANCE is registered
 * at class load.
 */
package unnamed;

public final class SettingsMessage2 extends ProtoMessage2 implements ProtoMessageOrBuilder {
  private int bitField0;
  private int version;
  private ProtoList entries = ProtoLists.EMPTY;
  private static volatile MessageParser PARSER;

  @Override
  public final Object dynamicMethod(int method, ProtoMessage2 arg) {
    // Request numbers start at 1. Method 2 has no case here, so like unknown numbers it reaches
    // throw null, which raises NullPointerException.
    switch (method - 1) {
      case 0:
        return (byte) 1;
      case 2:
        Object[] objects = {
          "",
          "",
          SettingsEntry.class,
          ""
        };
        return new mx4(
            SettingsMessage2.DEFAULT_INSTANCE,
            "",
            objects);
      case 3:
        return new SettingsMessage2();
      case 4:
        return new WrapperMessage(SettingsMessage2.DEFAULT_INSTANCE);
      case 5:
        return SettingsMessage2.DEFAULT_INSTANCE;
      case 6:
        // Double-checked locking on the volatile PARSER creates the parser once. The second read
        // inside the lock stops two threads from each creating one.
        MessageParser parser = SettingsMessage2.PARSER;
        if (parser == null) {
          synchronized (SettingsMessage2.class) {
            parser = SettingsMessage2.PARSER;
            if (parser == null) {
              parser = new LazyMessageParser(SettingsMessage2.DEFAULT_INSTANCE);
              SettingsMessage2.PARSER = parser;
            }
          }
        }
        return parser;
      default:
        throw null;
    }
  }

  private static final SettingsMessage2 DEFAULT_INSTANCE = new SettingsMessage2();

  static {
    ProtoMessage2.registerDefaultInstance(SettingsMessage2.class, DEFAULT_INSTANCE);
  }
}

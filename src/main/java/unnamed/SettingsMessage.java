/*
 * Message type with name, description, timestamp and value fields plus a bit field. dynamicMethod
 * answers the base class's numbered requests with a value of 1, schema info, a new instance, a
 * factory, the default instance or a shared parser. The static block creates and registers the
 * default instance as the class loads.
 */
package unnamed;

public final class SettingsMessage extends ProtoMessage2 implements ProtoMessageOrBuilder {

  private int bitField0;
  private String name = "";
  private String description = "";
  private long timestamp;
  private int value;

  @Override
  public final Object dynamicMethod(int method, ProtoMessage2 message) {
    // The request number is shifted down by one. Request 2 or any unmatched number reaches throw
    // null, which raises NullPointerException.
    switch (method - 1) {
      case 0:
        return (byte) 1;
        case 2:
          Object[] params = new Object[]{"", "", "", "", ""};
          return new PackedMessageInfo(DEFAULT_INSTANCE, 
                                    "", 
                                    params); 
      case 3:
        return new SettingsMessage();
      case 4:
        return new MessageDefaultInstanceFactory(DEFAULT_INSTANCE);
      case 5:
        return DEFAULT_INSTANCE;
      case 6:
        // Double-checked locking: PARSER is volatile, so the read without the lock sees a fully
        // built parser, and the second check under the lock means at most one parser is ever
        // created.
        MessageParser parser = PARSER;
        if (parser == null) {
          synchronized (SettingsMessage.class) {
            parser = PARSER;

            if (parser == null) {
              parser = new LazyMessageParser(DEFAULT_INSTANCE);
              PARSER = parser;
            }
          }
        }

        return parser;

      default:
        break;
    }

    throw null;
  }

  private static final SettingsMessage DEFAULT_INSTANCE;
  private static volatile MessageParser PARSER;

  static {
    SettingsMessage instance = new SettingsMessage();
    DEFAULT_INSTANCE = instance;
    registerDefaultInstance(SettingsMessage.class, instance);
  }

}

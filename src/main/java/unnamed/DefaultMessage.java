/*
 * Message type with one list field and no other state. dynamicMethod answers numbered requests
 * from the base class, and the shared DEFAULT_INSTANCE is registered when the class loads.
 */
package unnamed;

public final class DefaultMessage extends GeneratedMessageBase {
  private FieldList items = EmptyLists.EMPTY;

  @Override
  public final Object dynamicMethod(int method, GeneratedMessageBase arg) {
    // Request numbers start at 1. So method 1 returns byte 1, method 4 returns a new instance, and
    // unknown numbers return null.
    switch (method - 1) {
      case 0:
        return (byte) 1;
      case 1:
        return null;
      case 2:
        Object[] objects = {""};
        return new RawMessageInfo2(
            DefaultMessage.DEFAULT_INSTANCE,
            "",
            objects);
      case 3:
        return new DefaultMessage();
      case 4:
        return new ReadOnlyWrapper(DefaultMessage.DEFAULT_INSTANCE);
      case 5:
        return DefaultMessage.DEFAULT_INSTANCE;
      default:
        return null;
    }
  }

  private static final DefaultMessage DEFAULT_INSTANCE = new DefaultMessage();

  static {
    GeneratedMessageBase.registerDefaultInstance(DefaultMessage.class, DEFAULT_INSTANCE);
  }
}

/*
 * Message type whose dynamicMethod answers the base class's numbered requests with a value of 1,
 * schema info, a new instance, a wrapper around the default instance, or the default instance
 * itself. The static block creates the single default instance and registers it with the base
 * class as the class loads.
 */
package unnamed;

public final class DefaultInstanceMessage extends GeneratedMessageBase {

  private FieldList unknownFields = EmptyFieldSet.EMPTY;

  @Override
  public final Object dynamicMethod(int method, GeneratedMessageBase message) {
    // The request number is shifted down by one, so request 1 returns 1, request 3 returns schema
    // info, and request 2 or any unmatched number returns null.
    switch (method - 1) {
      case 0:
        return (byte) 1;
      case 2:
        Class protoFieldMarkerClass = ProtoFieldMarker.class;
        String initializationString = "";
        Object[] objects = {initializationString, protoFieldMarkerClass};
        return new RawMessageInfo2(DEFAULT_INSTANCE, initializationString, objects);
      case 3:
        return new DefaultInstanceMessage();
      case 4:
        return new MessageDefaultInstance(DEFAULT_INSTANCE);
      case 5:
        return DEFAULT_INSTANCE;
      default:
        return null;
    }
  }

  private static final DefaultInstanceMessage DEFAULT_INSTANCE;

  static {
    DefaultInstanceMessage instance = new DefaultInstanceMessage();
    DEFAULT_INSTANCE = instance;
    GeneratedMessageBase.registerDefaultInstance(DefaultInstanceMessage.class, instance);
  }
}

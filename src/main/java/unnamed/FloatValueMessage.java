/*
 * A message type with a bits field and a float value. Its static block builds one shared default
 * instance and registers it with the base class. dynamicMethod hands out a byte, a ClassHolder, a
 * new instance, a MessageFactoryB or the default, depending on the operation.
 */
package unnamed;

public final class FloatValueMessage extends GeneratedMessageBase {
    private static final FloatValueMessage DEFAULT_INSTANCE;
    private int bits;
    private float value_;

    static {
        FloatValueMessage defaultInstance = new FloatValueMessage();
        DEFAULT_INSTANCE = defaultInstance;
        GeneratedMessageBase.registerDefaultInstance(FloatValueMessage.class, defaultInstance);
    }

    // Generated message operations, selected by the operation index.
    @Override
    public final Object dynamicMethod(int operation, GeneratedMessageBase args) {
        // Because the operation is shifted down by one, operation 1 returns 1 and operation 2
        // falls through to null.
        switch (operation - 1) {
            case 0:
                return (byte) 1;
            case 2:
                return new ClassHolder(DEFAULT_INSTANCE, "", new Object[]{"", ""});
            case 3:
                return new FloatValueMessage();
            case 4:
                return new MessageFactoryB(DEFAULT_INSTANCE);
            case 5:
                return DEFAULT_INSTANCE;
            default:
                return null;
        }
    }
}

/*
 * A message type with one shared default instance, which is created and registered with
 * GeneratedMessageBase when the class initializes. dynamicMethod answers numbered requests by
 * returning a flag byte, a ClassHolder describing the type, a new instance, a MessageWrapper2 or
 * the default itself.
 */
package unnamed;

public final class GeneratedMessage extends GeneratedMessageBase {

    private static final GeneratedMessage DEFAULT_INSTANCE;
    private int bitField0;
    private SubMessage subMessage;
    private UnknownFieldSet3 unknownFields = DefaultInstances.EMPTY;

    @Override
    public final Object dynamicMethod(int i, GeneratedMessageBase message) {
        // Codes are shifted down by one. So i = 1 returns the byte 1, i = 3 the ClassHolder, i = 4
        // a fresh instance, i = 5 a wrapper, and i = 6 the default. i = 2 and any other code give
        // null.
        int j = i - 1;
        switch (j) {
            case 0:
                return (byte) 1;
            case 2:
                Object[] objArr = new Object[]{"" , "", ""};
                GeneratedMessage defaultInstance = DEFAULT_INSTANCE;
                return new ClassHolder(defaultInstance, "", objArr);
            case 3:
                return new GeneratedMessage();
            case 4:
                return new MessageWrapper2(DEFAULT_INSTANCE);
            case 5:
                return DEFAULT_INSTANCE;
            default:
                return null;
        }
    }

    static {
        GeneratedMessage instance = new GeneratedMessage();
        DEFAULT_INSTANCE = instance;
        GeneratedMessageBase.registerDefaultInstance(GeneratedMessage.class, instance);
    }

}

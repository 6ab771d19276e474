/*
 * Message type whose one shared default instance is created and registered when the class
 * initializes. dynamicMethod dispatches on a 1-based operation code to return that default, a
 * fresh instance, a wrapper around the default, or a field-description holder.
 */
package unnamed;

public final class MessageWithChild extends GeneratedMessageBase {
    private static final MessageWithChild DEFAULT_INSTANCE;

    private int count = 0;
    private Object payload;
    private int bitField0;
    private String label = "";

    static {
        MessageWithChild generatedMessageLite = new MessageWithChild();
        DEFAULT_INSTANCE = generatedMessageLite;
        registerDefaultInstance(MessageWithChild.class, generatedMessageLite);
    }

    @Override
    public final Object dynamicMethod(int methodToInvoke, GeneratedMessageBase arg) {
        // Codes are shifted to 0-based. Code 1 gives the byte 1, 3 the field holder, 4 a new empty
        // message, 5 a MessageWrapper2 and 6 the default; 2 and any unknown code give null.
        switch (methodToInvoke - 1) {
            case 0:
                return (byte) 1;
            case 1:
            default:
                return null;
            case 2:
                Object[] objects = {
                        "",
                        "",
                        "",
                        "",
                        ProtoMessage3.class,
                };
                return new ClassHolder(DEFAULT_INSTANCE, "", objects);
            case 3:
                return new MessageWithChild();
            case 4:
                return new MessageWrapper2(DEFAULT_INSTANCE);
            case 5:
                return DEFAULT_INSTANCE;
        }
    }
}

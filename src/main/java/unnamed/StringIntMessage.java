/*
 * Message type with a string field and an int field, whose default instance is created and
 * registered during class initialization.
 */
package unnamed;

public final class StringIntMessage extends GeneratedMessageBase {

    private static final StringIntMessage DEFAULT_INSTANCE;

    private int bitField0;
    private int anInt;
    private String aString = "";

    static {
        StringIntMessage instance = new StringIntMessage();
        DEFAULT_INSTANCE = instance;
        GeneratedMessageBase.registerDefaultInstance(StringIntMessage.class, instance);
    }

    @Override
    public final Object dynamicMethod(int methodToInvoke, GeneratedMessageBase arg) {
        // Operation codes are 1-based. Code 1 yields the byte 1, 3 a field holder, 4 a new
        // instance, 5 a MessageFactory bound to the default and 6 the default; 2 yields null, and
        // unmatched codes reach the null after the switch.
        switch (methodToInvoke - 1) {
            case 0 -> {
                return (byte) 1;
            }
            case 1 -> {
                return null;
            }
            case 2 -> {
                Object[] objects = new Object[]{"", "", "", ProtoDefaults.DEFAULT};
                return new ClassHolder(DEFAULT_INSTANCE, "", objects);
            }
            case 3 -> {
                return new StringIntMessage();
            }
            case 4 -> {
                return new MessageFactory(DEFAULT_INSTANCE);
            }
            case 5 -> {
                return DEFAULT_INSTANCE;
            }
        }
        return null;
    }
}

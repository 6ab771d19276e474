/*
 * Defines a message type whose default instance is created and registered with
 * GeneratedMessageBase at class load. dynamicMethod serves request codes 1 and 3 to 6 and returns
 * null for every other code.
 */
package unnamed;

public final class ProtoBytesMessage extends GeneratedMessageBase {
    private static final ProtoBytesMessage DEFAULT_INSTANCE;
    private FieldList bytesValue_;

    static {
        ProtoBytesMessage defaultInstance = new ProtoBytesMessage();
        DEFAULT_INSTANCE = defaultInstance;
        GeneratedMessageBase.registerDefaultInstance(ProtoBytesMessage.class, defaultInstance);
    }

    public ProtoBytesMessage() {
        // Every new instance, the default included, starts with the shared EmptyFieldSet.EMPTY
        // instead of null.
        this.bytesValue_ = EmptyFieldSet.EMPTY;
    }

    @Override
    public final Object dynamicMethod(int methodToInvoke, GeneratedMessageBase arg1) {
        switch (methodToInvoke - 1) {
            case 0: {
                return Byte.valueOf(((byte) 1));
            }
            case 2: {
                Object[] objects4 = new Object[2];
                objects4[0] = "";
                objects4[1] = BytesValueType.class;
                return new RawMessageInfo2(ProtoBytesMessage.DEFAULT_INSTANCE, "", objects4);
            }
            case 3: {
                return new ProtoBytesMessage();
            }
            case 4: {
                return new ProtoDefault(ProtoBytesMessage.DEFAULT_INSTANCE);
            }
            case 5: {
                return ProtoBytesMessage.DEFAULT_INSTANCE;
            }
            // Codes with no branch, such as 2 or 7, get null; this class has no parser branch.
            default: {
                return null;
            }
        }
    }
}

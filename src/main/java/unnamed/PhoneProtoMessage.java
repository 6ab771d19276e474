/*
 * Protocol buffer message holding one enum field, stored as its number together with a presence
 * bit. The static block registers the shared default instance. dynamicMethod serves the runtime's
 * requests for instances, builders, schema info and the parser, each chosen by a numeric code.
 */
package unnamed;

public final class PhoneProtoMessage extends ProtoMessage2 implements ProtoMessageOrBuilder {
    private static final PhoneProtoMessage DEFAULT_INSTANCE = new PhoneProtoMessage();
    private int bitField0;
    private int value;

    static {
        ProtoMessage2.registerDefaultInstance(PhoneProtoMessage.class, DEFAULT_INSTANCE);
    }
    /**
     * Stores the enum's number and sets bit 0 to mark the field as present.
     */
    public static void setValue(PhoneProtoMessage model, UpdateDiffReason value) {
        model.value = value.getNumber();
        model.bitField0 |= 1;
    }

    public static PhoneProtoMessageBuilder getDefaultBuilder() {
        return (PhoneProtoMessageBuilder) DEFAULT_INSTANCE.createBuilder();
    }

    @Override
    public final Object dynamicMethod(int methodToInvoke, ProtoMessage2 arg0) {
        // Codes are shifted down by one, so code 1 reaches case 0 and code 7 reaches case 6. Code
        // 2 and any unlisted code end in the default branch.
        switch (methodToInvoke - 1) {
            case 0:
                return (byte) 1;
            case 2:
                RawMessageInfo info = new RawMessageInfo(
                        DEFAULT_INSTANCE,
                        "",
                        new Object[]{
                                "",
                                "",
                                EnumValidator.INSTANCE
                        });
                return info;
            case 3:
                return new PhoneProtoMessage();
            case 4:
                return new PhoneProtoMessageBuilder(DEFAULT_INSTANCE);
            case 5:
                return DEFAULT_INSTANCE;
            case 6:
                MessageParser parser = PARSER;
                // Double-checked locking creates the parser only once. PARSER is volatile so that
                // other threads see it fully built.
                if (parser == null) {
                    synchronized (PhoneProtoMessage.class) {
                        parser = PARSER;
                        if (parser == null) {
                            parser = new LazyMessageParser(DEFAULT_INSTANCE);
                            PARSER = parser;
                        }
                    }
                }
                return parser;
            default:
                throw null;
        }
    }

    private static volatile MessageParser PARSER;
}

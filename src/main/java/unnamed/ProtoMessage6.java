/*
 * Generated message class with a shared default instance registered at class load. dynamicMethod
 * dispatches on a numeric selector to return the initialized flag, message info, a new instance, a
 * builder, the default instance or a lazily created parser.
 */
package unnamed;

public final class ProtoMessage6 extends GeneratedMessageBase implements ProtoMessageOrBuilder
{
    private static final ProtoMessage6 DEFAULT_INSTANCE;

    private static volatile MessageParser parser;

    private int bitField0;
    private int memoizedHash;

    static {
        DEFAULT_INSTANCE = new ProtoMessage6();
        GeneratedMessageBase.registerDefaultInstance(ProtoMessage6.class, ProtoMessage6.DEFAULT_INSTANCE);
    }

    @Override
    public final Object dynamicMethod(final int i, final GeneratedMessageBase protoMessage2) {
        // Selector minus one picks the case: 0 returns byte 1, 2 returns the message info, 3 a new
        // empty message, 4 a builder, 5 the shared default and 6 the parser.
        switch (i - 1) {
            default: {
                throw null;
            }
            case 0: {
                return (byte)1;
            }
            case 2: {
                final Object[] array3 = new Object[3];
                array3[0] = "";
                array3[1] = "";
                array3[2] = ProtoFieldType.VERIFIER;
                return new RawMessageInfo(ProtoMessage6.DEFAULT_INSTANCE, "", array3);
            }
            case 3: {
                return new ProtoMessage6();
            }
            case 4: {
                return new ProtoMessage6Builder(DEFAULT_INSTANCE);
            }
            case 5: {
                return DEFAULT_INSTANCE;
            }
            case 6: {
                final MessageParser parser = ProtoMessage6.parser;
                if (parser != null) {
                    return parser;
                }
                // Double-checked locking: the volatile field is read again under the class lock so
                // that racing threads create only one parser.
                synchronized (ProtoMessage6.class) {
                    final MessageParser parser2 = ProtoMessage6.parser;
                    if (parser2 == null) {
                        ProtoMessage6.parser = new LazyMessageParser(ProtoMessage6.DEFAULT_INSTANCE);
                        return ProtoMessage6.parser;
                    }
                    return parser2;
                }
            }
        }
    }
}

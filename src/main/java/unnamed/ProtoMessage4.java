/*
 * Models a message with a presence bitfield, a nested message, a float, an int and a boolean. A
 * single default instance is created and registered once when the class loads. dynamicMethod then
 * hands out that shared instance, fresh instances, builders bound to it and the schema
 * description.
 */
package unnamed;

public final class ProtoMessage4 extends LiteMessage {
    private static final ProtoMessage4 defaultInstance;
    private int bitField0;
    private NestedMessage messageValue_;
    private float ratio_;
    private int count_;
    private boolean enabled_;

    static {
        // The assignment happens inside the register call, so defaultInstance is already set when
        // it is registered; the schema, builder and default-instance cases all depend on it being
        // non-null.
        LiteMessage.registerDefaultInstance(ProtoMessage4.class, defaultInstance = new ProtoMessage4());
    }

    // Dispatches on the requested operation: initialization state, schema, new instance, builder, default instance.
    @Override
    public final Object dynamicMethod(int n, LiteMessage other) {
        // The switch uses n minus one, so n=1 reaches case 0 and n=3 reaches case 2; n=2, n=0 and
        // anything above 6 match no case and return null.
        switch(n - 1) {
            case 0: {
                return (byte)1;
            }
            case 2: {
                return new RawMessageInfo2(defaultInstance, "", new Object[]{"", "", "", "", EnumVerifiers.verifier, ""});
            }
            case 3: {
                return new ProtoMessage4();
            }
            case 4: {
                return new MessageBuilder(ProtoMessage4.defaultInstance);
            }
            case 5: {
                return ProtoMessage4.defaultInstance;
            }
            default: {
                return null;
            }
        }
    }
}

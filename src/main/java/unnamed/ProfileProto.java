/*
 * Message type with a bit field, two strings, three floats and a boolean, served through one
 * dynamicMethod dispatcher. A default instance is registered with ProtoMessage2 during class
 * initialization. It is the template for schema info and builders, and the prototype for the
 * parser, which is built lazily at most once and stored in a volatile static.
 */
package unnamed;

public final class ProfileProto extends ProtoMessage2 implements ProtoMessageOrBuilder {

    private static final ProfileProto DEFAULT_INSTANCE;

    private int bitField;

    /**
     * Both strings start empty rather than null, so readers can use them without null checks.
     */
    private String name = "";
    private String label = "";

    private float x;
    private float y;
    private float z;
    private boolean enabled;

    private static volatile MessageParser PARSER;

    static {
        ProfileProto instance = new ProfileProto();
        DEFAULT_INSTANCE = instance;
        ProtoMessage2.registerDefaultInstance(ProfileProto.class, instance);
    }

    @Override
    public final Object dynamicMethod(int methodToInvoke, ProtoMessage2 arg1) {
        // The selector minus one picks the case. For example, methodToInvoke 6 gives 5 and returns
        // the default instance. methodToInvoke 2 matches nothing and ends in the default throw.
        switch (methodToInvoke - 1) {
            case 0: {
                return (byte) 1;
            }
            case 2: {
                Object[] obj = new Object[]{ "", "", "", "", "", "", "" };
                return new LiteSchemaInfo(ProfileProto.DEFAULT_INSTANCE, "", obj);
            }
            case 3: {
                return new ProfileProto();
            }
            case 4: {
                return new ProfileBuilder(ProfileProto.DEFAULT_INSTANCE);
            }
            case 5: {
                return ProfileProto.DEFAULT_INSTANCE;
            }
            case 6: {
                // The volatile read avoids locking once the parser exists. Re-reading under the
                // class lock lets only the first of two racing threads create and store a parser.
                MessageParser parser = ProfileProto.PARSER;
                if (parser == null) {
                    Class<ProfileProto> cls = ProfileProto.class;
                    synchronized (cls) {
                        parser = ProfileProto.PARSER;
                        if (parser == null) {
                            ProfileProto defaultInstance = ProfileProto.DEFAULT_INSTANCE;
                            LazyMessageParser lazyMessageParser = new LazyMessageParser(defaultInstance);
                            ProfileProto.PARSER = lazyMessageParser;
                            return lazyMessageParser;
                        }
                        return parser;
                    }
                }
                return parser;
            }
            default: {
                throw null;
            }
        }
    }
}

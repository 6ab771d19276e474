/*
 * Message type with a bit field, two nested config parts and a count, served through a single
 * dynamicMethod dispatcher. A shared default instance is created and registered with ProtoMessage2
 * during class initialization. Later calls use it as the template for schema info and builders,
 * and as the prototype for the lazily built parser. The parser is stored in a volatile static and
 * created at most once across threads.
 */
package unnamed;

public final class ConfigProto3 extends ProtoMessage2 implements ProtoMessageOrBuilder {

    private static final ConfigProto3 DEFAULT_INSTANCE;

    private int bitField;
    private NestedConfig nested;
    private ExtraConfig extra;
    private int count;

    private static volatile MessageParser PARSER;

    static {
        ConfigProto3 instance = new ConfigProto3();
        DEFAULT_INSTANCE = instance;
        // Registration by class lets ProtoMessage2 find the default instance without a reference
        // to this class.
        ProtoMessage2.registerDefaultInstance(ConfigProto3.class, instance);
    }

    @Override
    public final Object dynamicMethod(int methodToInvoke, ProtoMessage2 arg1) {
        // The selector is shifted down by one. For example, methodToInvoke 7 reaches case 6 and
        // returns the parser. methodToInvoke 2 gives 1, matches no case and ends in the default
        // throw.
        switch (methodToInvoke - 1) {
            case 0: {
                return (byte) 1;
            }
            case 2: {
                Object[] obj = new Object[]{ "", "", "", "" };
                return new LiteSchemaInfo(ConfigProto3.DEFAULT_INSTANCE, "", obj);
            }
            case 3: {
                return new ConfigProto3();
            }
            case 4: {
                return new ConfigBuilder(ConfigProto3.DEFAULT_INSTANCE);
            }
            case 5: {
                return ConfigProto3.DEFAULT_INSTANCE;
            }
            case 6: {
                // Double-checked locking: the volatile read skips the lock once a parser exists.
                // The second read inside the lock stops two racing threads from each storing their
                // own parser.
                MessageParser parser = ConfigProto3.PARSER;
                if (parser == null) {
                    Class<ConfigProto3> cls = ConfigProto3.class;
                    synchronized (cls) {
                        parser = ConfigProto3.PARSER;
                        if (parser == null) {
                            ConfigProto3 defaultInstance = ConfigProto3.DEFAULT_INSTANCE;
                            LazyMessageParser lazyMessageParser = new LazyMessageParser(defaultInstance);
                            ConfigProto3.PARSER = lazyMessageParser;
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

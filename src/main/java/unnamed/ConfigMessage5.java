/*
 * Defines a message type with one default instance, which is built and registered with
 * ProtoMessage2 at class load, and a dynamicMethod that serves framework requests by code. The
 * code minus one picks the branch: 0 gives the byte 1, 2 gives schema info, 3 gives a new empty
 * message, 4 gives a ProtoMessageDefault wrapper, 5 gives the default instance and 6 gives the
 * shared parser.
 */
package unnamed;

public final class ConfigMessage5 extends ProtoMessage2 implements ProtoMessageOrBuilder {
    private static final ConfigMessage5 DEFAULT_INSTANCE;
    /**
     * Volatile so that a parser published by one thread is seen fully built by other threads that
     * read it without the lock.
     */
    private static volatile MessageParser PARSER;
    private int flags_;
    private SettingsProto settings_;

    static {
        ConfigMessage5 defaultInstance = new ConfigMessage5();
        DEFAULT_INSTANCE = defaultInstance;
        ProtoMessage2.registerDefaultInstance(ConfigMessage5.class, defaultInstance);
    }

    public ConfigMessage5() {
    }

    @Override
    public final Object dynamicMethod(int methodToInvoke, ProtoMessage2 arg1) {
        switch (methodToInvoke - 1) {
            case 0: {
                return Byte.valueOf(((byte) 1));
            }
            case 2: {
                Object[] objects6 = new Object[2];
                objects6[0] = "";
                objects6[1] = "";
                return new ProtoSchemaInfo(ConfigMessage5.DEFAULT_INSTANCE, "", objects6);
            }
            case 3: {
                return new ConfigMessage5();
            }
            case 4: {
                return new ProtoMessageDefault(ConfigMessage5.DEFAULT_INSTANCE);
            }
            case 5: {
                return ConfigMessage5.DEFAULT_INSTANCE;
            }
            case 6: {
                MessageParser parser2 = ConfigMessage5.PARSER;
                if (parser2 == null) {
                    // PARSER is read again under the class lock, so if two threads both saw null
                    // only one LazyMessageParser is created. For example, methodToInvoke 7 reaches
                    // this branch.
                    synchronized (ConfigMessage5.class) {
                        parser2 = ConfigMessage5.PARSER;
                        if (parser2 == null) {
                            parser2 = new LazyMessageParser(ConfigMessage5.DEFAULT_INSTANCE);
                            ConfigMessage5.PARSER = parser2;
                        }
                    }
                }
                return parser2;
            }
            default: {
                throw null;
            }
        }
    }
}

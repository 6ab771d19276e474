/*
 * Declares a message type with two int fields, whose default instance is created and registered
 * with ProtoMessage2 when the class loads. dynamicMethod subtracts one from the request code and
 * answers: 0 with the byte 1, 2 with schema info, 3 with a new message, 4 with a
 * MessageDefaultInstanceFactory, 5 with the default instance and 6 with a lazily built parser.
 */
package unnamed;

public final class CounterMessage2 extends ProtoMessage2 implements ProtoMessageOrBuilder {
    private static final CounterMessage2 DEFAULT_INSTANCE;
    /**
     * Volatile so that a parser stored under the lock is visible, fully constructed, to threads
     * that read it without locking.
     */
    private static volatile MessageParser PARSER;
    private int state_;
    private int tick_;

    static {
        CounterMessage2 defaultInstance = new CounterMessage2();
        DEFAULT_INSTANCE = defaultInstance;
        ProtoMessage2.registerDefaultInstance(CounterMessage2.class, defaultInstance);
    }

    public CounterMessage2() {
    }

    @Override
    public final Object dynamicMethod(int methodToInvoke, ProtoMessage2 arg1) {
        switch (methodToInvoke - 1) {
            case 0: {
                return Byte.valueOf(((byte) 1));
            }
            case 2: {
                Object[] objects7 = new Object[3];
                objects7[0] = "";
                objects7[1] = "";
                objects7[2] = FieldTypes.INT;
                return new ProtoSchemaInfo(CounterMessage2.DEFAULT_INSTANCE, "", objects7);
            }
            case 3: {
                return new CounterMessage2();
            }
            case 4: {
                return new MessageDefaultInstanceFactory(CounterMessage2.DEFAULT_INSTANCE);
            }
            case 5: {
                return CounterMessage2.DEFAULT_INSTANCE;
            }
            case 6: {
                MessageParser parser2 = CounterMessage2.PARSER;
                if (parser2 == null) {
                    // Second check under the class lock: if two threads both read null, only the
                    // first builds a LazyMessageParser and the other returns that same parser.
                    synchronized (CounterMessage2.class) {
                        parser2 = CounterMessage2.PARSER;
                        if (parser2 == null) {
                            parser2 = new LazyMessageParser(CounterMessage2.DEFAULT_INSTANCE);
                            CounterMessage2.PARSER = parser2;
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

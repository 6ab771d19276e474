/*
 * Implements a message type whose shared default instance is built and registered with
 * ProtoMessage2 during class initialization. dynamicMethod answers by request code minus one: the
 * byte 1, two-entry schema info, a new message, a ProtoMessageDefault wrapper, the default
 * instance or, for code 7, a parser created at most once.
 */
package unnamed;

public final class ItemMessage2 extends ProtoMessage2 implements ProtoMessageOrBuilder {
    private static final ItemMessage2 DEFAULT_INSTANCE;
    private static volatile MessageParser PARSER = null;
    private int flags_;
    private ItemList items_;

    static {
        ItemMessage2 defaultInstance = new ItemMessage2();
        DEFAULT_INSTANCE = defaultInstance;
        ProtoMessage2.registerDefaultInstance(ItemMessage2.class, defaultInstance);
    }

    @Override
    public final Object dynamicMethod(int methodToInvoke, ProtoMessage2 arg1) {
        switch(methodToInvoke - 1) {
            case 0: {
                return Byte.valueOf((byte) 1);
            }
            case 2: {
                Object[] objects3 = new Object[2];
                objects3[0] = "";
                objects3[1] = "";
                return new ProtoSchemaInfo(ItemMessage2.DEFAULT_INSTANCE, "", objects3);
            }
            case 3: {
                return new ItemMessage2();
            }
            case 4: {
                return new ProtoMessageDefault(ItemMessage2.DEFAULT_INSTANCE);
            }
            case 5: {
                return ItemMessage2.DEFAULT_INSTANCE;
            }
            case 6: {
                MessageParser parser = ItemMessage2.PARSER;
                // Fast path: once PARSER is set, callers return it without taking the lock.
                if(parser != null) {
                    return parser;
                }

                synchronized(ItemMessage2.class) {
                    // PARSER is read again under the lock because another thread may have stored a
                    // parser between the unlocked read and acquiring the monitor.
                    MessageParser parser1 = ItemMessage2.PARSER;
                    if(parser1 == null) {
                        parser1 = new LazyMessageParser(ItemMessage2.DEFAULT_INSTANCE);
                        ItemMessage2.PARSER = parser1;
                    }
                    parser = parser1;
                }
                return parser;
            }
            default: {
                throw null;
            }
        }
    }
}

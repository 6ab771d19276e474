/*
 * A four-field message (count, start and end millis, enabled) with one presence bit per field. It
 * is created through a shared default instance, and ProtoMessage2 drives it through dynamicMethod,
 * which hands out builders, new instances, the default and a lazily made parser.
 */
package unnamed;

public final class UsageStatsMessage extends
        ProtoMessage2 implements
        ProtoMessageOrBuilder {
    private static final UsageStatsMessage DEFAULT_INSTANCE = new UsageStatsMessage();

    public static MessageBuilder2 newBuilder() {
        return (MessageBuilder2) DEFAULT_INSTANCE.createBuilder();
    }

    private static volatile MessageParser parser;

    private int count;
    private long startMillis;
    private long endMillis;
    private boolean enabled;

    /**
     * Each setter ORs its own presence bit: count 1, startMillis 2, endMillis 4, enabled 8;
     * setting count and enabled leaves bitField at 9.
     */
    public static void setCount(final UsageStatsMessage instance, final int value) {
        instance.bitField |= 1;
        instance.count = value;
    }

    public static void setStartMillis(final UsageStatsMessage instance, final long value) {
        instance.bitField |= 2;
        instance.startMillis = value;
    }

    public static void setEnabled(final UsageStatsMessage instance, final boolean value) {
        instance.bitField |= 8;
        instance.enabled = value;
    }

    public static void setEndMillis(final UsageStatsMessage instance, final long value) {
        instance.bitField |= 4;
        instance.endMillis = value;
    }

    @Override
    public final Object dynamicMethod(final int op, final ProtoMessage2 message) {
        // Cases are op minus 1, so op 1 answers 1, op 7 returns the parser, and an op without a
        // case throws NullPointerException.
        switch (op - 1) {
            case 0:
                return (byte) 1;
            case 2:
                Object[] objects = {"", "", "", "", ""};
                return new MessageLayout(DEFAULT_INSTANCE, "", objects);
            case 3:
                return new UsageStatsMessage();
            case 4:
                return new MessageBuilder2(DEFAULT_INSTANCE);
            case 5:
                return DEFAULT_INSTANCE;
            case 6:
                MessageParser __parser = parser;
                if (__parser == null) {
                    synchronized (UsageStatsMessage.class){
                        __parser = parser;
                        // Checked again under the class lock so that racing threads publish only
                        // one parser; the volatile field makes it visible to every thread.
                        if (__parser == null) {
                            __parser = (new LazyMessageParser(DEFAULT_INSTANCE));
                            parser = __parser;
                        }
                    }
                }

                return __parser;
            default:
                throw null;
        }
    }

    private int bitField;

    static {
        // Registering at class load lets ProtoMessage2 look up the default instance by class.
        ProtoMessage2.registerDefaultInstance(UsageStatsMessage.class, DEFAULT_INSTANCE);
    }

}

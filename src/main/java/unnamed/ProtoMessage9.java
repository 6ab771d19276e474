/*
 * Message with one list field, backed by a shared default instance created and registered when the
 * class loads. dynamicMethod maps an integer id to the runtime operations: default instance,
 * builder, new instance, schema info, or a byte flag.
 */
package unnamed;

public final class ProtoMessage9 extends GeneratedMessage {
    private static final ProtoMessage9 DEFAULT_INSTANCE;
    private ProtoList items;

    static {
        ProtoMessage9 defaultInstance = new ProtoMessage9();
        DEFAULT_INSTANCE = defaultInstance;
        registerDefaultInstance(ProtoMessage9.class, defaultInstance);
    }

    public ProtoMessage9() {
        // Starts from the shared empty list rather than null.
        this.items = EmptyProtoList.EMPTY;
    }

    @Override
    public final Object dynamicMethod(int methodId, GeneratedMessage argument) {
        // Ids shift down by one, e.g. methodId 6 gives index 5 and returns the default instance;
        // methodId 2 gives index 1 and reaches default, returning null.
        final int index = methodId - 1;
        switch (index) {
            case 5: {
                return DEFAULT_INSTANCE;
            }
            case 4: {
                return new MessageBuilder(DEFAULT_INSTANCE);
            }
            case 3: {
                return new ProtoMessage9();
            }
            case 2: {
                final Object[] array = {"", ItemMessage.class};
                final ProtoMessage9 default_INSTANCE = DEFAULT_INSTANCE;
                // Schema info pairs the default instance with the info string and an array naming
                // ItemMessage.
                return new RawMessageInfo(default_INSTANCE, "", array);
            }
            case 0: {
                return ((byte)1);
            }
            default: {
                return null;
            }
        }
    }
}

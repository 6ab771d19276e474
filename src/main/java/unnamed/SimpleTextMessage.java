/*
 * Lite protocol message with a name string, a repeated data list and presence bits in bitField0;
 * the default instance is created and registered when the class loads.
 */
package unnamed;

public final class SimpleTextMessage extends LiteMessage implements LiteMessageView {
    private static volatile LiteParser parser;
    private static final SimpleTextMessage DEFAULT_INSTANCE;
    private int bitField0;
    private LiteList data;
    private String name;

    static {
        SimpleTextMessage simpleTextMessage = new SimpleTextMessage();
        DEFAULT_INSTANCE = simpleTextMessage;
        LiteMessage.registerDefault(SimpleTextMessage.class, simpleTextMessage);
    }

    public SimpleTextMessage() {
        this.name = "";
        // The list starts as the shared empty LiteArrayList, so a fresh message allocates no list.
        this.data = LiteArrayList.EMPTY;
    }

    @Override
    public final Object dispatchMethod(int i, LiteMessage message) {
        // Same selector layout as the other lite messages: i=3 gives the schema info, whose array
        // lists SettingsMessage.class alongside the field entries, and unlisted values, including
        // 2, end in throw null.
        switch (i - 1) {
            case 0: {
                return (byte)1;
            }
            case 2: {
                Object[] objects = new Object[]{"", "", SettingsMessage.class, ""};
                return new LiteSchemaInfo(DEFAULT_INSTANCE, "", objects);
            }
            case 3: {
                return new SimpleTextMessage();
            }
            case 4: {
                return new SimpleTextBuilder(DEFAULT_INSTANCE);
            }
            case 5: {
                return DEFAULT_INSTANCE;
            }
            case 6: {
                // Lazy parser creation with double-checked locking on the volatile field; the
                // class lock makes concurrent first calls agree on a single instance.
                LiteParser localParser = parser;
                if (localParser != null) return localParser;
                synchronized (SimpleTextMessage.class) {
                    localParser = parser;
                    if (localParser == null) {
                        localParser = new DefaultLiteParser(DEFAULT_INSTANCE);
                        parser = localParser;
                    }
                }
                return localParser;
            }
        }
        throw null;
    }

}

/*
 * Lite protocol message with one string field, name, whose presence is tracked in bit 0 of
 * bitField0. The static initializer creates and registers the shared default instance. newBuilder,
 * getDefaultInstance and the dispatchMethod selectors all return it or build from it.
 */
package unnamed;

public final class NameMessage extends LiteMessage implements LiteMessageView {
    private static volatile LiteParser parser;
    private static final NameMessage DEFAULT_INSTANCE;
    private int bitField0;
    private String name;

    static {
        NameMessage nameMessage = new NameMessage();
        DEFAULT_INSTANCE = nameMessage;
        LiteMessage.registerDefault(NameMessage.class, nameMessage);
    }

    public NameMessage() {
        this.name = "";
    }

    public static NameBuilder newBuilder() {
        return (NameBuilder) DEFAULT_INSTANCE.createBuilder();
    }

    public static NameMessage getDefaultInstance() {
        return DEFAULT_INSTANCE;
    }

    /**
     * Marks name as present while setting it to the empty string, so hasName becomes true even
     * though getName returns the same value as an unset field.
     */
    public static void setEmptyName(NameMessage message) {
        message.bitField0 |= 1;
        message.name = "";
    }

    @Override
    public final Object dispatchMethod(int i, LiteMessage message) {
        // The selector is shifted down by one: i=1 returns 1, 3 the schema info, 4 a new message,
        // 5 a builder, 6 the default instance and 7 the parser. Any other i, including 2, reaches
        // throw null and fails with NullPointerException.
        switch (i - 1) {
            case 0: {
                return (byte)1;
            }
            case 2: {
                Object[] objects = new Object[]{"", ""};
                return new LiteSchemaInfo(DEFAULT_INSTANCE, "", objects);
            }
            case 3: {
                return new NameMessage();
            }
            case 4: {
                return new NameBuilder(DEFAULT_INSTANCE);
            }
            case 5: {
                return DEFAULT_INSTANCE;
            }
            case 6: {
                // Double-checked lazy creation: the volatile field is read without locking, then
                // read again under the class lock, so only one parser is ever published.
                LiteParser localParser = parser;
                if (localParser != null) return localParser;
                synchronized (NameMessage.class) {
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

    public final String getName() {
        return name;
    }

    public final boolean hasName() {
        return (bitField0 & 1) != 0;
    }

}

/*
 * Describes a generated message type with a name string and a repeated item list, and serves its
 * default instance, message info, new instances and builders through dynamicMethod.
 */
package unnamed;

public final class PhraseMessage extends GeneratedMessageBase {
    private String name_ = "";
    private FieldList items_ = FieldLists.EMPTY;
    private static final PhraseMessage DEFAULT_INSTANCE;

    static {
        PhraseMessage i = new PhraseMessage();
        DEFAULT_INSTANCE = i;
        GeneratedMessageBase.registerDefaultInstance(PhraseMessage.class, i);
    }

    @Override
    public final Object dynamicMethod(int n, GeneratedMessageBase message) {
        // The switch is on n - 1. Case 0 reports that the message is initialized (1), 2 gives the
        // schema info, 3 a new empty message, 4 a builder and 5 the shared default. Case 1 and any
        // other value return null.
        switch (n - 1) {
            case 0:
                return (byte) 1;
            case 2:
                return new RawMessageInfo2(DEFAULT_INSTANCE, "", new Object[]{"", "", FieldEntry.class});
            case 3:
                return new PhraseMessage();
            case 4:
                return new MessageBuilder(DEFAULT_INSTANCE);
            case 5:
                return DEFAULT_INSTANCE;
            default:
                return null;
        }
    }
}

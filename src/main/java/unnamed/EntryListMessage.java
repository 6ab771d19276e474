/*
 * Defines a message that holds one repeated list, entries_, and whose message info names
 * SoundEntry.class. The static block registers the default instance with GeneratedMessageBase.d,
 * and dynamicMethod answers generic requests from it.
 */
package unnamed;

public final class EntryListMessage extends GeneratedMessageBase {
    private static final EntryListMessage DEFAULT_INSTANCE;
    /**
     * Every new instance starts from the shared EmptyFieldSet.h list, not a list of its own.
     */
    private FieldList entries_ = EmptyFieldSet.h;

    static {
        EntryListMessage entryListMessage = new EntryListMessage();
        DEFAULT_INSTANCE = entryListMessage;
        GeneratedMessageBase.d(EntryListMessage.class, entryListMessage);
    }

    @Override
    public final Object dynamicMethod(int i, GeneratedMessageBase generatedMessageBase) {
        switch (i - 1) {
            case 0:
                return (byte) 1;
            case 2:
                return new RawMessageInfo2(DEFAULT_INSTANCE, "", new Object[]{"", SoundEntry.class});
            case 3:
                return new EntryListMessage();
            case 4:
                return new InstanceWrapper(DEFAULT_INSTANCE);
            case 5:
                return DEFAULT_INSTANCE;
            default:
                return null;
        }
    }
}

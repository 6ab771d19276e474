/*
 * Defines a message record with a bit field, a timestamp, a name and a list of values, and answers
 * the message runtime's requests through dynamicMethod. The static block registers the shared
 * default instance when the class loads.
 */
package unnamed;

public final class ProtoRecordMessage extends GeneratedMessageBase {
    private static final ProtoRecordMessage DEFAULT_INSTANCE = new ProtoRecordMessage();
    private int bitField;
    private long timestamp;
    private String name = "";
    private FieldList emptyValues = EmptyFieldSet.EMPTY;
    private FieldList values = emptyValues;

    static {
        GeneratedMessageBase.registerDefaultInstance(ProtoRecordMessage.class, DEFAULT_INSTANCE);
    }

    // Dispatches the message runtime's operations by code.
    @Override // unnamed.GeneratedMessageBase
    public final Object dynamicMethod(int method, GeneratedMessageBase generatedMessageBase) {
        // The code is shifted down by one. 1 returns byte 1, 3 the message info whose object list
        // includes RecordEntryMessage.class, 4 a new instance, 5 a ReadOnlyWrapper over the
        // default, and 6 the default itself. 2, 7 and any other code return null.
        switch (method - 1) {
            case 0:
                return (byte) 1;
            case 2:
                return new RawMessageInfo2(DEFAULT_INSTANCE, "", new Object[]{"", "", "", "", RecordEntryMessage.class, ""});
            case 3:
                return new ProtoRecordMessage();
            case 4:
                return new ReadOnlyWrapper(DEFAULT_INSTANCE);
            case 5:
                return DEFAULT_INSTANCE;
            default:
                return null;
        }
    }
}

/*
 * Defines an extendable message type with a default instance registered at class load. Its
 * dynamicMethod answers by code minus one: 0 returns the memoizedIsInitialized byte, 2 returns
 * six-entry schema info, 3 returns a new message, 4 returns a ProtoDefaultFactory and 5 returns
 * the default instance.
 */
package unnamed;

public final class ProtoRecordMessage2 extends ExtendableMessageBase {
    private static final ProtoRecordMessage2 DEFAULT_INSTANCE;
    private long coins_;
    private RecordBody details_;
    private RecordHeader meta_;
    private FieldList tags_;
    private int userId_;
    /**
     * Starts at 2; only the default branch of dynamicMethod replaces it, with 0 or 1.
     */
    private byte memoizedIsInitialized = 2;

    static {
        ProtoRecordMessage2 defaultInstance = new ProtoRecordMessage2();
        DEFAULT_INSTANCE = defaultInstance;
        GeneratedMessageBase.registerDefaultInstance(ProtoRecordMessage2.class, defaultInstance);
    }

    public ProtoRecordMessage2() {
        super();
        // tags_ starts as the shared EmptyFieldSet.EMPTY rather than null.
        this.tags_ = EmptyFieldSet.EMPTY;
    }

    @Override
    public final Object dynamicMethod(int methodToInvoke, GeneratedMessageBase arg1) {
        switch (methodToInvoke - 1) {
            case 0: {
                return Byte.valueOf(this.memoizedIsInitialized);
            }
            case 2: {
                Object[] objects2 = new Object[6];
                objects2[0] = "";
                objects2[1] = "";
                objects2[2] = "";
                objects2[3] = "";
                objects2[4] = TagType.class;
                objects2[5] = "";
                return new RawMessageInfo2(ProtoRecordMessage2.DEFAULT_INSTANCE, "", objects2);
            }
            case 3: {
                return new ProtoRecordMessage2();
            }
            case 4: {
                return new ProtoDefaultFactory(ProtoRecordMessage2.DEFAULT_INSTANCE);
            }
            case 5: {
                return ProtoRecordMessage2.DEFAULT_INSTANCE;
            }
            default: {
                // Every unmatched code lands here. For example, methodToInvoke 2 with a null arg1
                // stores 0, after which code 1 returns 0 instead of 2.
                this.memoizedIsInitialized = arg1 == null ? (byte) 0 : (byte) 1;
                return null;
            }
        }
    }
}

package unnamed;

public final class ProtoRecord2 extends ProtoMessageBase {
    private static final ProtoRecord2 DEFAULT_INSTANCE;
    private byte memoizedIsInitialized = 2;

    static {
        ProtoRecord2 protoRecord2 = new ProtoRecord2();
        DEFAULT_INSTANCE = protoRecord2;
        GeneratedMessageBase.registerDefault(ProtoRecord2.class, protoRecord2);
    }

    @Override
    public final Object dynamicMethod(int i, GeneratedMessageBase generatedMessageBase) {
        ProtoRecord2 protoRecord2;
        switch (i - 1) {
            case 0:
                return Byte.valueOf(this.memoizedIsInitialized);
            case 2:
                protoRecord2 = DEFAULT_INSTANCE;
                return new ClassHolder(protoRecord2, "\u0001\u0000", null);
            case 3:
                protoRecord2 = new ProtoRecord2();
                break;
            case 4:
                return new ProtoBuilder(DEFAULT_INSTANCE);
            case 5:
                protoRecord2 = DEFAULT_INSTANCE;
                break;
            default:
                byte by;

                if (generatedMessageBase == null)
                    by = (byte) 0;
                else
                    by = (byte) 1;

                this.memoizedIsInitialized = by;
                return null;
        }
        return protoRecord2;
    }
}

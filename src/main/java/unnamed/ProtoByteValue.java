/*
 * Generated message with no declared fields that answers operation codes through dynamicMethod. A
 * shared default instance is created and registered when the class loads.
 */
package unnamed;

public final class ProtoByteValue extends GeneratedMessageBase {
    private static final ProtoByteValue DEFAULT_INSTANCE;
    private IndexedList unknownFields;

    public ProtoByteValue() {
        this.unknownFields = ObjectArrayList.EMPTY;
    }

    @Override
    public final Object dynamicMethod(int methodToInvoke, GeneratedMessageBase message) {
        // After the shift by one, code 1 always reports 1, 3 returns the schema holder, 4 a new
        // instance, 5 a builder over the default and 6 the default itself. Every other code
        // returns null.
        switch(methodToInvoke - 1) {
            case 0: {
                return Byte.valueOf(((byte)1));
            }
            default: {
                return null;
            }
            case 2: {
                return new ClassHolder(ProtoByteValue.DEFAULT_INSTANCE, "", new Object[]{"", ProtoByteValueFields.class});
            }
            case 3: {
                return new ProtoByteValue();
            }
            case 4: {
                return new DefaultInstanceBuilder(ProtoByteValue.DEFAULT_INSTANCE);
            }
            case 5: {
                return ProtoByteValue.DEFAULT_INSTANCE;
            }
        }
    }

    static {
        GeneratedMessageBase.registerDefaultInstance(ProtoByteValue.class, DEFAULT_INSTANCE = new ProtoByteValue());
    }
}

/*
 * Generated message with no declared fields. It answers operation codes through dynamicMethod and
 * caches an initialization byte. A shared default instance is created and registered when the
 * class loads.
 */
package unnamed;

public final class ProtoByteMessage extends GeneratedMessageBase {
    private static final ProtoByteMessage DEFAULT_INSTANCE;
    private byte isInitialized;
    private IndexedList unknownFields;

    public ProtoByteMessage() {
        // Starts at 2, a value distinct from the 0 or 1 that the default branch of dynamicMethod
        // stores.
        this.isInitialized = (byte)2;
        this.unknownFields = ObjectArrayList.EMPTY;

    }

    @Override
    public final Object dynamicMethod(int methodToInvoke, GeneratedMessageBase message) {
        // The code is shifted down by one. So 1 returns the cached byte, 3 the schema holder, 4 a
        // new instance, 5 a builder over the default and 6 the default itself. Any other code, 2
        // included, stores 1 if message is non-null and 0 otherwise.
        switch(methodToInvoke - 1) {
            case 0: {
                return Byte.valueOf(this.isInitialized);
            }
            default: {
                this.isInitialized = message == null ? (byte) 0 : (byte) 1;
                return null;
            }
            case 2: {
                return new ClassHolder(ProtoByteMessage.DEFAULT_INSTANCE, "", new Object[]{"", ProtoByteFields.class});
            }
            case 3: {
                return new ProtoByteMessage();
            }
            case 4: {
                return new DefaultInstanceBuilder(ProtoByteMessage.DEFAULT_INSTANCE);
            }
            case 5: {
                return ProtoByteMessage.DEFAULT_INSTANCE;
            }
        }
    }

    static {
        GeneratedMessageBase.registerDefaultInstance(ProtoByteMessage.class, DEFAULT_INSTANCE = new ProtoByteMessage());
    }
}

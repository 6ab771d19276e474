/*
 * Lite protobuf message holding level, version, name and an item list, where name starts empty and
 * the list starts as tx3.h. The default instance is initialized before the static block in textual
 * order, so a non-null instance is registered.
 */
package unnamed;

public final class ProtoRecord extends GeneratedMessageBase {

    private int level_;
    private int version_;
    private String name_;
    private wx3 items_;
    public ProtoRecord() {
        name_ = "";
        items_ = tx3.h;
    }

    @Override
    public final Object dispatch(int i, GeneratedMessageBase message) {
        // Codes are shifted by one: 1 returns the byte 1, 3 the raw message info, 4 a new
        // instance, 5 a builder and 6 the default instance, while 2, 7 and all others return null.
        switch (i - 1) {
            case 0: {
                return (byte) 1;
            }
            case 2: {
                Object[] arr = {"", "", "", "", hq3.u};
                return new RawMessageInfo2(defaultInstance, "", arr);
            }
            case 3: {
                return new ProtoRecord();
            }
            case 4: {
                return new MessageBuilder(defaultInstance);
            }
            case 5: {
                return defaultInstance;
            }
            case 6: {
                return null;
            }
            default: {
                return null;
            }
        }
    }

    private static final ProtoRecord defaultInstance = new ProtoRecord();

    static {
        GeneratedMessageBase.registerDefaultInstance(ProtoRecord.class, defaultInstance);
    }
}

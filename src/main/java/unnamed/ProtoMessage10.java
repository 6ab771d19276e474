/*
 * Holds a protocol-buffer-style message whose fields start at shared empty constants, with one
 * default instance created and passed to wm3.d along with the class when the class loads. The
 * runtime reaches it through i, which switches on an operation number: 1 returns the memoized
 * initialization byte, 3 builds the schema descriptor, 4 makes a new empty message, 5 wraps the
 * default instance in hj3 and 6 returns the default instance. Any other number records whether a
 * message argument was given.
 */
package unnamed;

public final class ProtoMessage10 extends wm3 {
    private static final ProtoMessage10 DEFAULT_INSTANCE;
    private float floatValue1;
    private int intValue1;
    private int intValue2;
    private SubMessage messageValue1;
    private float floatValue2;
    private SubMessage messageValue2;
    private int intValue3;
    private boolean flag1;
    private boolean flag2;
    private int intValue4;
    private float floatValue3;
    private float floatValue4;
    private float floatValue5;
    private int intValue5;
    private DetailMessage messageValue3;
    /**
     * Starts at 2; the default branch of i overwrites it with 0 or 1.
     */
    private byte memoizedIsInitialized = 2;
    private int bitField0;
    private gm3 bytesValue1 = gm3.g;
    private gm3 bytesValue2 = gm3.g;
    private cn3 listValue1 = tn3.i;
    private cn3 listValue2 = tn3.i;
    private String stringValue1 = "";
    private String stringValue2 = "";
    private cn3 listValue3 = tn3.i;
    private cn3 listValue4 = tn3.i;
    private int intValue6 = 1;
    private cn3 listValue5 = tn3.i;
    private zm3 unknownFields = om3.i;
    private an3 mapValue = xm3.i;

    static {
        ProtoMessage10 defaultInstance = new ProtoMessage10();
        DEFAULT_INSTANCE = defaultInstance;
        wm3.d(ProtoMessage10.class, defaultInstance);
    }

    @Override
    public final Object i(int i, wm3 generatedMessage) {
        // Cases are offset by one, so case 0 handles operation 1 and operation 2 falls to the
        // default branch.
        switch (i - 1) {
            case 0:
                return Byte.valueOf(this.memoizedIsInitialized);
            case 2:
                // The table names the nested message classes, SubMessage twice, and an enum
                // verifier; un3 combines it with the info string and the default instance.
                Object[] objects = {"", "", "", "", "", "", "", "", EntryMessage.class, "", "", "",
                        ItemMessage.class, "", "", SubMessage.class, "", ElementMessage.class, "", "", ProtoEnumVerifier.INSTANCE, "", "", "",
                        "", "", SubMessage.class, "", "", "", "", "", "", ""};
                ProtoMessage10 protoMessage10 = DEFAULT_INSTANCE;
                return new un3(protoMessage10,
                        "",
                        objects);
            case 3:
                return new ProtoMessage10();
            case 4:
                return new hj3(DEFAULT_INSTANCE);
            case 5:
                return DEFAULT_INSTANCE;
            default:
                if (generatedMessage == null) {
                    this.memoizedIsInitialized = 0;
                } else {
                    this.memoizedIsInitialized = 1;
                }
                return null;
        }
    }

}

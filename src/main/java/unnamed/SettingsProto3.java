/*
 * Lite message with a label, a float ratio, an int mode that starts at 0 and a count, registered
 * with the base class through its default instance.
 */
package unnamed;

public final class SettingsProto3 extends GeneratedMessageBase {
    private static final SettingsProto3 DEFAULT_INSTANCE;
    private Object label_;
    private float ratio_;
    private int mode_ = 0;
    private int count_;

    static {
        SettingsProto3 messageLite = new SettingsProto3();
        DEFAULT_INSTANCE = messageLite;
        GeneratedMessageBase.registerDefaultInstance(SettingsProto3.class, messageLite);
    }

    @Override
    public final Object dynamicMethod(int methodToCall, GeneratedMessageBase x) {
        // Code 5 lands in case 4 and returns a builder over the default instance; code 2 and any
        // code above 6 return null rather than throwing.
        switch (methodToCall - 1) {
            case 0:
                return (byte) 1;
            case 2:
                Object[] newOrder = {"", "", "", ""};
                return new RawMessageInfo2(SettingsProto3.DEFAULT_INSTANCE, "", newOrder);
            case 3:
                return new SettingsProto3();
            case 4:
                return new SettingsProto3Builder(SettingsProto3.DEFAULT_INSTANCE);
            case 5:
                return SettingsProto3.DEFAULT_INSTANCE;
            default:
                return null;
        }
    }
}

/*
 * Message type with three int fields, registered under a shared default instance when the class
 * loads. dynamicMethod maps code 1 to byte 1, 3 to a ClassHolder, 4 to a fresh instance, 5 to a
 * WrappedModel, 6 to the default instance, and any other code to null.
 */
package unnamed;

public final class ProtoSettings extends GeneratedMessageBase {
    private static final ProtoSettings DEFAULT_INSTANCE = new ProtoSettings();
    private int firstValue_;
    private int secondValue_;
    private int thirdValue_;

    static {
        GeneratedMessageBase.registerDefaultInstance(ProtoSettings.class, DEFAULT_INSTANCE);
    }

    @Override
    public final Object dynamicMethod(int method, GeneratedMessageBase message) {
        // Subtracting one shifts the codes, so code 2 lands on case 1, which is absent, and falls
        // to default.
        switch (method - 1) {
            case 0:
                return (byte) 1;
            case 2:
                {
                    Object[] objects = {"", "", ""};
                    return new ClassHolder(DEFAULT_INSTANCE, "", objects);
                }
            case 3:
                return new ProtoSettings();
            case 4:
                return new WrappedModel(DEFAULT_INSTANCE);
            case 5:
                return DEFAULT_INSTANCE;
            default:
                return null;
        }
    }
}

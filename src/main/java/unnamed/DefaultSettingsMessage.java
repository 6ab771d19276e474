/*
 * A generated message type with four fields and one default instance, which is registered with the
 * message base when the class loads; dynamicMethod answers the base's numbered requests.
 */
package unnamed;

public final class DefaultSettingsMessage extends GeneratedMessageBase {
    private static final DefaultSettingsMessage DEFAULT_INSTANCE = new DefaultSettingsMessage();
    private int flags_;
    private SubMessage nextNumber_;
    private int topOffsetFraction_;
    private MessageList uriExtras_;

    static {
        registerDefaultInstance(DefaultSettingsMessage.class, DEFAULT_INSTANCE);
    }

    @Override
    public final Object dynamicMethod(int method, GeneratedMessageBase other) {
        // Requests are numbered from 1, so method 1 is case 0 and returns 1 as a byte, 3 gives
        // message info built with the setting enum verifier, 4 a new empty message, 5 a builder
        // over the default, and 6 the default itself; 2 and any other number return null.
        switch(method - 1) {
            case 0:
                return (byte)1;
            case 1:
                return null;
            case 2:
                return new RawMessageInfo2(DEFAULT_INSTANCE, "", new Object[]{"", "", EnumVerifiers.SETTING_VERIFIER, "", ""});
            case 3:
                return new DefaultSettingsMessage();
            case 4:
                return new SettingsMessageBuilder(DEFAULT_INSTANCE);
            case 5:
                return DEFAULT_INSTANCE;
            default:
                return null;
        }
    }
}

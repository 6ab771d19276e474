/*
 * Message type with eight sub-message fields, a flag and a presence bitfield, served through
 * dispatchMethod. The static block builds one default instance and registers it with the base
 * class under this class, so the base can look it up. Codes outside 1 to 6 return null.
 */
package unnamed;

public final class ConfigMessage extends GeneratedMessageBase {
    private static final ConfigMessage DEFAULT_INSTANCE;
    private int bitField0;
    private ConfigBlock block;
    private ConfigPart part;
    private ConfigSection section;
    private ConfigOption option;
    private ConfigGroup group;
    private boolean flag;
    private ConfigRule rule;
    private ConfigItem item;

    // Answers the base class's requests, selected by operation code.
    @Override
    public final Object dispatchMethod(int i, GeneratedMessageBase obj) {
        switch (i - 1) {
            case 0:
                return (byte) 1;
            case 1:
                return null;
            case 2:
                // Code 3 builds message info from the default instance and a nine-entry field
                // array.
                Object[] objArr = {"", "", "", "", "", "", "", "", ""};
                return new RawMessageInfo2(DEFAULT_INSTANCE, "", objArr);
            case 3:
                return new ConfigMessage();
            case 4:
                return new MessageWrapper(DEFAULT_INSTANCE);
            case 5:
                return DEFAULT_INSTANCE;
            default:
                return null;
        }
    }

    static {
        DEFAULT_INSTANCE = new ConfigMessage();
        GeneratedMessageBase.registerDefaultInstance(ConfigMessage.class, DEFAULT_INSTANCE);
    }
}

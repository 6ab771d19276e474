/*
 * A message type holding a float, two booleans, two strings and two ints. Like MetricsMessage, its
 * dispatchImpl maps codes, offset by one, to the initialized flag, null, schema info, a fresh
 * instance, a builder or the default instance. A static block registers that default instance
 * under this class.
 */
package unnamed;

public final class OptionsMessage extends GeneratedMessageBase {
    private static final OptionsMessage DEFAULT_INSTANCE;
    private float scale_;
    private boolean weight_;
    private boolean active_;
    private String label_ = "";
    private String title_ = "";
    private int mode_;
    private int sampleCount_;

    @Override
    public final Object dispatchImpl(int i, GeneratedMessageBase message) {
        // Code 2 returns null, and every code past 6 also falls through to null.
        switch (i - 1) {
            case 0:
                return (byte) 1;
            case 1:
                return null;
            case 2:
                return new RawMessageInfo2(DEFAULT_INSTANCE, "", new Object[]{"", "", "", "", "", "", ""});
            case 3:
                return new OptionsMessage();
            case 4:
                return new OptionsBuilder(DEFAULT_INSTANCE);
            case 5:
                return DEFAULT_INSTANCE;
            default:
                return null;
        }
    }

    static {
        OptionsMessage optionsMessage = new OptionsMessage();
        DEFAULT_INSTANCE = optionsMessage;
        GeneratedMessageBase.registerDefaultInstance(OptionsMessage.class, optionsMessage);
    }
}
